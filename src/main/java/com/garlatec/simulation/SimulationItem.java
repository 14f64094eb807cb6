package com.garlatec.simulation;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.h2a.monserver.core.MonitorHandle;
import com.garlatec.h2a.monserver.snapshot.MonitorSnapshot;
import com.garlatec.net.tls.NetworkException;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.simulation.common.state.SimulationState;
import com.garlatec.simulation.command.CountedValidator;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.timer.Scheduler;

import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

/**
 * A simulated node as the engine, its servers and its plugins see it.
 */
public interface SimulationItem extends Comparable<SimulationItem> {

	DummyEngine getEngine();

	DummyHandle getNodeDefinition();

	/** The configuration the node is built from. */
	DummyNodeDefinition getConfig();

	Simulation getSimulation();

	List<String> getCommands();

	CountedValidator findNextPlugin(CountedValidator counted, Class<?> clazz);

	String handleCommand(CommandLine line, boolean query) throws Exception;

	void requeueMonitoring();

	void unlock();

	void deactivate();

	void reload();

	void activate();

	void reboot();

	void changeDelay();

	void startMonitoring();

	boolean isMonitoring();

	MonitorHandle getMonitorHandle();

	/** New, updated and closed connections of the node's monitoring queue. */
	MonitorSnapshot pollReadySnapshot();

	MonitorSnapshot pollCompletedSnapshot();

	MonitorSnapshot pollFinishedSnapshot();

	void onConnect();

	void setPolicyUpload(int fileId, ZipOutputStream chunkStream, String policyPath);

	int getPolicyUploadId();

	ZipOutputStream getPolicyStream();

	String getPolicyPath();

	void savePolicyPath();

	String getSavedPolicyPath();

	void setPolicyName(String name);

	void setUpdatePackage(int updatePackage);

	void setSshStatus(boolean enable);

	boolean isSshEnabled();

	void setSsidStatus(String ssids, boolean active);

	void setSuspended(boolean enable);

	boolean isSuspended();

	boolean isEnabled();

	void setActive(boolean active);

	byte getStatus();

	long getNextSequence();

	void startZombieLogs() throws SimulationException, NetworkException;

	void startSendingLogs(Set<Integer> activatedLogs, boolean start) throws SimulationException, NetworkException;

	void prepareSendingLogs() throws SimulationException, NetworkException;

	void stopSendingLogs(Set<Integer> activatedLogIds);

	/** The node's generator of that id (900-904), created when asked for and missing. */
	TaskQueue getOrCreateGenerator(int id, boolean create);

	void setPendingCode(int nextState);

	void setPendingName(String nodeName);

	void setPendingId(int nodeId);

	int getPendingCode();

	InputStream openSignatureFile();

	String getSignatureFile();

	int getUploadId();

	void setUploadId(int uploadId);

	int getSessionId();

	SimulationState getState();

	Boolean getNoWire();

	void setNoWire(boolean noWire);

	void setPing(String target, boolean enable);

	/** The timer that runs the node's tasks (log senders included). */
	Scheduler getTimer();

	boolean isTls();

	SSLContext getSslContext() throws NetworkException;

	LogSender2 getLogSender();

	List<LogSender2> getZombieSenders();

	/** The node forgets a log sender that has stopped. */
	void removeSender(LogSender2 sender);

	/** The address the node's log connection leaves from. */
	default byte[] getConnection() {
		return getNodeDefinition().getAddress().getAddress().getBytes();
	}

	/** The group of nodes this node belongs to: the engine's simulation. */
	default Simulation getParent() {
		return getSimulation();
	}
}
