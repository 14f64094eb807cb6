// Stand-in for the blacklist protocol's record list (maker's platform library): `n` + n records.
package com.garlatec.net.protocol.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlacklistRecords {
    public List<BlacklistRecord> records = new ArrayList<>();

    void read(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("negative record count");
        for (int i = 0; i < n; i++) {
            BlacklistRecord r = new BlacklistRecord();
            r.read(in);
            records.add(r);
        }
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(records.size());
        for (BlacklistRecord r : records) r.write(out);
    }
}
