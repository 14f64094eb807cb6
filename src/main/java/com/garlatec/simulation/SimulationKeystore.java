package com.garlatec.simulation;

import com.garlatec.security.KeyStore;
import com.garlatec.util.env.Variables;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The simulator's key store: the certificates the simulated engines trust, in
 * {@value #FILE_NAME} of the certificate directory (by default ${SG_ROOT_DIR}/data/certificates).
 * The management server's certificate is kept under {@value #ALIAS}; the installer writes it, and
 * the engine started with save-keystore=true reads and saves the same file.
 */
public class SimulationKeystore
{
	public static final String FILE_NAME = "simulation.keystore";
	public static final String ALIAS = "mgtserver";

	private File certificateDir = new File(Variables.expand("${SG_ROOT_DIR}/data/certificates"));
	private KeyStore keyStore;

	/** The directory's path may name ${VARIABLES}. */
	public void setCertificateDir(File certificateDir)
	{
		this.certificateDir = new File(Variables.expand(certificateDir.getPath()));
		this.keyStore = null;
	}

	public File getKeystoreFile()
	{
		return new File(certificateDir, FILE_NAME);
	}

	/** The store, read from its file when the file exists. */
	public KeyStore getKeyStore()
	{
		if (keyStore == null)
		{
			keyStore = new KeyStore(getKeystoreFile());
		}
		return keyStore;
	}

	public String getAlias()
	{
		return ALIAS;
	}

	public void save() throws GeneralSecurityException, IOException
	{
		getKeyStore().save();
	}
}
