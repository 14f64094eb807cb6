// Stand-in for the maker's platform key manager of a node (com.garlatec.net.securesocket.NodeKeyManager):
// offers the key entry named after the node's id ("<type>:<id>"), else the store's first key entry.
package com.garlatec.net.securesocket;

import com.garlatec.h2a.mgtserver.StorableId;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.X509ExtendedKeyManager;

public class NodeKeyManager extends X509ExtendedKeyManager {
	private final StorableId id;
	private final KeyStore store;
	private final char[] password;

	public NodeKeyManager(StorableId id, KeyStore store) {
		this(id, store, System.getProperty("tls.password", "").toCharArray());
	}

	public NodeKeyManager(StorableId id, KeyStore store, char[] password) {
		this.id = id;
		this.store = store;
		this.password = password;
	}

	/**
	 * Each alias method below ignores keyType and issuers and offers this one alias. The JDK's
	 * X509KeyManager contract instead asks for aliases matching the requested key type and the
	 * peer's accepted issuers.
	 */
	private String alias() {
		try {
			if (store == null)
				return null;
			if (store.isKeyEntry(id.toString()))
				return id.toString();
			for (String a : Collections.list(store.aliases())) {
				if (store.isKeyEntry(a))
					return a;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		String a = alias();
		return a == null ? null : new String[] { a };
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return alias();
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return getClientAliases(keyType, issuers);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return alias();
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		try {
			Certificate[] chain = store.getCertificateChain(alias);
			if (chain == null)
				return null;
			X509Certificate[] res = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; i++)
				res[i] = (X509Certificate) chain[i];
			return res;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		try {
			return (PrivateKey) store.getKey(alias, password);
		} catch (Exception e) {
			return null;
		}
	}
}
