package com.garlatec.h2a.mgtserver.tools;

import com.garlatec.util.cli.FlagOption;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.error.DataException;
import com.garlatec.util.errors.ErrorFormatter;
import com.garlatec.util.settings.Settings;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the command line tools: parses the key=value words against a copy of the tool's option
 * definitions (the definitions are shared statics), then prints the usage or generates.
 */
public abstract class CommandLineTool
{
	private final OptionParser options;

	protected CommandLineTool(String[] args, OptionParser definitions)
	{
		options = new OptionParser(definitions);
		options.parse(args);
	}

	/**
	 * Builds the tool from its (String[]) constructor; help=true prints the usage, anything else
	 * generates. Returns on success; a failure is printed and ends the process with -1.
	 */
	public static void launch(Class<? extends CommandLineTool> type, String[] args)
	{
		try
		{
			Constructor<? extends CommandLineTool> constructor = type.getDeclaredConstructor(String[].class);
			constructor.setAccessible(true);
			CommandLineTool tool = constructor.newInstance((Object) args);
			if (OptionParser.HELP.getBoolean(tool.getOptions()))
			{
				tool.printUsage(type.getSimpleName());
			}
			else
			{
				tool.generate();
			}
		}
		catch (Exception e)
		{
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			System.out.println(ErrorFormatter.format(cause));
			System.exit(-1);
		}
	}

	public OptionParser getOptions()
	{
		return options;
	}

	public Settings getSettings()
	{
		return options;
	}

	/** Every valued option without a default must be given. */
	protected void validateOptions(OptionParser parser) throws DataException
	{
		for (Option option : parser.getOptionMap().values())
		{
			if (!(option instanceof FlagOption) && option.getValue(parser) == null)
			{
				throw new DataException("Missing option " + option.getName() + "=<value> ("
						+ option.getDescription() + ")");
			}
		}
	}

	public void generate() throws Exception
	{
	}

	protected void printUsage(String command)
	{
		options.printUsage(command);
	}
}
