// Stand-in for the platform's certificate utilities: an X.509 certificate from its DER bytes.
package com.garlatec.net.securesocket;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CertificateUtil {

	private CertificateUtil() {
	}

	public static X509Certificate toCertificate(byte[] der) throws CertificateException {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}
}
