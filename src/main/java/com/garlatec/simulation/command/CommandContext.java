package com.garlatec.simulation.command;

import com.garlatec.simulation.services.upgrade.RecordUpgradeCommand;
import com.garlatec.util.console.AddOnExtension;
import com.garlatec.util.text.ExceptionFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Command context for the dummy engine.
 * 
 */
public class CommandContext extends AbstractCommandRegistry
{
	/**
	 * A static instance for simulation.
	 */
	public final static CommandContext instance = new CommandContext();
	
	/**
	 * Not thread safe.
	 */
	private final Map<String, CommandRegistry> libs = new HashMap<String, CommandRegistry>();

	/**
	 * Get static instance.
	 */
	public static CommandContext getInstance()
	{
		// Built at class load, so the default commands are registered once for this shared
		// instance.
		return instance;
	}
	
	/**
	 * Create a context and his default set of commands.
	 */
	public CommandContext()
	{
		// Calls the overridable registerCommands from the constructor, so a subclass override runs
		// before that subclass's own fields are initialized.
		registerCommands();
	}
	
	/**
	 * Register all commands for the engine context.
	 * 
	 * All classes implementing the process commands must be declared here.
	 */
	public void registerCommands()
	{
		// A later put with an existing name replaces the earlier command, so names must stay
		// unique.
		Map<String, PluginConfig> cmds = getCommands();

		PluginConfig cmd;
	
		// add internal error testing handler to default context
		cmd = new InternalErrorCommand();
		cmds.put(cmd.getName(), cmd);
		
		// add sleep handler to default context
		cmd = new DelayCommand();
		cmds.put(cmd.getName(), cmd);
		
		// add PR9783 to default context
		cmd = new ConfigIdCommand();
		cmds.put(cmd.getName(), cmd);

		// add PR RecordConfiguration to default context
		cmd = new RecordConfigurationCommand();
		cmds.put(cmd.getName(), cmd);
				
		// add PR OldRecordConfig to default context (old Management Center)
		cmd = new OldRecordConfigCommand();
		cmds.put(cmd.getName(), cmd);
		
		// add RecordUpgrade handler to default context
		cmd = new RecordUpgradeCommand();
		cmds.put(cmd.getName(), cmd);
			
		// add FBCommands handler to default context
		cmd = new FBCommandsCommand();
		cmds.put(cmd.getName(), cmd);

		// add BigSgInfo handler to default context
		cmd = new BigSgInfoCommand();
		cmds.put(cmd.getName(), cmd);
				
		// add PolicyApplyFail handler to default context
		cmd = new PolicyApplyFailCommand();
		cmds.put(cmd.getName(), cmd);
	}
	
	public PluginConfig findCommand(String cmdName)
	{
		PluginConfig result = super.findCommand(cmdName);
		// Only names not starting with '.' and shaped like "lib.cmd" fall back to loaded
		// registries; a name with two dots is not found.
		if ((result == null) && (cmdName.indexOf('.')!=0))
		{
			String path[] = cmdName.split("\\."); 
			if (path.length==2)
			{
				CommandRegistry lib = libs.get(path[0]);
				if (lib!=null)
				{
					result = lib.findCommand(path[1]);
				}
			}
		}
		
		return result;
	}

	public String getName()
	{
		return "context";
	}

	@Override
	public String describe()
	{
		// Own commands first, then each loaded registry appended as ", registry(name): commands".
		String res = super.describe();
		Iterator<CommandRegistry> i = libs.values().iterator();
		while (i.hasNext())
		{
			CommandRegistry lib = i.next();
			res = res + ", registry(" + lib.getName() + "): " + lib.describe();
		}
		return res ;
	}

	public CommandRegistry getRegistry(String path)
	{
		return libs.get(path);
	}

	/**
	 * Load a registry class by name and register it under its own name.
	 */
	public CommandRegistry loadRegistry(String name) throws Exception
	{
		Class cl = Class.forName(name);
		CommandRegistry result = (CommandRegistry)cl.newInstance();
		String rname = result.getName();
		
		// A registry with an existing name replaces the earlier one; the class needs an accessible
		// no-argument constructor.
		libs.put(rname, result);
		
		return result;
	}
	
	public String describeError(Exception ex) {
		String msg = "error or not found";
    	
		try
        {
        	// Rethrows ex only to pick a message by its type: reflection failures get a fixed
        	// text, others the formatted exception.
        	throw ex;
        }
        catch (InstantiationException e)
        {
        	msg = "instantiation exception";
        }
        catch (IllegalAccessException e)
        {
        	msg = "illegal access exception";
        }
        catch (ClassNotFoundException e)
        {
        	msg = "class not found exception";
        }
        catch (Exception e)
        {
        	msg = ExceptionFormatter.format(e);
        }
        return msg;
	}
	
	/**
	 * Return an AddOn extension for this type of command.
	 * 
	 */
	public AddOnExtension getAddOnExtension() {
		return null;
	}
}
