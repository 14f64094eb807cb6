// Stand-in for the blacklist protocol's response (maker's platform library): `n` + n status codes.
package com.garlatec.net.protocol.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlacklistResponse {
    public ResponseStatus status;

    public void encode(OutputStream out) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeInt(status.codes.length);
        for (int c : status.codes) dout.writeInt(c);
        dout.flush();
    }

    public void decode(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        status = new ResponseStatus();
        status.codes = new int[din.readInt()];
        for (int i = 0; i < status.codes.length; i++) status.codes[i] = din.readInt();
    }
}
