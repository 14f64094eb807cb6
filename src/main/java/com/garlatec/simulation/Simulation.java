package com.garlatec.simulation;

import com.garlatec.h2a.certificates.CertificateInfo;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.net.CertificateManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The simulated nodes of the engine and the directories they work in.
 */
public class Simulation {
	private final File directory;
	private final ConcurrentSkipListMap<NodeId, SimulationItem> items = new ConcurrentSkipListMap<NodeId, SimulationItem>();

	public Simulation(File directory) {
		this.directory = directory;
	}

	/** Adds the node; false when a node with its identifier exists. */
	public boolean add(SimulationItem item) {
		return items.putIfAbsent(item.getNodeDefinition().getIdentifier(), item) == null;
	}

	public SimulationItem find(NodeId id) {
		return items.get(id);
	}

	/** The node of the given local address, or null. */
	public SimulationItem find(InetAddress address) {
		for (SimulationItem item : items.values()) {
			if (item.getConfig().getAddress() == new com.garlatec.util.net.FieldAddress(address).getAddress().getValue())
				return item;
		}
		return null;
	}

	/** The node with the given node number (id attribute), or null. */
	public SimulationItem findNode(int id) {
		for (SimulationItem item : items.values()) {
			if (item.getConfig().getId() == id)
				return item;
		}
		return null;
	}

	public Collection<SimulationItem> getItems() {
		return items.values();
	}

	/** The nodes of the simulation, as the parent of each of them. */
	public Collection<SimulationItem> getChildren() {
		return getItems();
	}

	/** The nodes that are engines of their own (not the virtual node of a line). */
	public List<SimulationItem> getEngines() {
		List<SimulationItem> engines = new ArrayList<SimulationItem>();
		for (SimulationItem item : items.values()) {
			if (!item.getNodeDefinition().getIdentifier().isVirtual())
				engines.add(item);
		}
		return engines;
	}

	/** The address of the machine the engine runs on (loopback). */
	public int getLocalAddress() {
		return 0x7f000001;
	}

	public File getDirectory() {
		return directory;
	}

	public File getOutputDir() {
		File output = new File(directory, "output");
		output.mkdirs();
		return output;
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** Puts the node's certificate (PEM) in the simulation's key store; null when it is no certificate. */
	public CertificateInfo importCertificate(SimulationItem item, String pem) {
		try {
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
			CertificateManager.getInstance().getSimulationStore().getWriter()
					.addCertificate(item.getNodeDefinition().getIdentifier().toString(), certificate);
			return new CertificateInfo(certificate);
		} catch (GeneralSecurityException | RuntimeException e) {
			SimulationLoggers.engineLogger.error(new Object[] { "Can't import the certificate of", item }, e);
			return null;
		}
	}

	/** Saves the simulation's key store after an import. */
	public void updateSystemInfo() throws IOException {
		try {
			CertificateManager.getInstance().getSimulationStore().save();
		} catch (GeneralSecurityException e) {
			throw new IOException("can't save the simulation key store", e);
		}
	}
}
