// Stand-in for the platform's key generation: a new key pair and its PKCS#10 certificate request (bcprov),
// returned as PEM; alternative names go into an extensionRequest attribute.
package com.garlatec.h2a.util.crypto;

import com.garlatec.security.EncryptionType;
import com.garlatec.util.certificate.NameValue;

import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMWriter;

public final class KeyGeneration {

	private KeyGeneration() {
	}

	public static String createRequest(String subject, NameValue[] altNames, int bits, EncryptionType type) throws Exception {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance(type.getAlgorithm());
		generator.initialize(bits);
		KeyPair keys = generator.generateKeyPair();
		DERSet attributes = new DERSet();
		if (altNames != null && altNames.length > 0) {
			GeneralName[] names = new GeneralName[altNames.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = new GeneralName(altNames[i].getType(), altNames[i].getValue());
			}
			X509ExtensionsGenerator extensions = new X509ExtensionsGenerator();
			extensions.addExtension(X509Extension.subjectAlternativeName, false, new GeneralNames(new DERSequence(names)));
			attributes = new DERSet(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
					new DERSet(extensions.generate())));
		}
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(type.getSignatureAlgorithm(),
				new X509Name(subject), keys.getPublic(), attributes, keys.getPrivate(), BouncyCastleProvider.PROVIDER_NAME);
		return toPem(request);
	}

	public static String toPem(Object object) throws Exception {
		StringWriter text = new StringWriter();
		PEMWriter pem = new PEMWriter(text);
		pem.writeObject(object);
		pem.close();
		return text.toString();
	}
}
