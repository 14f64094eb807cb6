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
	
	/**
	 * Returns null when the type is disabled, not handled, or needs a different engine model. When
	 * loadFromFile is set and the store yields at least one log, the file-based sender takes
	 * priority over the built-in generators.
	 */
	public static LogSender create(int type, LogSender2 g, boolean loadFromFile) throws DataDefinitionException {
		LogSender l = null;
		if(g.getProtocolVersion() < 3) {
			// below protocol version 3 only type 1 is sent, as XDR logs
			if(type != 1 || !g.getSimulationItem().getConfig().isLogTypeEnabled(type))
				return l;
			try {
				return new XdrLogSender(g);
			} catch(SimulationException re) {
				if (LogSender2.LOGGER.isDebugEnabled()) {
					g.logDebug("problem - can't send XDR logs. " + re);
				}
				LogSender2.LOGGER.error(g.getSimulationItem().getConfig().getName() + "problem in initialization of XDR log sending", re);
				return l;
			}
		}
		if(!g.getSimulationItem().getConfig().isLogTypeEnabled(type))
			return l;
		boolean needFile = LogFileStore.requiresFile(type);
		if(needFile && loadFromFile) {
			List logs = LogFileStore.loadLogs(g.getSimulationItem().getConfig().getPath(), type);
			if(logs != null && !logs.isEmpty())
				l = new FileLogSender(g, logs, type, LogFileStore.options);
		}
		g.logDebug(" generator for " + type + " file? " + (l == null));
		if(l != null) 
			return l;
		switch(type) {
			case 0:
				l = new RefreshTask(g);
				break;
			case 1:
				l = new ConfigGenerator(g);
				break;
			case 3:
				l = new ScanGenerator(g);
				break;
			// Only model 14 gets a generator for this type. Other models get null.
			case 8:
				if(g.getSimulationItem().getConfig().getModel() == 14)
					l = new TableEntryCommand(g, 100, 10000);
				break;
			case 11:
				l = new StatusPacket(g);
				break;
			case 12:
				l = new SlotListPacket(g);
				break;
			case 13:
				l = new DeviceListGenerator(g);
				break;
			case 17:
				l = new PeerListPacket(g);
				break;
			case 16:
				l = new ItemListPacket(g);
				break;
			case 18:
				l = new ScorePacket(g);
				break;
			case 21:
				l = new BonusPacket(g);
				break;
			case 22:
				l = new EngineListUpdate(g);
				break;
			case 24:
				l = new RatePacket(g);
				break;
			case 26:
				l = new TableRowCommand(g, 100, 10000);
				break;
			// Model 14 keeps PlayerStatePacket, because the later checks only match 5003 and 4059.
			// Any other model gets null.
			case 14:
				if(g.getSimulationItem().getConfig().getModel() == 14)
					l = new PlayerStatePacket(g, 14);
				if(g.getSimulationItem().getConfig().getModel() == 5003)
					l = new EngineStatePacket(g);
				else if(g.getSimulationItem().getConfig().getModel() == 4059)
					l = new EngineStatePacket(g);
				break;
			case 15:
				l = new PlayerStatePacket(g, 15);
				break;
			case 10:
				l = new RandomizedTask(g);
				break;
			case 25:
				l = new StatePacket(g);
				break;
			case 27:
				l = new KeepAlivePacket(g);
				break;
			case 28:
				l = new LoadTask(g);
				break;
			case 30:
				l = new SessionPacket(g);
				break;
			case 31:
				l = new AuthPacket(g);
				break;
			case 36:
				l = new SyncPacket(g);
				break;
			case 35:
				// Created only when the extended logs template is enabled.
				if(SimulationTemplates.EXTENDED_LOGS.getValue())
					l = new ConfigPacket(g);
				break;
		}
		return l;
	}
}
