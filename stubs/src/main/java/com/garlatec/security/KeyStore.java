// Stand-in for the platform's key store: a java.security.KeyStore (PKCS12), kept in a file when one is given.
package com.garlatec.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Collections;

public class KeyStore {

	private static final char[] PASSWORD = "changeit".toCharArray();

	/** Adds entries to the store. */
	public class Writer {
		public void addCertificate(String alias, Certificate certificate) throws GeneralSecurityException {
			store.setCertificateEntry(alias, certificate);
		}
	}

	private final File file;
	private java.security.KeyStore store;

	/** file may be null: the store then lives in memory only. */
	public KeyStore(File file) {
		this.file = file;
		load();
	}

	public final void load() {
		try {
			store = java.security.KeyStore.getInstance("PKCS12");
			if (file != null && file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					store.load(in, PASSWORD);
				}
			} else {
				store.load(null, PASSWORD);
			}
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException("cannot load key store " + file, e);
		}
	}

	public String[] getAliases() throws GeneralSecurityException {
		return Collections.list(store.aliases()).toArray(new String[0]);
	}

	public java.security.KeyStore getKeyStore() {
		return store;
	}

	public void addCertificate(String alias, Certificate certificate) throws GeneralSecurityException {
		getWriter().addCertificate(alias, certificate);
	}

	public Writer getWriter() {
		return new Writer();
	}

	public void save() throws GeneralSecurityException, IOException {
		if (file != null) {
			try (OutputStream out = new FileOutputStream(file)) {
				store.store(out, PASSWORD);
			}
		}
	}
}
