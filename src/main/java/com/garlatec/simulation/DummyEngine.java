package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.simulation.settings.SimulationSettings;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.thread.ThreadGuard;
import com.garlatec.util.timer.Scheduler;

import org.apache.log4j.Logger;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The dummy engine program: simulates firewall engine nodes, serves their services and takes typed
 * commands.
 */
public class DummyEngine implements SimulationHost {
	public static final Logger LOGGER = SimulationLoggers.engineLogger;
	public static final Logger LOG = LOGGER;

	private static final Random RANDOM = new Random();
	private static final SimulationSettings SETTINGS = new SimulationSettings();
	private static volatile DummyEngine current;

	private final Simulation simulation;
	private final List<ConfigHandler> servers = new ArrayList<ConfigHandler>();
	private final List<ServiceType> services = new ArrayList<ServiceType>();
	private final ProtocolLogger monitor = new ProtocolLogger();

	public DummyEngine(File directory) {
		this.simulation = new Simulation(directory);
	}

	public static Random getRandom() {
		return RANDOM;
	}

	/** The nodes of the running engine (an empty simulation before one starts). */
	public static Simulation getSimulation() {
		DummyEngine engine = current;
		if (engine == null) {
			synchronized (DummyEngine.class) {
				if (current == null)
					current = new DummyEngine(new File("."));
				engine = current;
			}
		}
		return engine.simulation;
	}

	public static SimulationSettings getSettings() {
		return SETTINGS;
	}

	public static Scheduler getSharedTimer() {
		return Scheduler.getInstance();
	}

	/** Keeps the uploaded policy of each node as the one in force. */
	public static void applyPolicy() {
		for (SimulationItem item : getSimulation().getItems()) {
			if (item.getPolicyPath() != null)
				item.savePolicyPath();
		}
	}

	/** Runs a server's action for a node: restarts the node's DCP connection on that server. */
	public void runAction(SimulationItem node, ConfigHandler handler) {
		new DcpRestartTask(this, node, handler).run();
	}

	@Override
	public SimulationItem findItem(Socket socket) {
		return simulation.find(socket.getLocalAddress());
	}

	@Override
	public SimulationItem find(DummyNode node) {
		return simulation.find(node.toNodeId());
	}

	@Override
	public void updateStatus(SimulationItem item) {
		LOGGER.debug(item + " status " + item.getStatus());
	}

	@Override
	public List<FieldAddress> getAddresses() {
		List<FieldAddress> addresses = new ArrayList<FieldAddress>();
		for (SimulationItem item : simulation.getItems())
			addresses.add(item.getNodeDefinition().getAddress());
		return addresses;
	}

	@Override
	public ThreadGuard getMonitor() {
		return monitor;
	}

	@Override
	public synchronized boolean hasService(ServiceType type) {
		for (ServiceType s : services) {
			if (s.matches(type))
				return true;
		}
		return false;
	}

	public static void main(String[] args) throws Exception {
	}
}
