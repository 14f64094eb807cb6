// Stand-in for the platform's key algorithm of a certificate request, chosen by the id the management server sends.
package com.garlatec.security;

public enum EncryptionType {
	RSA("RSA", "SHA256withRSA"), DSA("DSA", "SHA1withDSA"), ECDSA("EC", "SHA256withECDSA");

	private final String algorithm;
	private final String signature;

	EncryptionType(String algorithm, String signature) {
		this.algorithm = algorithm;
		this.signature = signature;
	}

	/** 2 = DSA, 3 = ECDSA, any other id RSA. */
	public static EncryptionType getFromCommandNumberAndID(int id) {
		return id == 2 ? DSA : id == 3 ? ECDSA : RSA;
	}

	public String getShortName() {
		return name();
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getSignatureAlgorithm() {
		return signature;
	}
}
