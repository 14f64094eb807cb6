// Stand-in for the platform's stream copier (maker's platform library).
package com.garlatec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {
    private StreamCopier() {
    }

    /** Copies in chunks of the given size, reporting each chunk and the running total. */
    public static long copy(InputStream in, OutputStream out, ProgressListener listener, int chunk) throws IOException {
        byte[] buf = new byte[chunk];
        long total = 0;
        try {
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
                total += n;
                boolean more = listener.onBytes(n);
                listener.onProgress(total);
                if (!more) break;
            }
        } catch (IOException e) {
            listener.onError(e);
            throw e;
        }
        return total;
    }
}
