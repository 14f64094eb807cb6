// Stand-in for the management client's certificate fetch (maker's platform): instead of asking the management
// server at the address, it reads the server's certificate from its trust store file on this machine,
// ${SG_ROOT_DIR}/data/certificates/MgtServerTrustStore.cacerts: an X.509 certificate (PEM or DER) or a key store
// (PKCS12 or JKS, no password needed) whose first certificate is taken.
package com.garlatec.h2a.util.cert;

import com.garlatec.security.CertificateStore;
import com.garlatec.util.crypto.CertificateData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

public final class CertificateFetcher {
	private CertificateFetcher() {
	}

	public static Certificate fetch(String address) throws IOException, GeneralSecurityException {
		byte[] data = Files.readAllBytes(new CertificateStore("MgtServer").getTrustedCaDir().toPath());
		try {
			return new CertificateData(data).getCertificate();
		} catch (GeneralSecurityException notX509) {
			for (String type : new String[] { "PKCS12", "JKS" }) {
				try {
					KeyStore store = KeyStore.getInstance(type);
					store.load(new ByteArrayInputStream(data), null);
					for (String alias : Collections.list(store.aliases())) {
						if (store.getCertificate(alias) != null)
							return store.getCertificate(alias);
					}
				} catch (IOException | GeneralSecurityException notThisType) {
					// try the next type
				}
			}
			throw new GeneralSecurityException("no certificate of " + address + " in its trust store file");
		}
	}
}
