// Stand-in for the maker's platform helpers.
package com.garlatec.util.platform;

import java.io.IOException;
import java.net.Socket;

public final class SystemUtil {
	private SystemUtil() {
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static void closeQuietly(Socket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}
}
