/*
 * Answers management-protocol commands inside the simulation, using either fixed replies or values
 * read from and written to the simulation item. handleConnection resolves an incoming message into
 * a command, branches on its concrete type, and returns a reply message, or null when nothing is
 * sent from here. The info file transfer and the traffic capture transfer each run on their own
 * thread. The plugin keeps one task reference for each, so a second request while one runs is
 * refused and an abort command can reach it by session id. Capture commands move a status held by
 * DumpState between EMPTY, RUNNING, DUMP_READY and TRANSFER, and most replies echo whether the
 * requested transition happened.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.certificates.CertificateInfo;
import com.garlatec.h2a.model.engine.dump.DumpStatus;
import com.garlatec.h2a.mgtserver.InterfaceIds;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommand;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandAbort;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandAssetReport;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandCertificate;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandLatency;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandMacAddresses;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandNoWire;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandPassword;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandPing;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandQuaggaConfig;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandRecord;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandResolver;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandRestoreConfig;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandSetState;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandSgInfo;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpAbortCapture;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpDeleteCapture;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpGetStatus;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpStartDump;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpStopCapture;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTcpDumpTransferCapture;
import com.garlatec.h2a.mgtserver.protocol.commands.FBCommandTime;
import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.h2a.mgtserver.protocol.commands.FBReplyFactory;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyComponent;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.util.logging.Loggers;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.PluginHandler;
import com.garlatec.simulation.SimulationContext;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.encoding.ProtocolObject;
import com.garlatec.util.timer.TimedTask;
import com.garlatec.util.transport.ProtocolException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SgInfoPlugin extends CommandInstance implements PluginHandler
{

	/**
	 * Source file streamed by both info and capture transfers; set from the first plugin argument,
	 * otherwise defaulted on the first open and kept afterwards.
	 */
	File		infoFile			= null;
	/**
	 * Length of infoFile, measured on each open and handed to the sender thread with the stream; 0
	 * until the first open.
	 */
	long		infoFileSize		= 0;
	/**
	 * Current or last info transfer; a new one is created only when this is null or reports
	 * isFinished(), and abort commands look it up by session id.
	 */
	InfoStreamSender transferTask = null;
	/**
	 * Current or last capture transfer, replaced under the same null-or-finished rule as
	 * transferTask.
	 */
	DumpSender captureTransferTask = null;

	protected SgInfoPlugin(final PluginConfig config,
			final int index, final String[] orgArguments)
	{
		// The arguments are parsed here as well, so when a path is given, infoFile is set before
		// any command arrives.
		super(config, index, orgArguments);
		setArguments(orgArguments);
	}

	/**
	 * Only the first argument is used, as a file path; a null or empty array leaves infoFile as it
	 * was, and any failure is logged rather than thrown.
	 */
	public void setArguments(final String[] arguments)
	{
		try
		{
			if (arguments != null && arguments.length > 0)
			{
				infoFile = new File(arguments[0]);
			}
		}
		catch (Throwable e)
		{
			SimulationLoggers.engineLogger.error(new Object[] {
					"Error while parsing plugin arguments", this }, e);
		}
	}

	/**
	 * Opens infoFile for reading and records its length; the returned stream is handed to a sender
	 * thread by the caller. A missing file makes the FileInputStream constructor throw, which
	 * reaches the caller as IOException.
	 */
	protected DataInputStream openInfoStream(SimulationItem item) throws IOException
	{

		if (infoFile == null)
		{
			// default to sgInfo.zip in the environment directory
			infoFile = new File(item.getSimulation().getDirectory(),
					"sgInfo.zip");
		}
		infoFileSize = (int) infoFile.length();
		return new DataInputStream(new FileInputStream(infoFile));
	}

	@Override
	public MgmtMessage handleConnection(final ConfigFile item, final MgmtMessage pmd)
			throws IOException, ProtocolException
	{
		// Messages that are not yet commands are resolved first; if that still fails, command
		// stays null, every command branch below fails, and the final else closes the socket.
		MgmtMessage pm = pmd;
		FBCommand command = null;
		FBMessage retval = null;
		if (!pm.isCommand())
		{
			pm = new FBCommandResolver().resolve(pm);
		}
		if (pm.isCommand())
		{
			command = (FBCommand) pm;
		}
		else
		{
			SimulationLoggers.mgtLogger.error(new Object[] {
					"Can't resolve a command", pm });
		}

		// Checked on pm rather than command, so a resolved record message is answered by
		// FBRecordHandler before any other branch.
		if (pm instanceof FBCommandRecord)
		{
			retval = FBRecordHandler.createReply(item,
					(FBCommandRecord) pm);
		}
		else if (command instanceof FBCommandSgInfo)
		{
			FBCommandSgInfo sgInfo = (FBCommandSgInfo) command;
			if (item instanceof SimulationContext)
			{
				// A new transfer starts only when none is running; the thread sends through the
				// context's IO handler, and retval stays null so no reply is returned from here.
				if (transferTask == null || transferTask.isFinished())
				{
					DataInputStream infoStream = null;
					try
					{
						infoStream = openInfoStream(item.getItem());
					}
					catch (IOException e)
					{
						SimulationLoggers.mgtLogger.error(new Object[] { "Can't get info input stream" }, e);
					}
					transferTask = new InfoStreamSender(sgInfo, 
							((SimulationContext) item).getIoHandler(), infoStream, infoFileSize); 
					new Thread(transferTask, "SGFILETRANSFER").start();
				}
				else
				{
					// Replies follow one pattern throughout: success passes false, 0 and no text,
					// failure passes true, a nonzero code and a message; here code 1 means a
					// transfer is already busy, and code 2 below means the item is not a
					// SimulationContext.
					retval = new FBReplyFactory(sgInfo.getSessionId(), 0).createReply(sgInfo.getCommandId(),
							(Boolean) null, true, 1,
							"demo: Concurrent Transfer ongoing");
				}

			}
			else
			{
				retval = new FBReplyFactory(sgInfo.getSessionId(), 0).createReply(sgInfo.getCommandId(),
						(Boolean) null, true, 2,
						"not yet supported in demo mode");
			}

		}
		else if (command instanceof FBCommandPassword)
		{
			FBCommandPassword passwordCmd = (FBCommandPassword) command;
			// Any non-null password is accepted; its value is not checked.
			if (passwordCmd.getPassword() != null)
			{
				retval = new FBReplyFactory(passwordCmd.getSessionId(), 0).createReply(
						passwordCmd.getCommandId(), Boolean.TRUE, false, 0, null);
			}
			else
			{
				retval = new FBReplyFactory(passwordCmd.getSessionId(), 0).createReply(
						passwordCmd.getCommandId(), (Boolean) null, true, 1,
						"DummyFW: No password set");
			}
		}
		else if (command instanceof FBCommandTime)
		{

			FBCommandTime timeCmd = (FBCommandTime) command;
			// Only a time of 0 is refused; any other value is accepted.
			if (timeCmd.getTime() != 0)
			{
				retval = new FBReplyFactory(timeCmd.getSessionId(), 0).createReply(timeCmd.getCommandId(),
						Boolean.TRUE, false, 0, null);
			}
			else
			{
				retval = new FBReplyFactory(timeCmd.getSessionId(), 0).createReply(timeCmd.getCommandId(),
						(Boolean) null, true, 1, "DummyFW: No time set");
			}
		}
		else if (command instanceof FBCommandQuaggaConfig)
		{
			FBCommandQuaggaConfig quaggaCmd = (FBCommandQuaggaConfig) command;
			// The reply text is a fixed sentence followed by the node name taken from the item's
			// node definition.
			DummyHandle theNode = item.getItem().getNodeDefinition();
			String quaggaConfig = new String("This is a QUAGGA config for node : "
					+ theNode.getName());
			retval = new FBReplyFactory(quaggaCmd.getSessionId(), 0).createReply(quaggaCmd.getCommandId(),
					quaggaConfig, false, 0, null);

		}
		else if (command instanceof FBCommandRestoreConfig)
		{
			FBCommandRestoreConfig restoreCmd = (FBCommandRestoreConfig) command;
			// Accepted whenever a config is present; nothing is applied to the simulation.
			if (restoreCmd.getConfig() != null)
			{
				retval = new FBReplyFactory(restoreCmd.getSessionId(), 0).createReply(
						restoreCmd.getCommandId(), Boolean.TRUE, false, 0, null);
			}
			else
			{
				retval = new FBReplyFactory(restoreCmd.getSessionId(), 0).createReply(
						restoreCmd.getCommandId(), (Boolean) null, true, 1,
						"DummyFW: No restore Config");
			}
		}
		else if (command instanceof FBCommandMacAddresses)
		{

			FBCommandMacAddresses macCmd = (FBCommandMacAddresses) command;
			// The same two addresses are returned for every node.
			List<String> macAdresses = new ArrayList<String>();
			macAdresses.add("5E:FF:56:A2:AF:15");
			macAdresses.add("08:00:27:DC:4A:9E");
			retval = new FBReplyFactory(macCmd.getSessionId(), 0).createReply(macCmd.getCommandId(),
					macAdresses, false, 0, null);
		}
		else if (command instanceof FBCommandLatency)
		{
			FBCommandLatency latencyCmd = (FBCommandLatency) command;
			// A nonzero latency is answered with a fixed 12; a zero latency is answered with 0 and
			// error code 1.
			if (latencyCmd.getLatency() != 0)
			{
				retval = new FBReplyFactory(latencyCmd.getSessionId(), 0).createReply(
						latencyCmd.getCommandId(), new Integer(12), false, 0, null);
			}
			else
			{
				retval = new FBReplyFactory(latencyCmd.getSessionId(), 0).createReply(
						latencyCmd.getCommandId(), new Integer(0), true, 1,
						"DummyFW: No latency set");
			}

		}
		else if (command instanceof FBCommandPing)
		{
			FBCommandPing valueCmd = (FBCommandPing) command;
			// The ping setting is stored on the simulation item via setPing, and the reply echoes
			// onOff.
			Boolean onOff = valueCmd.getOnOff();
			String ping = valueCmd.getPing();
			item.getItem().setPing(ping, onOff.booleanValue());

			retval = new FBReplyFactory(valueCmd.getSessionId(), 0).createReply(valueCmd.getCommandId(),
					onOff, false, 0, null);

		}
		else if (command instanceof FBCommandNoWire)
		{
			FBCommandNoWire settingCmd = (FBCommandNoWire) command;
			SimulationItem simItem = item.getItem();
			// A present value is a set request, which is stored and then echoed; an absent one is
			// a query, answered with the item's current setting.
			if (settingCmd.getNoWire() != null)
			{
				simItem.setNoWire(settingCmd.getNoWire().booleanValue());
				retval = new FBReplyFactory(settingCmd.getSessionId(), 0).createReply(
						settingCmd.getCommandId(), settingCmd.getNoWire(), false, 0, null);
			}
			else
			{
				Boolean noWire = simItem.getNoWire();
				retval = new FBReplyFactory(settingCmd.getSessionId(), 0).createReply(
						settingCmd.getCommandId(), noWire, false, 0, null);
			}
		}
		else if (command instanceof FBCommandCertificate)
		{
			FBCommandCertificate certCmd = (FBCommandCertificate) command;
			SimulationItem simItem = item.getItem();
			// The certificate is imported into the item's simulation, and system info is refreshed
			// only when the import returns a result.
			CertificateInfo ci = simItem.getSimulation().importCertificate(
					simItem, certCmd.getCertificate());
			if (ci != null)
			{
				simItem.getSimulation().updateSystemInfo();
			}
			// No reply is built for this command: the socket is closed whatever the import result,
			// and null is returned.
			item.getSocket().close();
		}
		else if (command instanceof FBCommandAbort)
		{
			FBCommandAbort abortcmd = (FBCommandAbort) command;
			// Only abort type 4 aborts a transfer, and only for the same session; no reply is
			// returned. A running info transfer is aborted before a capture transfer.
			if (abortcmd.getAbortType() == 4)
			{
				if (transferTask != null && !transferTask.isFinished()
						&& transferTask.getSessionId() == abortcmd.getSessionId())
				{
					transferTask.abort();
				}
				else if (captureTransferTask != null &&
						captureTransferTask.getSessionId() == abortcmd.getSessionId())
				{
					captureTransferTask.abort();
				}
			}
			else
			{
				// Any abort type other than 4 is answered with error code 1.
				retval = new FBReplyFactory(abortcmd.getSessionId(), 0)
						.createReply(abortcmd.getCommandId(), (Boolean) null, true, 1, "DummyFW: Don't know what to reply to action abort without command to abort.");
			}
		}
		else if (command instanceof FBCommandSetState)
		{
			FBCommandSetState stateCmd = (FBCommandSetState) command;
			// Every component whose id matches gets the new state: TRUE maps to 7, FALSE to 2 and
			// null to 4. The reply echoes the requested state even when no component matched.
			for (DummyComponent component : item.getItem().getNodeDefinition().getComponents())
			{
				if (component.getId() == stateCmd.getComponentId())
				{
					if (stateCmd.getState() != null)
					{
						component.setState(stateCmd.getState().booleanValue() ? 7 : 2);
					}
					else
					{
						component.setState(4);
					}
				}
			}
			retval = new FBReplyFactory(stateCmd.getSessionId(), 0).createReply(stateCmd.getCommandId(),
					stateCmd.getState(), false, 0, null);
		}
		else if (command instanceof FBCommandTcpDumpAbortCapture) {
			boolean echo = false;
			// Echo is true only if the capture was RUNNING and has now been reset to EMPTY.
			if(DumpStatus.RUNNING.equals(DumpState.getState())) { // Running
				DumpState.setState(DumpStatus.EMPTY); // empty
				echo = true;
			}
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpAbortCapture");
			final FBCommandTcpDumpAbortCapture abortCapture = (FBCommandTcpDumpAbortCapture) command;
			retval = new FBReplyFactory(abortCapture.getSessionId(), 0).createReply(abortCapture.getCommandId(), new Boolean(echo), false, 0, null);
		}
		else if (command instanceof FBCommandTcpDumpDeleteCapture) {
			boolean echo = false;
			
			// Delete resets the state to EMPTY from DUMP_READY or TRANSFER; from EMPTY or RUNNING
			// it changes nothing and echoes false.
			if(DumpStatus.DUMP_READY.equals(DumpState.getState()) || DumpStatus.TRANSFER.equals(DumpState.getState())) { 
				DumpState.setState(DumpStatus.EMPTY); // empty
				echo = true;
			}
			
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpDeleteCapture");
			final FBCommandTcpDumpDeleteCapture deleteCapture = (FBCommandTcpDumpDeleteCapture) command;
			retval = new FBReplyFactory(deleteCapture.getSessionId(), 0).createReply(deleteCapture.getCommandId(), new Boolean(echo), false, 0, null);
		}
		else if (command instanceof FBCommandTcpDumpGetStatus) {
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpGetStatus");
			final FBCommandTcpDumpGetStatus getStatus = (FBCommandTcpDumpGetStatus) command;
			// Reports the status value of the current DumpState; unlike the other replies, no
			// command id is passed to createStatusReply.
			retval = new FBReplyFactory(getStatus.getSessionId(), 0).createStatusReply(DumpState.getState().getStatusValue(), "Dummy info");
		}
		else if (command instanceof FBCommandTcpDumpStartDump) {
			boolean echo = false;
			// Starting is only possible from EMPTY.
			if(DumpStatus.EMPTY.equals(DumpState.getState())) { // Empty
				DumpState.setState(DumpStatus.RUNNING); // Running
				echo = true; // State changed to 'running'
			}
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpStartDump");
			final FBCommandTcpDumpStartDump startDump = (FBCommandTcpDumpStartDump) command;
			// DumpReadyNotifier is scheduled after the requested duration in seconds, e.g. 30
			// gives 30000 ms, whether or not the state changed above.
			FBCommandsCommand.getAddOn().schedule(new TimedTask(
					new DumpReadyNotifier(this), startDump.getDuration() * 1000, false));
			retval = new FBReplyFactory(startDump.getSessionId(), 0).createReply(startDump.getCommandId(), new Boolean(echo), false, 0, null);
		}
		else if (command instanceof FBCommandTcpDumpStopCapture) {
			boolean echo = false;
			// Stopping moves RUNNING to DUMP_READY, which is the only state the transfer command
			// accepts.
			if(DumpStatus.RUNNING.equals(DumpState.getState())) { // running
				DumpState.setState(DumpStatus.DUMP_READY); // DumpReady
				echo = true;
			}
			
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpStopCapture");
			final FBCommandTcpDumpStopCapture stopCapture = (FBCommandTcpDumpStopCapture) command;
			retval = new FBReplyFactory(stopCapture.getSessionId(), 0).createReply(stopCapture.getCommandId(), new Boolean(echo), false, 0, null);
		}
		else if (command instanceof FBCommandTcpDumpTransferCapture) {
			Loggers.dummyLogger.debug("DummyEngine received FBCommandTcpDumpTransferCapture");
			// The capture transfer streams the same file as the info transfer, through
			// openInfoStream. When the sender thread starts, retval stays null, as with SgInfo.
			if(DumpStatus.DUMP_READY.equals(DumpState.getState())) { // DumpReady
				DumpState.setState(DumpStatus.TRANSFER); // Transfer
				if (item instanceof SimulationContext)
				{
					if (captureTransferTask == null || captureTransferTask.isFinished())
					{
						DataInputStream infoStream = null;
						try
						{
							infoStream = openInfoStream(item.getItem());
						}
						catch (IOException e)
						{
							SimulationLoggers.mgtLogger.error(new Object[] { "Can't get info input stream" }, e);
						}
						captureTransferTask = new DumpSender(command, 
								((SimulationContext) item).getIoHandler(), infoStream, infoFileSize); 
						new Thread(captureTransferTask, "TRAFFIC_CAPTURE_TRANSFER").start();
					}
					else
					{
						retval = new FBReplyFactory(command.getSessionId(), 0).createReply(command.getCommandId(),
								(Boolean) null, true, 1,
								"demo: Concurrent Transfer ongoing");
					}
				}
				else
				{
					retval = new FBReplyFactory(command.getSessionId(), 0).createReply(command.getCommandId(),
							(Boolean) null, true, 2,
							"not yet supported in demo mode");
				}
			}
			else {
				// Outside DUMP_READY the reply is FALSE with no error code, so the request is
				// declined without being flagged as a failure.
				final FBCommandTcpDumpTransferCapture transferCapture = (FBCommandTcpDumpTransferCapture) command;
				retval = new FBReplyFactory(transferCapture.getSessionId(), 0).createReply(transferCapture.getCommandId(), Boolean.FALSE, false, 0, null);
			}

		}
		else if (command instanceof FBCommandAssetReport)
		{
			// The asset reply is assembled field by field as a ProtocolObject instead of through
			// FBReplyFactory, with the command and session ids copied from the request.
			ProtocolObject resp = ProtocolObject.create(50);
			resp.setType(0);
			resp.put(10007, 5);
			resp.put(10002, command.getCommandId());
			resp.putLong(10003, command.getSessionId());
			resp.put(10011, true);
			
			ProtocolObject assetInfo = ProtocolObject.create(50);
			assetInfo.put(10029, 1);
			assetInfo.put(10030, "nic");
			assetInfo.put(10026, 0);
			Set<Integer> portids = item.getItem().getNodeDefinition().getPortIds();
			// A fresh Random per request, so which port reports 10040 as false, if any, can change
			// between reports.
			Random ra = new Random();
			// The bound is twice the number of port ids, so defectivePort falls in [0, 2*size). Only a
			// port whose index equals it reports 10040 as false, so at most one port does, and
			// often none. An empty port set makes nextInt(0) throw IllegalArgumentException.
			int defectivePort = ra.nextInt(portids.size() *2);
			for (int cndx : portids)
			{
				// Team member interfaces are skipped, but they still count in the size that bounds
				// defectivePort.
				if (InterfaceIds.isTeamMember(cndx)) {
					continue;
				}
				String assetId;
				int pindex = InterfaceIds.getIndex(cndx);
				// Names come from the interface index: below 6 it is eth plus the index, 6 and 7
				// are eth1_0 and eth1_1, and from 8 on each four indexes form a slot starting at
				// eth2. For example, index 13 gives slot (13-8)/4 = 1 and member 5%4 = 1, so
				// eth3_1.
				if (pindex < 6)
				{
					assetId = "eth"+pindex; 
				}
				else if (pindex == 6)
				{
					assetId = "eth1_0";
				}
				else if (pindex == 7)
				{
					assetId = "eth1_1";
				}
				else
				{
					int portSlot = (int) Math.floor((pindex - 8)/4);
					int member = (pindex - 8)%4;
					assetId = "eth"+(portSlot+2)+"_"+member;
				}
				assetInfo.put(10031, assetId );
				assetInfo.put(10038, pindex);
				final int LINKSPEED_GIG = 1000;
				final int LINKSPEED_FAST = 100;
				int linkspeed = LINKSPEED_FAST;
				// Indexes 0 to 2 report 1000; all others report 100.
				if (pindex<3)
				{
					linkspeed = LINKSPEED_GIG;
				}
				assetInfo.put(10035, linkspeed);
				assetInfo.put(10044, 200);
				assetInfo.put(10036, true );
				assetInfo.put(10037, true );
				// Compared against the interface index, not the loop position, so defectivePort
				// only takes effect when it equals the pindex of some non-team port.
				assetInfo.put(10040, pindex != defectivePort );
				// Even indexes report 1, odd ones 3.
				int pmdValue = pindex % 2 == 0 ? 1 : 3;
				assetInfo.put(10057, pmdValue );
			}
			// After the port entries, four fixed file system entries follow: Data, Spool, Swap and
			// Tmp. Each has a name, a flag, a percentage and a pair of Usage and Size entries, and
			// only Tmp has its flag set to 1.
			assetInfo.put(10030, "File Systems" );
			assetInfo.put(10026, 1);
			assetInfo.put(10031, "Data");
			assetInfo.put(10033, 0);
			assetInfo.put(10034, "7.0%" );
			assetInfo.put(10027, "Usage");
			assetInfo.put(10028, "7.0%");
			assetInfo.put(10027, "Size");
			assetInfo.put(10028, "494 MB");

			assetInfo.put(10031, "Spool");
			assetInfo.put(10033, 0);
			assetInfo.put(10034, "3.3%" );
			assetInfo.put(10027, "Usage");
			assetInfo.put(10028, "3.3%");
			assetInfo.put(10027, "Size");
			assetInfo.put(10028, "2463 MB");

			assetInfo.put(10031, "Swap");
			assetInfo.put(10033, 0);
			assetInfo.put(10034, "0.0%" );
			assetInfo.put(10027, "Usage");
			assetInfo.put(10028, "0.0%");
			assetInfo.put(10027, "Size");
			assetInfo.put(10028, "494 MB");

			assetInfo.put(10031, "Tmp");
			assetInfo.put(10033, 1);
			assetInfo.put(10034, "96.7%" );
			assetInfo.put(10027, "Usage");
			assetInfo.put(10028, "96.7%");
			assetInfo.put(10027, "Size");
			assetInfo.put(10028, "997 MB");

			// This must come after the last put on assetInfo, because its bytes are copied in
			// here.
			resp.put(10025, assetInfo.getBytes() , 0, assetInfo.getLength());
			// The finished bytes are wrapped as a plain FBMessage and returned as the reply.
			retval = new FBMessage(resp.getBytes(), 0, resp.getLength());
		}
		else
		{
			// Unrecognised commands and unresolvable messages get no reply: the connection is
			// closed and null is returned.
			item.getSocket().close();
		}
		return retval;
	}

}
