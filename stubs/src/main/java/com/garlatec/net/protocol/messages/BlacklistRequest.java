// Stand-in for the blacklist protocol's request (maker's platform library). Body: requestId, additions, deletions;
// the sender puts `len:i32` before it.
package com.garlatec.net.protocol.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlacklistRequest {
    public int requestId;
    private final BlacklistRecords additions = new BlacklistRecords();
    private final BlacklistRecords deletions = new BlacklistRecords();

    public BlacklistRecords getAdditions() {
        return additions;
    }

    public BlacklistRecords getDeletions() {
        return deletions;
    }

    public void decode(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        requestId = din.readInt();
        additions.read(din);
        deletions.read(din);
    }

    public void encode(OutputStream out) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeInt(requestId);
        additions.write(dout);
        deletions.write(dout);
        dout.flush();
    }
}
