// Stand-in for the platform's PEM decoder: the DER bytes of the first PEM block read.
package com.garlatec.util.certificate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Base64;

public final class PemDecoder {

	private PemDecoder() {
	}

	public static byte[] decode(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		StringBuilder base64 = new StringBuilder();
		boolean inside = false;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.startsWith("-----BEGIN")) {
				inside = true;
			} else if (line.startsWith("-----END")) {
				return Base64.getMimeDecoder().decode(base64.toString());
			} else if (inside) {
				base64.append(line.trim());
			}
		}
		throw new IOException("no PEM block");
	}
}
