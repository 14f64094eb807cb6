// Stand-in for the platform's transfer progress listener (maker's platform library).
package com.garlatec.util.io;

public interface ProgressListener {
    /** Called after each chunk; false stops the copy. */
    boolean onBytes(int bytes);

    void onProgress(long total);

    void onError(Throwable error);
}
