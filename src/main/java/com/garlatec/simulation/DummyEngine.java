/*
 * Runs a program that simulates firewall engine nodes and serves their services. main turns each
 * key=value argument into a system property, builds the engine over the root directory, calls
 * open(), runs the start script, starts the servers from the services() table, and optionally
 * opens the control port. A console thread then serves stdin while main blocks in awaitStop()
 * until stop() counts down the latch. Every command line, from the script, the console or the
 * control port, goes through execute(String), and execute(CommandLine) is the CommandHandler
 * dispatch. The servers, links and services lists are guarded by the instance lock, and the static
 * current field names the engine that applyPolicy and getSimulation use.
 */
package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyCommand;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyProperties;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.blacklist.generator.MonitorServerFactory;
import com.garlatec.simulation.blacklist.server.BlacklistListenerFactory;
import com.garlatec.simulation.command.CommandContext;
import com.garlatec.simulation.command.CommandRegistry;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.simulation.dummyfirewall.SimulatedLogManager;
import com.garlatec.simulation.ips.IpsServerFactory;
import com.garlatec.simulation.protocols.dcp.client.DcpClientFactory;
import com.garlatec.simulation.services.CertificateInstaller;
import com.garlatec.simulation.services.mgt.MgtServerFactory;
import com.garlatec.simulation.services.upgrade.UpgradeServerFactory;
import com.garlatec.simulation.settings.SimulationSettings;
import com.garlatec.util.command.CommandHandler;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.console.AddOnExtension;
import com.garlatec.util.env.Variables;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.thread.ThreadGuard;
import com.garlatec.util.timer.Scheduler;

import org.apache.log4j.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The dummy engine program: simulates firewall engine nodes on this machine, serves their services and
 * takes typed commands from a script, the console (stdin) and the control port.
 */
public class DummyEngine implements SimulationHost, CommandHandler {
	public static final Logger LOGGER = SimulationLoggers.engineLogger;
	public static final Logger LOG = LOGGER;

	static final String VERSION = "1.0";
	static final String USAGE = "java -cp \"target/classes:target/lib/*\" " + DummyEngine.class.getName() + " [key=value ...]\n"
			+ "  version=true  print the version and return\n"
			+ "  help=true  print this text and return\n"
			+ "  " + DummyProperties.SCRIPT_FILE + "=<file>  engine commands run at start\n"
			+ "  " + DummyProperties.PORT + "=<port>  control port on 127.0.0.1 (-1 = none, the default)\n"
			+ "  " + DummyProperties.OUTPUT_FILE + "=<file>  copy of every command and its answer\n"
			+ "  root-dir=<dir>  the simulation's directory (default .)\n"
			+ "  save-keystore=true  at the end, saves the simulation key store <root-dir>/data/certificates/" + SimulationKeystore.FILE_NAME + "\n"
			+ "  <service>.port=<port>  port of a service (management, upgrade, blacklist, monitor, ips.primary, ...)\n"
			+ "  " + DummyProperties.DEMO_MODE + ", " + DummyProperties.TEMPLATE + ", with-gui, other key=value: settings\n"
			+ "commands: type help";

	private static final Random RANDOM = new Random();
	private static final SimulationSettings SETTINGS = new SimulationSettings();
	/**
	 * Set by open(); getSimulation creates a default engine over "." here when none has been set.
	 */
	private static volatile DummyEngine current;

	private final Simulation simulation;
	/**
	 * Only servers that started; read and changed only under this object's lock, and copied before
	 * iteration outside it.
	 */
	private final List<ConfigHandler> servers = new ArrayList<ConfigHandler>();
	/** The nodes' data links to the log server (blacklist checks), closed when the engine stops. */
	private final List<ConfigHandler> links = new ArrayList<ConfigHandler>();
	/**
	 * Types of the started servers, added together with them; hasService reads this list.
	 */
	private final List<ServiceType> services = new ArrayList<ServiceType>();
	private final ProtocolLogger monitor = new ProtocolLogger();
	private final List<AddOnExtension> extensions = new ArrayList<AddOnExtension>();
	private final List<CommandHandler> handlers = new ArrayList<CommandHandler>();
	/**
	 * Counted down only by stop(). awaitStop blocks main on it, and serve loops check it through
	 * isStopped.
	 */
	private final CountDownLatch stopped = new CountDownLatch(1);
	/**
	 * Null until openControlPort; while null, the console thread stops the engine when stdin ends.
	 */
	private volatile ServerSocket controlSocket;
	/**
	 * Set by main from the output option in append mode with auto-flush; execute appends each line
	 * with its one-line answer.
	 */
	private PrintWriter transcript;

	/**
	 * The services the engine serves, each with the factory of its server: the one place where a
	 * service joins the engine.
	 */
	static Object[][] services() {
		// Row order is the start order in startServers; the two IPS services each get their own
		// factory instance.
		return new Object[][] {
				{ ServiceType.MANAGEMENT, new MgtServerFactory() },
				{ ServiceType.MONITOR, new MonitorServerFactory() },
				{ ServiceType.BLACKLIST, new BlacklistListenerFactory() },
				{ ServiceType.IPS_PRIMARY, new IpsServerFactory() },
				{ ServiceType.IPS_SECONDARY, new IpsServerFactory() },
				{ ServiceType.UPGRADE, new UpgradeServerFactory() },
				{ ServiceType.DCP, new DcpClientFactory() },
		};
	}

	public DummyEngine(File directory) {
		this.simulation = new Simulation(directory);
	}

	public static Random getRandom() {
		return RANDOM;
	}

	/** The nodes of the running engine (an empty simulation before one starts). */
	public static Simulation getSimulation() {
		// Double-checked creation: the volatile field is read once, and only under the class lock
		// is a default engine made without calling open(), so concurrent first callers share one.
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

	/**
	 * Applies the uploaded configuration: each node's uploaded policy becomes the one in force, and each
	 * server restarts the node's DCP connection (EngineTask, DcpRestartTask).
	 */
	public static void applyPolicy() {
		// current is read without creating an engine: with no running engine, policies are still
		// saved through getSimulation() but no server task is scheduled.
		DummyEngine engine = current;
		for (SimulationItem item : getSimulation().getItems()) {
			if (item.getPolicyPath() != null) {
				item.savePolicyPath();
				if (engine != null) {
					for (ConfigHandler server : engine.getServers())
						getSharedTimer().schedule(new EngineTask(engine, item, server), 0, false);
				}
			}
		}
	}

	public synchronized void addLink(ConfigHandler link) {
		links.add(link);
	}

	synchronized List<ConfigHandler> getServers() {
		// A copy, so callers iterate without holding the lock while stop() clears the list.
		return new ArrayList<ConfigHandler>(servers);
	}

	/** Runs a server's action for a node: restarts the node's DCP connection on that server. */
	public void runAction(SimulationItem node, ConfigHandler handler) {
		// Runs on the caller's thread, not through the shared timer.
		new DcpRestartTask(this, node, handler).run();
	}

	// --- program ---------------------------------------------------------------------------------

	public static void main(String[] args) throws Exception {
		// Each argument splits at its first '=': scriptport=5000 gives ("scriptport","5000"), and
		// output="a b" gives a b. A word with no '=' at index 1 or later maps to "true", and a
		// later duplicate key overwrites an earlier one.
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0)
				options.put(arg.substring(0, eq), unquote(arg.substring(eq + 1)));
			else
				options.put(arg, "true");
		}
		if (Boolean.parseBoolean(options.get("version"))) {
			System.out.println("DummyEngine " + VERSION);
			return;
		}
		if (Boolean.parseBoolean(options.get("help"))) {
			System.out.println(USAGE);
			return;
		}
		int port;
		try {
			// -1, the default, means no control port; a non-number ends the program with status
			// -1.
			port = Integer.parseInt(options.getOrDefault(DummyProperties.PORT, "-1"));
		} catch (NumberFormatException e) {
			System.err.println("Bad option " + DummyProperties.PORT + "=" + options.get(DummyProperties.PORT) + " (a port number, -1 = none)");
			System.exit(-1);
			return;
		}
		// Every option becomes a system property, so settings such as simulation.logfile.types can
		// be given as arguments.
		for (Map.Entry<String, String> e : options.entrySet())
			System.setProperty(e.getKey(), e.getValue());
		DummyEngine engine = new DummyEngine(new File(Variables.expand(options.getOrDefault("root-dir", "."))));
		String output = options.get(DummyProperties.OUTPUT_FILE);
		if (output != null)
			engine.transcript = new PrintWriter(new FileWriter(output, true), true);
		// Must come before the script: non-node script lines reach the add-ons and log manager
		// that open() registers.
		engine.open();
		String script = options.get(DummyProperties.SCRIPT_FILE);
		if (script != null && !script.isEmpty())
			engine.runScript(new File(Variables.expand(script)), System.out);
		// After the script, so the nodes it defines exist before any server starts.
		engine.startServers();
		if (port != -1)
			engine.openControlPort(port);
		// Daemon, so a console still blocked reading stdin does not keep the JVM alive after
		// awaitStop returns.
		Thread console = new Thread(() -> {
			engine.serve(System.in, System.out, false);
			// without a control port nothing else can stop the engine
			if (engine.controlSocket == null)
				engine.stop();
		}, "console");
		console.setDaemon(true);
		console.start();
		engine.awaitStop();
		// mkdirs first because data/certificates may not exist under the root directory.
		if (Boolean.parseBoolean(options.get("save-keystore"))) {
			SimulationKeystore keystore = new SimulationKeystore();
			keystore.setCertificateDir(new File(engine.simulation.getDirectory(), "data/certificates"));
			keystore.getKeystoreFile().getParentFile().mkdirs();
			keystore.save();
		}
	}

	private static String unquote(String s) {
		// Strips one pair of surrounding double quotes: "\"a b\"" becomes a b, while a lone quote
		// (length 1) stays as it is.
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	/** Makes this the running engine and registers the console's add-ons. */
	public void open() throws Exception {
		// Replaces any default engine that getSimulation created earlier.
		current = this;
		CommandRegistry nodes = CommandContext.getInstance().loadRegistry(EngineCommands.class.getName());
		extensions.add(nodes.getAddOnExtension());
		SimulatedLogManager.init(simulation);
		handlers.add(SimulatedLogManager.getInstance());
	}

	/** Creates the server of each enabled service and starts it. */
	public void startServers() {
		// A disabled factory or a null server is skipped. A failing create or start is logged and
		// printed, and the other services still start. A server joins the lists only after its
		// start succeeded.
		for (Object[] s : services()) {
			ServiceType type = (ServiceType) s[0];
			HandlerFactory factory = (HandlerFactory) s[1];
			if (!factory.isEnabled())
				continue;
			try {
				ConfigHandler server = factory.create(type, this);
				if (server != null) {
					server.start(this);
					synchronized (this) {
						servers.add(server);
						services.add(type);
					}
					LOGGER.info("serving " + type.getName() + " on port " + server.getPort());
				}
			} catch (Exception ex) {
				LOGGER.error("cannot serve " + type, ex);
				System.err.println("cannot serve " + type + ": " + ex);
			}
		}
	}

	/** Stops the servers, the nodes' log sending and blacklist checks, and the control port; the program returns. */
	public void stop() {
		// Node activity is stopped first: log sending and the generators 900 to 904, looked up
		// with false and null when the node has none.
		for (SimulationItem item : simulation.getItems()) {
			item.stopSendingLogs(null);
			// the blacklist checks' generators (900-904); their links are closed below
			for (int id = 900; id <= 904; id++) {
				TaskQueue queue = item.getOrCreateGenerator(id, false);
				if (queue != null)
					queue.stop();
			}
		}
		List<ConfigHandler> running;
		// The lists are emptied under the lock, but the servers are stopped outside it, so a slow
		// stop does not block hasService or addLink; a failing stop is logged and the rest still
		// stop.
		synchronized (this) {
			running = new ArrayList<ConfigHandler>(servers);
			running.addAll(links);
			servers.clear();
			links.clear();
			services.clear();
		}
		for (ConfigHandler server : running) {
			try {
				server.stop(this);
			} catch (Exception ex) {
				LOGGER.warn("stopping " + server, ex);
			}
		}
		// Closing the socket makes accept throw, and the accept loop then ends on isClosed.
		try {
			if (controlSocket != null)
				controlSocket.close();
		} catch (IOException e) {
		}
		// Last, so awaitStop returns only after everything above. A second stop() finds empty
		// lists, and countDown has no further effect.
		stopped.countDown();
	}

	public void awaitStop() throws InterruptedException {
		stopped.await();
	}

	public boolean isStopped() {
		return stopped.getCount() == 0;
	}

	/**
	 * Runs a script: its node lines first (so that lines naming a node may stand before the node's
	 * definition), then the other lines in order. Each answer is printed.
	 */
	public void runScript(File script, java.io.PrintStream out) throws IOException {
		// The whole file is read first because it is walked twice.
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new FileReader(script))) {
			for (String line = r.readLine(); line != null; line = r.readLine())
				lines.add(line);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (String line : lines) {
				// Pass 0 runs only node lines and pass 1 all the others; a script "set 1.1 x" then
				// "node 1.1" runs the node line first. Comment and empty lines answer null and
				// print nothing.
				if (CommandLine.parse(line).isCommand(DummyCommand.NODE.getCommand()) == (pass == 0)) {
					String answer = execute(line);
					if (answer != null)
						out.println(trim(answer));
				}
			}
		}
	}

	/** Takes command lines until end of input or quit; each answer goes out as one line. */
	public void serve(InputStream in, OutputStream out, boolean oneLine) {
		// Auto-flush, so each answer reaches the console or socket peer at once.
		PrintWriter w = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), true);
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			// Ends at end of input, at quit, or when a line arrives after stop().
			for (String line = r.readLine(); line != null && !isStopped(); line = r.readLine()) {
				if (CommandLine.parse(line).isCommand("quit"))
					break;
				String answer = execute(line);
				// In one-line mode even a null answer is written, as an empty line, so a control
				// client gets exactly one line per command.
				if (answer != null || oneLine)
					w.println(oneLine ? toOneLine(answer) : trim(answer));
			}
		} catch (IOException ex) {
			LOGGER.debug("console closed", ex);
		}
	}

	private static String trim(String answer) {
		// Removes only one trailing newline.
		return answer.endsWith("\n") ? answer.substring(0, answer.length() - 1) : answer;
	}

	static String toOneLine(String answer) {
		// "a\r\nb\n" becomes "a | b".
		return answer == null ? "" : trim(answer).replace("\r", "").replace("\n", " | ");
	}

	/** Serves the control port on 127.0.0.1: one command line in, one answer line out. */
	public int openControlPort(int port) throws IOException {
		// Loopback only, backlog 50. Port 0 lets the system choose, and the returned value is the
		// port actually bound.
		controlSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// Each accepted connection is served on its own daemon thread, and try-with-resources
			// closes the socket when serve returns.
			while (!controlSocket.isClosed()) {
				try {
					Socket s = controlSocket.accept();
					Thread c = new Thread(() -> {
						try (Socket sock = s) {
							serve(sock.getInputStream(), sock.getOutputStream(), true);
						} catch (IOException e) {
							LOGGER.debug("control connection", e);
						}
					}, "control " + s.getRemoteSocketAddress());
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					LOGGER.debug("control port closed", e);
				}
			}
		}, "control port " + port);
		t.setDaemon(true);
		t.start();
		LOGGER.info("control port " + controlSocket.getLocalPort());
		return controlSocket.getLocalPort();
	}

	/**
	 * Runs one command line on its own thread and gives its answer; null for an empty or comment line.
	 */
	public String execute(String line) {
		CommandLine cmd = CommandLine.parse(line);
		// A line whose command starts with '#' is a comment.
		if (cmd.getCommand() == null || cmd.getCommand().startsWith("#"))
			return null;
		CommandRunner runner = new CommandRunner(this);
		// The command word comes first, then its arguments, as the runner expects.
		List<String> words = new ArrayList<String>();
		words.add(cmd.getCommand());
		words.addAll(cmd.getArguments());
		runner.setArguments(words);
		// The calling thread waits for the runner; if interrupted, it restores the flag and reads
		// whatever result exists, possibly null.
		runner.start();
		try {
			runner.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String answer = runner.getResult();
		if (answer == null)
			answer = "failed: " + line.trim() + " (see the log)";
		if (transcript != null)
			transcript.println(line.trim() + " -> " + toOneLine(answer));
		return answer;
	}

	@Override
	public boolean canHandle(List<String> words) {
		// Accepts any non-empty word list.
		return !words.isEmpty();
	}

	/** The console's dispatch: engine commands, the add-ons, then the node commands. */
	@Override
	public Object execute(CommandLine line) throws Exception {
		// Dispatch order: kill all, node, INIT_OTP, the first handler that accepts, the first
		// add-on giving a non-null result, then get, set or help retried with the registry name in
		// front, and otherwise the unknown-command text.
		List<String> words = new ArrayList<String>();
		words.add(line.getCommand());
		words.addAll(line.getArguments());
		if (line.isCommand("kill") && "all".equals(line.getArgument(0))) {
			stop();
			return "engine stopped";
		}
		if (line.isCommand(DummyCommand.NODE.getCommand()))
			return defineNode(line.getArguments());
		if (line.isCommand(DummyCommand.INIT_OTP.getCommand())) {
			// Fewer than two arguments also gives the no-such-node answer. The OTP is stored in
			// the node's config before enrollment runs, and the enrollment result is appended to
			// the answer.
			SimulationItem item = line.getArgumentCount() < 2 ? null : simulation.find(new NodeId(line.getArgument(0)));
			if (item == null)
				return "INIT_OTP <node id> <otp>: no such node";
			item.getConfig().set(DummyNodeDefinition.OTP, line.getArgument(1));
			return "otp of " + line.getArgument(0) + " set, " + CertificateInstaller.enroll((SimulatedNode) item, line.getArgument(1));
		}
		for (CommandHandler h : handlers) {
			if (h.canHandle(words))
				return h.execute(line);
		}
		for (AddOnExtension ext : extensions) {
			Object res = ext.execute(words);
			if (res != null)
				return res;
		}
		if (line.isCommand(DummyCommand.GET.getCommand()) || line.isCommand(DummyCommand.SET.getCommand())
				|| line.isCommand(DummyCommand.HELP.getCommand())) {
			// Prefixes the engine registry's name so get, set and help typed without it still
			// reach the engine commands.
			words.add(0, EngineCommands.NAME);
			for (AddOnExtension ext : extensions) {
				Object res = ext.execute(words);
				if (res != null)
					return res;
			}
		}
		return "unknown command " + line.getCommand() + " (help lists the commands)";
	}

	/** {@code node <line>.<node> [attribute=value ...]}: creates a simulated node. */
	String defineNode(List<String> words) {
		DummyNodeDefinition definition;
		try {
			// A parse error is returned as the answer text, not thrown.
			definition = DummyNodeDefinition.parse(words);
		} catch (IllegalArgumentException ex) {
			return ex.getMessage();
		}
		SimulatedNode node = new SimulatedNode(this, definition);
		// add returns false for an identifier already present.
		if (!simulation.add(node))
			return "node " + definition.getIdentifier() + " exists";
		return "node " + definition.getIdentifier() + " " + definition.getName() + " at " + node.getNodeDefinition().getAddress();
	}

	// --- SimulationHost --------------------------------------------------------------------------

	@Override
	public SimulationItem findItem(Socket socket) {
		// A connection belongs to the node whose address it arrived on.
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
		// One address per node, in the simulation's order.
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
		// Compared with ServiceType.matches, not equals.
		for (ServiceType s : services) {
			if (s.matches(type))
				return true;
		}
		return false;
	}

	public Simulation simulation() {
		return simulation;
	}
}
