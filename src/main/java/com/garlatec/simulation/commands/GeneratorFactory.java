/*
 * Picks a record generator for a numeric log type. Owners below protocol version 3 get only an XDR
 * sender for type 1. Newer owners get a file-backed sender when the type needs a file, loading is
 * requested and the stored logs are non-empty; otherwise they get a generator chosen by type. Null
 * is returned for disabled types, unlisted types and failed XDR setup.
 */
package com.garlatec.simulation.commands;

import com.garlatec.errors.SimulationException;
import com.garlatec.dataserver.datadefinitions.DataDefinitionException;
import com.garlatec.h2a.mgtserver.tools.dummy.LogFileStore;
import com.garlatec.simulation.EngineListUpdate;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.dummyfirewall.FileLogSender;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.simulation.dummyfirewall.XdrLogSender;

import java.util.List;

/**
 * Factory for creating generators.
 */
public final class GeneratorFactory {
	
	public static LogSender create(int type, LogSender2 owner, boolean loadFromFile) throws DataDefinitionException {
		LogSender sender = null;
		if(owner.getProtocolVersion() < 3) {
			// below protocol version 3 only type 1 is sent, as XDR logs
			if(type != 1 || !owner.getSimulationItem().getConfig().isLogTypeEnabled(type))
				return sender;
			try {
				return new XdrLogSender(owner);
			} catch(SimulationException re) {
				if (LogSender2.LOGGER.isDebugEnabled()) {
					owner.logDebug("problem - can't send XDR logs. " + re);
				}
				LogSender2.LOGGER.error(owner.getSimulationItem().getConfig().getName() + "problem in initialization of XDR log sending", re);
				// Setup failure is logged and reported as null, so callers must handle a missing
				// sender.
				return sender;
			}
		}
		// Checked before any file loading, so a disabled type never reads logs.
		if(!owner.getSimulationItem().getConfig().isLogTypeEnabled(type))
			return sender;
		boolean needFile = LogFileStore.requiresFile(type);
		if(needFile && loadFromFile) {
			// Logs are read from the config's path for this type; a null or empty result falls
			// through to the built-in generators below.
			List logs = LogFileStore.loadLogs(owner.getSimulationItem().getConfig().getPath(), type);
			if(logs != null && !logs.isEmpty())
				sender = new FileLogSender(owner, logs, type, LogFileStore.options);
		}
		// The flag printed is true when no file sender was built.
		owner.logDebug(" generator for " + type + " file? " + (sender == null));
		if(sender != null) 
			return sender;
		switch(type) {
			case 0:
				sender = new RefreshTask(owner);
				break;
			case 1:
				sender = new ConfigGenerator(owner);
				break;
			case 3:
				sender = new ScanGenerator(owner);
				break;
			case 8:
				// Type 8 yields a generator only for model 14; other models get null.
				if(owner.getSimulationItem().getConfig().getModel() == 14)
					sender = new TableEntryCommand(owner, 100, 10000);
				break;
			case 11:
				sender = new StatusPacket(owner);
				break;
			case 12:
				sender = new SlotListPacket(owner);
				break;
			case 13:
				sender = new DeviceListGenerator(owner);
				break;
			case 17:
				sender = new PeerListPacket(owner);
				break;
			case 16:
				sender = new ItemListPacket(owner);
				break;
			case 18:
				sender = new ScorePacket(owner);
				break;
			case 21:
				sender = new BonusPacket(owner);
				break;
			case 22:
				sender = new EngineListUpdate(owner);
				break;
			case 24:
				sender = new RatePacket(owner);
				break;
			case 26:
				sender = new TableRowCommand(owner, 100, 10000);
				break;
			case 14:
				// Model 14 gets a PlayerStatePacket, models 5003 and 4059 get an
				// EngineStatePacket, and any other model gets null, since the later checks match
				// only those two.
				if(owner.getSimulationItem().getConfig().getModel() == 14)
					sender = new PlayerStatePacket(owner, 14);
				if(owner.getSimulationItem().getConfig().getModel() == 5003)
					sender = new EngineStatePacket(owner);
				else if(owner.getSimulationItem().getConfig().getModel() == 4059)
					sender = new EngineStatePacket(owner);
				break;
			case 15:
				sender = new PlayerStatePacket(owner, 15);
				break;
			case 10:
				sender = new RandomizedTask(owner);
				break;
			case 25:
				sender = new StatePacket(owner);
				break;
			case 27:
				sender = new KeepAlivePacket(owner);
				break;
			case 28:
				sender = new LoadTask(owner);
				break;
			case 30:
				sender = new SessionPacket(owner);
				break;
			case 31:
				sender = new AuthPacket(owner);
				break;
			case 36:
				sender = new SyncPacket(owner);
				break;
			case 35:
				// Type 35 depends on the EXTENDED_LOGS template being on.
				if(SimulationTemplates.EXTENDED_LOGS.getValue())
					sender = new ConfigPacket(owner);
				break;
		}
		// Types without a case, such as 2, leave sender null.
		return sender;
	}
}
