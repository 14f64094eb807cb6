// Stand-in for the management server's blacklist client (host program): sends one blacklist request to a node's
// blacklist port (15000) with the engine's own message classes and reads the status codes.
// Typed use: java -cp "target/classes:target/lib/*" com.garlatec.net.protocol.messages.BlacklistClient
// host=<node address> request=10002|10003|10004 [entry=src,srcmask,dst,dstmask,proto,low,high,sport,eport,duration ...]
package com.garlatec.net.protocol.messages;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

public class BlacklistClient implements Closeable {
    private final Socket socket;

    public BlacklistClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
        socket.setSoTimeout(10000);
    }

    /** Sends the request with its length first and returns the response's status codes. */
    public int[] send(BlacklistRequest request) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.encode(body);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(body.size());
        body.writeTo(out);
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        in.readInt();
        BlacklistResponse response = new BlacklistResponse();
        response.decode(in);
        return response.status.codes;
    }

    public static BlacklistRecord record(String text) {
        String[] f = text.split(",");
        BlacklistRecord r = new BlacklistRecord();
        r.sourceAddress = f[0];
        r.sourceNetmask = f[1];
        r.destinationAddress = f[2];
        r.destinationNetmask = f[3];
        r.protocol = Integer.parseInt(f[4]);
        r.low = Integer.parseInt(f[5]);
        r.high = Integer.parseInt(f[6]);
        r.startPort = Integer.parseInt(f[7]);
        r.endPort = Integer.parseInt(f[8]);
        r.duration = Integer.parseInt(f[9]);
        return r;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        BlacklistRequest request = new BlacklistRequest();
        request.requestId = 10002;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
            case "host": host = kv[1]; break;
            case "request": request.requestId = Integer.parseInt(kv[1]); break;
            case "entry":
                (request.requestId == 10003 ? request.getDeletions() : request.getAdditions()).records.add(record(kv[1]));
                break;
            default: System.err.println("options: host= request= entry=src,srcmask,dst,dstmask,proto,low,high,sport,eport,duration"); return;
            }
        }
        try (BlacklistClient client = new BlacklistClient(host, 15000)) {
            System.out.println("status " + Arrays.toString(client.send(request)));
        }
    }
}
