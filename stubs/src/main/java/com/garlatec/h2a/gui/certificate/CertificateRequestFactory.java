// Stand-in for the platform's certificate request factory: an RSA key of the given size and a PKCS#10 request
// for the subject (a distinguished name, or a plain name taken as CN).
package com.garlatec.h2a.gui.certificate;

import com.garlatec.h2a.mgtserver.certificate.CertificateRequest;
import com.garlatec.h2a.util.crypto.KeyGeneration;
import com.garlatec.security.EncryptionType;

public class CertificateRequestFactory {

	private final String subject;
	private final int bits;

	private CertificateRequestFactory(String subject, int bits) {
		this.subject = subject.contains("=") ? subject : "CN=" + subject;
		this.bits = bits;
	}

	public static CertificateRequestFactory create(String subject, int bits) {
		return new CertificateRequestFactory(subject, bits);
	}

	public CertificateRequest generate() throws Exception {
		return new CertificateRequest(KeyGeneration.createRequest(subject, null, bits, EncryptionType.RSA));
	}
}
