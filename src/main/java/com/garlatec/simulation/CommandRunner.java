/*
 * Runs one command handler on its own thread. Set the arguments before start(). getResult returns
 * null while the command is still running, when it failed, or when the handler returned null.
 */
package com.garlatec.simulation;

import com.garlatec.util.command.CommandHandler;
import com.garlatec.util.command.CommandLine;

import java.util.List;

class CommandRunner extends Thread {
	
	private final CommandHandler handler;
	private List<String> arguments;
	private Object result;
	
	CommandRunner(CommandHandler handler) {
		this.handler = handler;
	}
	
	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}
	
	public String getResult() {
		return result == null ? null : result.toString();
	}
	
	@Override
	public void run() {
		try {
			
			result = handler.execute(new CommandLine(arguments));
			
		} catch (Exception ex) {
			// The exception is logged, so result stays null and getResult returns null.
			SimulationLoggers.rootLogger.error(new Object[] { "error while excuting : ", arguments }, ex);
		}
	}
}
