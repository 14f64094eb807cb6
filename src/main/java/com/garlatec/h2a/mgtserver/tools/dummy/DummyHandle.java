package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.h2a.mgtserver.db.CommandRecord;
import com.garlatec.h2a.model.ModelException;
import com.garlatec.h2a.config.NodeConfiguration;
import com.garlatec.h2a.monserver.core.MonitorHandle;
import com.garlatec.simulation.SimulationProperty;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.version.InvalidVersionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simulated node's definition as the engine and the tools handle it: its identifiers, its attributes
 * (get/set from the console) and the command lines that define it in an engine script.
 */
public class DummyHandle implements Comparable<DummyHandle> {
	public static final SimulationProperty<Long> datatype0Delay = new SimulationProperty<Long>("datatype0Delay", 1000L);
	public static final SimulationProperty<Long> datatype3Delay = new SimulationProperty<Long>("datatype3Delay", 1000L);
	public static final SimulationProperty<Long> datatype28Delay = new SimulationProperty<Long>("datatype28Delay", 5000L);
	public static final SimulationProperty<Long> datatype30And31Delay = new SimulationProperty<Long>("datatype30And31Delay", 5000L);
	public static final SimulationProperty<Long> datatype35Delay = new SimulationProperty<Long>("datatype35Delay", 5000L);
	public static final SimulationProperty<Long> datatype36Delay = new SimulationProperty<Long>("datatype36Delay", 5000L);
	public static final SimulationProperty<Long> xdrDelay = new SimulationProperty<Long>("xdrDelay", 1000L);

	private final DummyNodeDefinition config;
	private final List<DummyComponent> components = new ArrayList<DummyComponent>();
	private final MonitorHandle monitorHandle = new MonitorHandle();
	private final Map<String, Ssid> ssids = new ConcurrentHashMap<String, Ssid>();
	private volatile NodeConfiguration configuration;

	public DummyHandle(DummyNodeDefinition config) {
		this.config = config;
		components.add(new DummyComponent(config.getComponentId()));
	}

	public DummyNodeDefinition getConfig() {
		return config;
	}

	public NodeId getIdentifier() {
		return config.getIdentifier();
	}

	/** A number unique to the node: line * 256 + node. */
	public long getKey() {
		return (long) Math.max(0, getIdentifier().getLineId()) * 256 + getIdentifier().getNode();
	}

	public long getNodeKey() {
		return getKey();
	}

	/** The node's number in its line; 0 for the virtual node. */
	public int getNodeId() {
		return getIdentifier().getNode();
	}

	public int getId() {
		return config.getId();
	}

	/** The node's version text (the version attribute). */
	public String getVersion() {
		return config.get(DummyNodeDefinition.VERSION);
	}

	/** The version after an upgrade. */
	public void setVersion(String version) throws ModelException {
		if (version == null || version.trim().isEmpty())
			throw new ModelException("no version");
		config.set(DummyNodeDefinition.VERSION, version.trim());
	}

	public String getName() {
		return config.getName();
	}

	public int getType() {
		return config.getType();
	}

	public boolean isDisabled() {
		return config.isDisabled();
	}

	public int getComponentId() {
		return config.getComponentId();
	}

	public long getTimestamp() {
		return config.getStartTime();
	}

	public String getSerialNumber() {
		return config.getSerialNumber();
	}

	public FieldAddress getAddress() {
		return config.getFieldAddress();
	}

	public List<DummyComponent> getComponents() {
		return components;
	}

	public Set<Integer> getPortIds() {
		Set<Integer> ids = new HashSet<Integer>();
		for (DummyComponent c : components)
			ids.add(c.getId());
		return ids;
	}

	/** The node's cluster; its id is the line of the node. */
	public DummyComponent getCluster() {
		return new DummyComponent(config.getClusterId());
	}

	/** The node's operating mode; its id is the node's code. */
	public DummyComponent getMode() {
		return new DummyComponent(config.getCode());
	}

	/** The interface the node's traffic leaves from. */
	public FieldAddress getPrimaryInterface() {
		return getAddress();
	}

	/** The node's status record (mStatus = the node status). */
	public MonitorHandle getMonitorHandle() {
		return monitorHandle;
	}

	public void setStatus(byte status, boolean restart) {
		monitorHandle.mStatus = status;
	}

	/** Keeps the configuration the management server sent. */
	public void applyConfiguration(NodeConfiguration configuration) {
		this.configuration = configuration;
	}

	public Object getSecurityConfig() {
		NodeConfiguration c = configuration;
		return c == null ? null : c.getSecurityConfig();
	}

	public int getSecurityMode() {
		NodeConfiguration c = configuration;
		return c == null ? 0 : c.getSecurityMode();
	}

	/** The node's wireless network of that name (created inactive on first use). */
	public Ssid getSsid(String name) {
		return ssids.computeIfAbsent(name, n -> new Ssid());
	}

	/** The routes of the node: the next hops of its routes attribute (comma list of addresses). */
	public List<DummyRoute> getRoutes() {
		List<DummyRoute> routes = new ArrayList<DummyRoute>();
		for (String hop : config.get(DummyNodeDefinition.ROUTES).split(",")) {
			if (!hop.trim().isEmpty())
				routes.add(new DummyRoute(new FieldAddress(hop.trim())));
		}
		return routes;
	}

	/** A wireless network of the node. */
	public static class Ssid {
		private volatile boolean active;

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	public void setName(String name, boolean save) {
		config.set(DummyNodeDefinition.NAME, name);
	}

	public void setId(int id, boolean save) {
		config.set(DummyNodeDefinition.ID, String.valueOf(id));
	}

	public void setCode(int code, boolean save) {
		config.set(DummyNodeDefinition.CODE, String.valueOf(code));
	}

	/** The product the node runs: its model as product code, "model version" as text. */
	public DummyRelease getProductInfo() {
		DummyRelease release = config.getRelease();
		return new DummyRelease(release.getLabel(), release.getMajor(), config.getModel());
	}

	/** The id of the configuration command the node runs (attribute command-id; -1 = none). */
	public int getCommandId() {
		return config.getInt(DummyNodeDefinition.COMMAND_ID, -1);
	}

	/** The id answered to the alternate sequence request (attribute alternate-command-id; -1 = none). */
	public int getAlternateCommandId() {
		return config.getInt(DummyNodeDefinition.ALTERNATE_COMMAND_ID, -1);
	}

	/** The number of the last command the node received (attribute last-command). */
	public CommandRecord getLastCommand() {
		return new CommandRecord(config.getInt(DummyNodeDefinition.LAST_COMMAND, 0));
	}

	/** Sets the node's version to the one the management server detected: digits and dots only. */
	public void setDetectedVersion(String version) throws InvalidVersionException {
		if (version == null || !version.matches("\\d+(\\.\\d+)*"))
			throw new InvalidVersionException("not a version: " + version);
		config.set(DummyNodeDefinition.VERSION, version);
	}

	/** The attribute names a console get/set takes. */
	public List<String> getNames() {
		return config.getNames();
	}

	/** The set commands that give a new node this node's attributes. */
	public Collection<String> getAttributeCommands() {
		List<String> cmds = new ArrayList<String>();
		for (String name : config.getNames()) {
			String v = config.get(name);
			if (!v.isEmpty())
				cmds.add(DummyCommand.SET + " " + getIdentifier() + " " + name + " " + v);
		}
		return cmds;
	}

	/**
	 * {@code get|set <id> <attribute> [value]}: answers "attribute :value"; "all" lists every attribute
	 * with its value. Answers "" for an attribute the node definition does not hold.
	 */
	public String handleCommand(CommandLine line, boolean query) {
		String attr = line.getArgument(1);
		if ("all".equals(attr)) {
			StringBuilder sb = new StringBuilder();
			for (String name : config.getNames())
				sb.append(name).append(" :").append(config.get(name)).append('\n');
			return sb.toString();
		}
		if (attr == null || config.get(attr) == null)
			return "";
		if (!query) {
			if (line.getArgumentCount() < 3)
				return "set " + getIdentifier() + " " + attr + " <value>";
			config.set(attr, String.join(" ", line.getArgumentsFrom(2)));
		}
		return attr + " :" + config.get(attr);
	}

	/** The engine command lines that define this node. */
	public List<String> getConfigLines() {
		List<String> lines = new ArrayList<String>();
		lines.add(config.toLine());
		return lines;
	}

	public List<String> getInitCommands() {
		return getConfigLines();
	}

	/** The node's one-time password for its first contact, or null. */
	public Object getInitialConfig() {
		return config.getOtp();
	}

	public String getInitialConfigLine() {
		return DummyCommand.INIT_OTP + " " + getIdentifier() + " " + getInitialConfig();
	}

	@Override
	public int compareTo(DummyHandle o) {
		return o == null ? 1 : getIdentifier().compareTo(o.getIdentifier());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DummyHandle && ((DummyHandle) o).getIdentifier().equals(getIdentifier());
	}

	@Override
	public int hashCode() {
		return getIdentifier().hashCode();
	}

	@Override
	public String toString() {
		return config.toString();
	}
}
