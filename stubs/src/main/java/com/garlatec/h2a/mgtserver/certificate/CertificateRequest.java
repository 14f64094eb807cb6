// Stand-in for the management platform's certificate request: the PKCS#10 request in PEM.
package com.garlatec.h2a.mgtserver.certificate;

public class CertificateRequest {

	private final String pem;

	public CertificateRequest(String pem) {
		this.pem = pem;
	}

	public String getData() {
		return pem;
	}
}
