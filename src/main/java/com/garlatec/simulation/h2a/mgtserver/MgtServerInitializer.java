/*
 * Command-line initializer that parses options and, for the "firewall" type, creates firewall
 * clusters through the inherited createFirewallByType. One ManagementServer and one LogServer are
 * shared across all passes. Control runs from main through launch to runInit; any exception is
 * logged, printed in formatted form, and ends the process with exit code -1.
 */
package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.LogServer;
import com.garlatec.h2a.mgtserver.ManagementServer;
import com.garlatec.util.error.DataException;
import com.garlatec.util.errors.ErrorFormatter;
import com.garlatec.util.EntryPoint;
import com.garlatec.util.cli.OptionParser;

import java.util.List;

public class MgtServerInitializer extends MgtServerBase
{
	private MgtServerInitializer(String []args) throws DataException
	{
		super(args);
	}
	
	@EntryPoint
	public static void main(String[] args)
	{
		launch(args);
	}

	public static void launch(String []args)
	{
		try
		{
			// runInit builds a second instance from the same args, and the prefix is set on that
			// second instance, not on the one runInit runs on.
			new MgtServerInitializer(args).runInit(args);
		}
		catch (Exception e)
		{
			rootLogger.error("failed",e);
			System.out.println(ErrorFormatter.format(e));
			System.exit(-1);

		}
	}
	
	public void runInit(String []args) throws Exception
    {
		MgtServerInitializer initializer = new MgtServerInitializer(args);
		OptionParser parser = new OptionParser(OPTIONS);
		parser.parse(args);
		List<String> remaining = parser.getRemaining();

       	// This check comes before the help check, so usage is printed only when commands are
       	// present and the run is not standalone.
       	if (parser.isStandalone() || !parser.hasCommands())
       	{
       		processEnvironment(null);
       		return;
       	}
       	if (OptionParser.HELP.isSet(parser))
       	{
       		printUsage("MgtServerInitializer");
       		return;
       	}
       	if (DELETE_CLUSTERS_OPT.isSet(parser))
       	{
       		System.err.println("delete not supported for xml import file generation");
       		// A delete request only prints a notice and then processes the "TestEnv" environment.
       		processEnvironment("TestEnv");
       		return;
       	}
        	
       	int numberOfClusters = NUMBER_OF_CLUSTERS_OPT.getInt(parser);
       	int numberOfNodes = NODE_PER_CLUSTER_OPT.getInt(parser);
       	String contactNet = CONTACT_NET_OPT.getValue(parser);
       	String passwd = OTP_OPT.getValue(parser);
       	String type;

       	initializer.setPrefix(passwd);
			
		// These two server objects are created once and passed to every firewall creation pass.
		ManagementServer managementServer = new ManagementServer("Local Management Server",null);
		LogServer logServer = new LogServer("Local Log Server",null);

       try
       {    
            // The loop runs once per requested node and re-reads the type on each pass. Only the
            // exact type "firewall" creates anything; types containing "IPS" or "sensor", and
            // "analyzer", do nothing. For example, 3 nodes of type "firewall" call
            // createFirewallByType three times.
            for (int no = 0; no < numberOfNodes; no++)
            {
            	// skipLoops is only honored from the second pass on, so the first pass always
            	// runs.
            	if (no > 0 && MgtServerBase.skipLoops) break;
            	type = TYPE_OPT.getValue(parser);
            	
            	if (type.equals("firewall"))
            	{
            		createFirewallByType(contactNet,numberOfClusters,managementServer,logServer);
            		continue;
            	}           	
                if(type.indexOf("IPS")>=0)
                {
                	continue;
                }
                if(type.indexOf("sensor")>=0)
                {
                	continue;
                }
                if (type.equals("analyzer"))
                {

                }
            }
    	} 
    	finally
    	{
    		// This is printed in finally, so it also appears when a pass throws; in that case the
    		// report on remaining commands is skipped.
    		System.out.println("Terminated.");
    	}
    	// Arguments left over after option parsing are only reported, never executed.
    	if (!remaining.isEmpty())
    	{
        	System.out.println("These commands are not taken in account in init mode ( creation or deletion of clusters) : " + remaining);
    	}
    	
    }

}
