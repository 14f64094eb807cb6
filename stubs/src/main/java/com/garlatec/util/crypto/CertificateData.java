// Stand-in for the maker's crypto library: an X.509 certificate from its encoded bytes (DER or PEM).
package com.garlatec.util.crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class CertificateData {
	private final byte[] encoded;

	public CertificateData(byte[] encoded) {
		this.encoded = encoded;
	}

	public Certificate getCertificate() throws CertificateException {
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
	}
}
