package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpAddress;

import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration of a simulated node: its identifier and its attributes (name=value). Read from the
 * engine's {@code node} command line and written back by {@link #toLine()}.
 */
public class DummyNodeDefinition {
	public static final String NAME = "name", TYPE = "type", ADDRESS = "address", VERSION = "version",
			MODEL = "model", SERIAL = "serial", OTP = "otp", LOG_PERIOD = "log-period", ENGINE_LIST = "engine-list",
			DISABLED = "disabled", ID = "id", CODE = "code", COMPONENT = "component", PATH = "path",
			LOG_TYPES = "log-types", COMMAND_ID = "command-id", ALTERNATE_COMMAND_ID = "alternate-command-id",
			LAST_COMMAND = "last-command", ROUTES = "routes";

	private final NodeId identifier;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final long startTime = System.currentTimeMillis();
	private final List<DummyItem> items = new ArrayList<DummyItem>();
	private final List<DummySlot> slots = new ArrayList<DummySlot>();
	private final List<DummyRate> rates = new ArrayList<DummyRate>();
	private final List<DummyPlayer> players = new ArrayList<DummyPlayer>();
	private final List<DummyDevice> devices = new ArrayList<DummyDevice>();
	private final TIntObjectHashMap nodes = new TIntObjectHashMap();

	public DummyNodeDefinition(NodeId identifier) {
		this.identifier = identifier;
		int line = Math.max(0, identifier.getLineId());
		attributes.put(NAME, "node" + identifier);
		attributes.put(TYPE, "4059");
		attributes.put(ADDRESS, "127.1." + (line & 255) + "." + (identifier.getNode() & 255));
		attributes.put(VERSION, "5.0.0");
		attributes.put(MODEL, "14");
		attributes.put(SERIAL, "SN" + line + "-" + identifier.getNode());
		attributes.put(ID, String.valueOf(line * 256 + identifier.getNode()));
		attributes.put(CODE, "0");
		attributes.put(COMPONENT, "1");
		attributes.put(LOG_PERIOD, "1000");
		attributes.put(ENGINE_LIST, "false");
		attributes.put(DISABLED, "false");
		attributes.put(PATH, "");
		attributes.put(COMMAND_ID, "");
		attributes.put(ALTERNATE_COMMAND_ID, "");
		attributes.put(LAST_COMMAND, "");
		attributes.put(OTP, "");
		attributes.put(LOG_TYPES, "");
		attributes.put(ROUTES, "");
		// the hardware and links the node's log records report
		int node = identifier.getNode();
		for (int i = 1; i <= 2; i++) {
			items.add(new DummyItem("disk" + i, i, 1000 * i, 1, 0));
			slots.add(new DummySlot(i, "slot" + i, 0));
			devices.add(new DummyDevice(1, node, "device" + i, i, "simulated device " + i));
			nodes.put(i, new TableEntry(i, node * 10 + i));
		}
		for (int i = 1; i <= 4; i++) {
			rates.add(new DummyRate(i, i > 2 ? 1 : 0, i % 2 == 0 ? 4 : 0));
			players.add(new DummyPlayer(i > 2 ? 2 : 1, "group" + (i > 2 ? 2 : 1), "player" + i, "src" + i, "dst" + i));
		}
	}

	/**
	 * Reads {@code node <id> [attribute=value ...]} (the words after "node"); a word without '=' continues
	 * the value before it. An unknown attribute is refused.
	 */
	public static DummyNodeDefinition parse(List<String> words) {
		if (words.isEmpty())
			throw new IllegalArgumentException("node <line>.<node> [attribute=value ...]");
		NodeId id = new NodeId(words.get(0));
		if (!id.isValid())
			throw new IllegalArgumentException("not a node id: " + words.get(0));
		DummyNodeDefinition def = new DummyNodeDefinition(id);
		String name = null;
		for (String w : words.subList(1, words.size())) {
			int eq = w.indexOf('=');
			if (eq < 0 && name != null) {
				// a value with spaces: "version=2.2.1 build 802"
				def.set(name, def.get(name) + " " + w);
			} else if (eq < 1 || !def.set(w.substring(0, eq), w.substring(eq + 1))) {
				throw new IllegalArgumentException("unknown node attribute: " + w);
			} else {
				name = w.substring(0, eq);
			}
		}
		return def;
	}

	/** The node-defining command line. */
	public String toLine() {
		StringBuilder sb = new StringBuilder(DummyCommand.NODE.getCommand()).append(' ').append(identifier);
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if (!e.getValue().isEmpty())
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public NodeId getIdentifier() {
		return identifier;
	}

	public List<String> getNames() {
		return new ArrayList<String>(attributes.keySet());
	}

	public synchronized String get(String name) {
		return attributes.get(name);
	}

	/** Sets a known attribute; false for an unknown one. A bad address or number is refused. */
	public synchronized boolean set(String name, String value) {
		if (!attributes.containsKey(name))
			return false;
		if (name.equals(ADDRESS))
			IpAddress.parse(value);
		else if (name.equals(TYPE) || name.equals(ID) || name.equals(CODE) || name.equals(COMPONENT) || name.equals(LOG_PERIOD)
				|| name.equals(MODEL) || name.equals(COMMAND_ID) || name.equals(ALTERNATE_COMMAND_ID) || name.equals(LAST_COMMAND))
			Long.parseLong(value);
		else if (name.equals(ROUTES))
			for (String hop : value.split(","))
				if (!hop.trim().isEmpty())
					IpAddress.parse(hop.trim());
		attributes.put(name, value);
		return true;
	}

	/** A number attribute that may be empty (then def). */
	public int getInt(String name, int def) {
		String v = get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	private int getInt(String name) {
		return Integer.parseInt(get(name));
	}

	public String getName() {
		return get(NAME);
	}

	public int getType() {
		return getInt(TYPE);
	}

	/** The node's IPv4 address as a number. */
	public int getAddress() {
		return IpAddress.parse(get(ADDRESS)).getValue();
	}

	public FieldAddress getFieldAddress() {
		return new FieldAddress(get(ADDRESS));
	}

	/** The line (cluster) of the node. */
	public int getHost() {
		return identifier.getLineId();
	}

	public int getClusterId() {
		return identifier.getLineId();
	}

	public DummyNode getNode() {
		return new DummyNode(identifier.getLineId(), identifier.getNode());
	}

	/** The major number of the version. */
	public int getVersion() {
		return Integer.parseInt(get(VERSION).split("\\.")[0]);
	}

	/** The engine model: 14, or 4059 / 5003 for the models with extended state records. */
	public int getModel() {
		return getInt(MODEL);
	}

	public String getPath() {
		return get(PATH);
	}

	public String getSerialNumber() {
		return get(SERIAL);
	}

	public int getId() {
		return getInt(ID);
	}

	public int getCode() {
		return getInt(CODE);
	}

	public int getComponentId() {
		return getInt(COMPONENT);
	}

	/** The clock of the node's log records: now in ms, in steps of the log period. */
	public long getLogPeriod() {
		long period = Math.max(1, Long.parseLong(get(LOG_PERIOD)));
		return System.currentTimeMillis() / period * period;
	}

	public boolean isEngineListEnabled() {
		return Boolean.parseBoolean(get(ENGINE_LIST));
	}

	public boolean isDisabled() {
		return Boolean.parseBoolean(get(DISABLED));
	}

	public long getStartTime() {
		return startTime;
	}

	/** The one-time password for the node's first contact, or null. */
	public String getOtp() {
		String otp = get(OTP);
		return otp == null || otp.isEmpty() ? null : otp;
	}

	// What the log records of the node report (datatypes of the log channel).

	public FieldAddress getEndpoint() {
		return getFieldAddress();
	}

	/** The node number written in every log record header (field 3). */
	public int getChannel() {
		return identifier.getNode();
	}

	public String getClientName() {
		return getName();
	}

	/** Logs are generated while the node is not disabled. */
	public boolean isActive() {
		return !isDisabled();
	}

	/** A datatype is enabled when log-types (a comma list of datatypes) is empty or names it. */
	public boolean isLogTypeEnabled(int type) {
		String types = get(LOG_TYPES);
		return types.isEmpty() || ("," + types.replace(" ", "") + ",").contains("," + type + ",");
	}

	public DummyRelease getRelease() {
		return new DummyRelease(getModel() + " " + get(VERSION), getVersion());
	}

	public DummyRelease getProduct() {
		return getRelease();
	}

	public String getStatusText() {
		return isDisabled() ? "disabled" : "running";
	}

	public long getUptime() {
		return System.currentTimeMillis() - startTime;
	}

	public List<DummyItem> getItems() {
		return items;
	}

	public List<DummySlot> getSlots() {
		return slots;
	}

	public List<DummyRate> getRates() {
		return rates;
	}

	public List<DummyPlayer> getPlayers() {
		return players;
	}

	public List<DummyDevice> getDevices() {
		return devices;
	}

	public List<FieldAddress> getPeers() {
		List<FieldAddress> peers = new ArrayList<FieldAddress>();
		int base = getAddress() & -256;
		peers.add(new FieldAddress(base | 253));
		peers.add(new FieldAddress(base | 254));
		return peers;
	}

	public TIntObjectHashMap getNodes() {
		return nodes;
	}

	@Override
	public String toString() {
		return identifier + " " + getName();
	}
}
