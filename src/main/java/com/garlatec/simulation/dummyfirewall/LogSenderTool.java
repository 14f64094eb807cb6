/*
 * Sends a log file unchanged to a log server in the dummy firewall simulation, over the stream
 * that BaseCommand provides. sendLogs reads the file's first record to set the originator address,
 * then connects, streams the file and closes, in that order. parseArguments applies command-line
 * options to the shared manager and to this tool, and appends usage or error text to the output
 * that execute returns. main is a standalone entry point: it sets debug flags, the node version
 * and the log server host, replicates alerts, sets the SSL trust store and then runs the manager
 * under a ThreadGuard.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.datadefinitions.alerts.AlertReplicator;
import com.garlatec.dataserver.errors.DataServerException;
import com.garlatec.environment.SimulationContext;
import com.garlatec.h2a.log.H2aLog;
import com.garlatec.h2a.log.XdrDecoder;
import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.h2a.log.logserver.LogServerException;
import com.garlatec.h2a.mgtserver.tools.dummy.ClusterNodeId;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyFirewallTool;
import com.garlatec.h2a.util.logging.LogCategories;
import com.garlatec.h2a.version.NodeVersion;
import com.garlatec.simulation.DefaultSimulationContext;
import com.garlatec.simulation.Simulation;
import com.garlatec.transport.RecordInputBuffer;
import com.garlatec.transport.LogParser;
import com.garlatec.util.command.CommandHandler;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.cli.FlagOption;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.cli.ThreadGuard;
import com.garlatec.util.errors.OperationException;
import com.garlatec.util.log.Loggers;
import com.garlatec.util.net.IpAddress;
import com.garlatec.util.text.ExceptionFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Only the options in OPTIONS are parsed by parseArguments; the double-dash options and the two
 * verbose flags are matched only by main, against the raw argument array.
 */
public class LogSenderTool extends BaseCommand implements CommandHandler {

	private static final Option NODE_VERSION_OPT = new Option("--node-version");

	private static final Option LOG_SERVER_ADDRESS_OPT = new Option("--log-server-address");

	private static final Option VERBOSE_OPT = new FlagOption("--verbose");

	private static final Option VERY_VERBOSE_OPT = new FlagOption("--very-verbose");

	private static final Option CLUSTER_ID_OPT = new Option("clusterid");

	private static final Option NODE_ID_OPT = new Option("nodeid");

	private static final Option COMPONENT_ID_OPT = new Option("componentid", "certificate component id");

	private static final Option LOG_FILE_OPT = new Option("logfile", "log file");

	private static final Option ORIGINATOR_OPT = new Option("originator");

	private static final Option LOG_SERVER_OPT = new Option("logserver", "log server name");

	private static final Option LOG_PORT_OPT = new Option("logport", "log server port");

	private static final Option NAME_OPT = new Option("name");

	private static final Option VERSION_OPT = new Option("version");

	private static final Option OPEN_CHANNEL_OPT = new Option("openchannel");

	/**
	 * Template parser: canHandle checks option names against it, and parseArguments builds a fresh
	 * parser from it on each call so the static instance keeps no parsed state.
	 */
	private static final OptionParser OPTIONS = new OptionParser(new Option[]{OptionParser.HELP, NODE_ID_OPT,
			CLUSTER_ID_OPT, COMPONENT_ID_OPT, LOG_FILE_OPT, ORIGINATOR_OPT, LOG_SERVER_OPT, LOG_PORT_OPT, NAME_OPT,
			VERSION_OPT, OPEN_CHANNEL_OPT});

	public static final String LOG_DATA = "logdata";

	/**
	 * -1 means no log file index was selected; only the logfile option changes it.
	 */
	private int logFileIndex = -1;

	public LogSenderTool(final Simulation aSimulation) {
		super(aSimulation);
	}

	/**
	 * When this tool has an address, the copy's originator is replaced by an IpAddress built from
	 * that address and 1L. Callers must check for a null result.
	 */
	public LogSenderTool copy() {
		LogSenderTool copy = null;
		try {
			copy = (LogSenderTool) clone();
			if (getAddress() != null) {
				copy.setOriginator(new IpAddress(getAddress(), 1L));
			}
		} catch (final Exception e) {
			// copy stays null when cloning fails
		}
		return copy;
	}

	/**
	 * Decodes only the first record of the file. If its status is 0, it is exported through an XDR
	 * builder and the originator becomes that record's source address; otherwise the originator is
	 * left unchanged. Any failure, including failing to open the file, is rethrown as a
	 * LogServerException.
	 */
	private void inspectFile(final File file) throws LogServerException {
		logger.info("Looking at file " + file.getName());
		try (final FileInputStream fis = new FileInputStream(file)) {
			final int size = 132072;
			final RecordInputBuffer nbuf = new RecordInputBuffer(fis, size, false, 2, 2);
			final H2aLog firstLog = new H2aLog();
			final XdrDecoder xdrd = new XdrDecoder();
			LogParser.create(firstLog, xdrd, nbuf).readInto(firstLog, true);
			if (firstLog.getStatus() == 0) {
				final XdrRecordBuilder xdrb = new XdrRecordBuilder();
				firstLog.exportTo(xdrb);
				setOriginator(xdrb.getSource().getAddress());
			}
		} catch (final Exception ex) {
			throw new LogServerException(ex, "exception occurred in DummyLogFirewall::inspectFile");
		}
	}

	/**
	 * Rejects a path that is missing or is not a regular file before it opens anything.
	 */
	private void sendFile(final File file) throws LogServerException, DataServerException {
		System.out.println("sending file " + file.getName() + "...");
		if (!file.exists() || !file.isFile()) {
			throw new LogServerException("file " + file.getAbsolutePath() + " incorrect.");
		}
		try (final FileInputStream fileInputStream = new FileInputStream(file)) {
			SimulatedLogManager.getInstance().logDebug("opening file");
			final byte[] buffer = new byte[32768];
			int readCount = 0;
			SimulatedLogManager.getInstance().logDebug("reading file");
			// Copies the file in chunks of at most 32768 bytes and flushes after each one, until
			// read returns -1 at end of file.
			while ((readCount = fileInputStream.read(buffer, 0, buffer.length)) > -1) {
				SimulatedLogManager.getInstance().logDebug("sending a bunch of logs!");
				getStream().write(buffer, 0, readCount);
				getStream().flush();
				SimulatedLogManager.getInstance().logDebug("bunch of logs sent.");
				SimulatedLogManager.getInstance().logDebug("reading file");
			}
		} catch (final IOException e) {
			throw new LogServerException(e, "problem when reading file and sending it to log server's socket");
		}
		System.out.println("File " + file.getName() + " sent.");
		// Reached only when the whole file was written; an IOException skips finish and the
		// "srec-" marker.
		finish();
		getOutput().append("srec-");

	}

	/**
	 * inspectFile runs before connect, so the originator is already set when the connection opens.
	 * Other exceptions, such as a DataServerException from sendFile, are wrapped in a
	 * LogServerException.
	 */
	public void sendLogs(final File file) throws LogServerException {
		System.out.println("sendLogs from " + getManager().getName());
		try {
			inspectFile(file);
			connect();
			sendFile(file);
		} catch (final LogServerException e) {
			throw e;
		} catch (final Exception e) {
			throw new LogServerException(e);
		} finally {
			try {
				// close always runs, and a failure there is only logged so it cannot replace the
				// exception that is already propagating.
				close();
			} catch (final Exception e) {
				logger.warn("Close failed", e);
			}
		}
	}

	/**
	 * An unknown option prints a message and returns before anything is initialized, while an
	 * option with its value missing only warns and keeps the default.
	 */
	public static void main(final String[] args) {
		System.out.println("THIS TOOL IS DEPRECATED, USE IT THROUGH DUMMY FIREWALL log commands.");
		String logServer = "localhost";
		String version = "1.7.0 build 777";
		SimulatedLogManager.init(null);
		final SimulatedLogManager manager = SimulatedLogManager.getInstance();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(VERBOSE_OPT.getName())) {
				manager.setDebug(true);
			} else if (args[i].equals(VERY_VERBOSE_OPT.getName())) {
				manager.setDebug(true);
				manager.setVerbose(true);
			} else if (args[i].equals(NODE_VERSION_OPT.getName())) {
				if (i + 1 < args.length) {
					version = args[++i];
				} else {
					System.err.println(NODE_VERSION_OPT + " requires an argument");
				}
			} else if (args[i].equals(LOG_SERVER_ADDRESS_OPT.getName())) {
				if (i + 1 < args.length) {
					logServer = args[++i];
				} else {
					System.err.println(LOG_SERVER_ADDRESS_OPT + " requires an argument");
				}
			} else {
				System.err.println("Unknown option " + args[i]);
				return;
			}
		}
		try {
			// An unparsable version stops the tool before the log server host is set.
			setNodeVersion(new NodeVersion(version));
		} catch (final Exception e1) {
			System.err.println(
					"invalid version for node, use by ex :" + DummyFirewallTool.VERSION_EXAMPLE);
			return;
		}
		manager.setHost(logServer);
		try {
			replicateAlerts();
			final SimulationContext context = new DefaultSimulationContext();
			Loggers.SIMULATION.debug(
					"set trustStore to " + context.getTrustStore().getAbsolutePath());
			// Set before the manager runs, so SSL connections opened later use the simulation's
			// trust store.
			System.setProperty("javax.net.ssl.trustStore",
					context.getTrustStore().getAbsolutePath());
		} catch (final Exception e1) {
			System.err.println("error when preparing dummy fw; exit");
			return;
		}
		final ThreadGuard guard = new ThreadGuard();
		guard.run(manager, 0);
	}

	private static final void replicateAlerts() throws OperationException {
		AlertReplicator.replicate();
		LogCategories.ALERT_LOGGER.info("Alert replication performed");
	}

	@Override
	public boolean canHandle(final List<String> arguments) {
		boolean canHandle = false;
		if (!arguments.isEmpty()) {
			canHandle = OPTIONS.getOptionMap().containsKey(arguments.get(0));
		}
		return canHandle;
	}

	@Override
	public Object execute(final CommandLine line) {
		// The result holds whatever usage and error text parseArguments appended to the output.
		parseArguments(line);

		return getOutput().toString();
	}

	public void parseArguments(final CommandLine line) {
		final OptionParser options = new OptionParser(OPTIONS);
		options.parse(line.getArguments());
		// Unless the arguments are valid, the usage joins the output (help is answered below); the
		// known options are still applied
		if (!options.isValid()) {
			getOutput().append(OPTIONS.getUsage().toString());
		}
		try {
			// The cluster id and node id options each rebuild ClusterNodeId and keep the other
			// part from the manager's current value, so the two options combine. For example, with
			// (1,5), clusterid 2 and nodeid 7 give (2,5) and then (2,7).
			String param = CLUSTER_ID_OPT.getValue(options);
			if (param != null) {
				getManager().setClusterNodeId(
						new ClusterNodeId(Integer.parseInt(param), getManager().getClusterNodeId().getNodeId()));
			}
			param = LOG_FILE_OPT.getValue(options);
			if (param != null) {
				// "#3" selects log file index 3. Any other value resets the index to -1.
				if (param.startsWith("#")) {
					logFileIndex = Integer.parseInt(param.substring(1));
				} else {
					logFileIndex = -1;
				}
			}
			param = NODE_ID_OPT.getValue(options);
			if (param != null) {
				getManager().setClusterNodeId(
						new ClusterNodeId(getManager().getClusterNodeId().getClusterId(), Integer.parseInt(param)));
			}
			param = ORIGINATOR_OPT.getValue(options);
			if (param != null) {
				setOriginator(new IpAddress(new int[] { Integer.parseInt(param) }));
			}
			param = LOG_PORT_OPT.getValue(options);
			if (param != null) {
				setPort(Integer.parseInt(param));
			}
			param = COMPONENT_ID_OPT.getValue(options);
			if (param != null) {
				getManager().setComponentId(Integer.parseInt(param));
			}
			param = LOG_SERVER_OPT.getValue(options);
			if (param != null) {
				setLogServer(param);
			}
			param = NAME_OPT.getValue(options);
			if (param != null) {
				getManager().setName(param);
			}
			param = VERSION_OPT.getValue(options);
			if (param != null) {
				getManager().setVersion(param);
			}
			param = OPEN_CHANNEL_OPT.getValue(options);
			if (param != null) {
				// Boolean parsing gives true only for "true" in any letter case; any other text
				// gives false.
				setOpenChannel(new Boolean(param).booleanValue());
			}
			if (options.isHelpRequested()) {
				getOutput().append(OPTIONS.getUsage().toString());
			}
		} catch (final Exception e) {
			logger.error("parse failed", e);
			getOutput().append(ExceptionFormatter.format(e));
		}
	}

	public final int getLogFileIndex() {
		return logFileIndex;
	}
}
