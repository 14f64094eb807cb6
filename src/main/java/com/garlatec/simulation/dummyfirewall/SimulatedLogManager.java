/*
 * Handles commands for simulated log firewalls (LogSenderTool) and a list of log files to send to
 * a log server. handleCommand routes command ids 5, 7, 10 and 11 to sending, file loading, record
 * sending and a status lookup, and passes the rest to FirewallCommandHandler. Firewalls are found
 * by "last", "#position" or node name. Both lists are created by their getters on first use. A
 * single shared instance is set by init and read by getInstance.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.h2a.log.logserver.LogServerException;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.simulation.FirewallCommandHandler;
import com.garlatec.simulation.Simulation;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.util.command.CommandLine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SimulatedLogManager extends FirewallCommandHandler {


  public static final String LOG_FILE_PREFIX = "h2a.log.";


  private static SimulatedLogManager instance;

  /**
   * Defaults to the template value and is handed to each firewall created later, so setHost
   * affects only firewalls made after the call.
   */
  public  String host = SimulationTemplates.logServerAddress.getValue();


  private boolean debug, verbose;
  /**
   * Null until getFirewallList runs; until then findFirewall returns null and getFirewalls returns
   * null.
   */
  private List<LogSenderTool> firewalls;
  /**
   * Indexed by a firewall's log file index in sendLogs, and paired by order with firewalls in
   * sendPendingLogs.
   */
  private List<File> logFiles;
  private Simulation env;


  /**
   * Set by defineExistingNodes and cleared by stopSending.
   */
  private boolean sending = false;

  public SimulatedLogManager(Simulation environment) {
    this.env = environment;
  }


  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  @Override
  protected String createFirewall(CommandLine args) {
    return createFirewall2(args);
  };

  @Override
  protected String destroyFirewall(CommandLine args) {
    // Removes the firewall resolved by findFirewall, so "last" and "#n" work here as well as
    // names.
    if(!args.hasArguments()) return "need name parameter";
    LogSenderTool firewall = findFirewall(args.getArgument(0));
    if(firewall != null) {
      firewalls.remove(firewall);
      return "destroyed: " + firewall.toString();
    }
    return "not found";
  };

  @Override
  protected List<LogSenderTool> getFirewalls() {
    return firewalls;
  };


  @Override
  public Object handleCommand(CommandLine args) {

    switch(getCommandId(args.getCommand())) {
    case 5:
      return sendLogs(args);
    case 7:
      return addLogFiles(args);
    case 10:
      return sendFirewallLogs(args);
    case 11:{
        String ret = null;
        if(args.hasArguments()) {
          String name = args.getArgument(0);
          LogSenderTool fw = findFirewall(name);
          if(fw != null)
            ret = fw.toString();
          else ret = "node:" + name + " not found";

        } else {
          ret = "expect #position or node name as argument";
        }
        return ret;

      }
    default:
      return super.handleCommand(args);
    }
  }


  /**
   * Without arguments, sends all pending pairs. Otherwise it clears the firewall's status before
   * sending. A LogServerException turns the result into "KO", followed directly by the firewall's
   * text.
   */
  private String sendLogs(CommandLine args) {
    if(!args.hasArguments()) {
      return sendPendingLogs() ? "OK" : "KO";
    }
    LogSenderTool fw = findFirewall(args.getArgument(0));
    if(fw == null) return "Error: simulated log firewall not found";
    // A negative log file index means no log file is attached; a non-negative one indexes logFiles.
    if(fw.getLogFileIndex() < 0) return "Error: no file attached for" + fw;
    String result = "OK";
    fw.setStatus("");
    try {
      fw.sendLogs(logFiles.get(fw.getLogFileIndex()));
    } catch (LogServerException e) {
      result = "KO";

    }
    return result + fw;
  }

  @Override
  protected String configureFirewall(CommandLine args) {
    String ret;
    if(args.hasArguments()) {
      LogSenderTool fw = findFirewall(args.getArgument(0));
      if(fw != null) {
        fw.parseArguments(args);
        ret = fw.toString();
      } else {
        ret = "Error: not found";
      }
    } else {
      ret = "Error: need firewall log name";
    }
    return ret;
  }


  /**
   * Pairs the first firewall with the first file, the second with the second, and so on, stopping
   * at the shorter list. With 3 firewalls and 2 files, only two sends happen. Any exception ends
   * the rest and returns false.
   */
  private boolean sendPendingLogs() {
    System.out.println("sending logs...");
    try {
      logDebug("looking for files to send...");

      Iterator<LogSenderTool> i = firewalls.iterator();
      Iterator<File> j = logFiles.iterator();
      while(i.hasNext() && j.hasNext()) {
        logDebug("Looking for a file and a simulated FW!");
        LogSenderTool fw = i.next();
        File f = j.next();
        fw.sendLogs(f);
      }


    } catch(Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }


  public void logDebug(String msg) {
    if(debug) System.out.println(msg);
  }

  public void logVerbose(String msg) {
    if(verbose) System.out.println(msg);
  }


  public void setDebug(boolean debug) {

    this.debug = debug;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  // accepts "last", "#<position>" or a node name
  public LogSenderTool findFirewall(String name) {
    // "last" on an empty list gives position -1 and falls through to a name search. "#" with an
    // unparsable number logs an error and uses position 0. A position out of range throws
    // IndexOutOfBoundsException to the caller. Example: "#2" returns the third firewall.
    LogSenderTool ret = null;
    if(firewalls == null) return ret;
    int position = -1;
    if(name.equalsIgnoreCase("last")) position = firewalls.size() - 1;
    if(name.startsWith("#")) {
      position = 0;
      try {
        position = Integer.parseInt(name.substring(1));
      } catch(Exception e) {
        SimulationLoggers.rootLogger.error("Expects an Integer got " + name, e);
      }
    }
    try {
      if (position >= 0) {
        return firewalls.get(position);
      }
    } catch(Exception e) {
      throw e;
    }

    Iterator<LogSenderTool> i = firewalls.iterator();
    while(i.hasNext()) {
      ret = i.next();
      // Names are compared exactly, case included, with the manager's name; the first match wins.
      if(name.equals(ret.getManager().getName())) return ret;
    }
    return null;

  }

  @Override
  public String addFirewall(CommandLine args) {
    List lf = getFirewallList();
    String ret = null;
    // Needs a source ("last", "#n" or a name) plus more arguments; those after the source configure
    // the copy.
    if (args.getArgumentCount() > 1) {
      // The source is copied, so the new firewall starts with the source's settings before the
      // arguments are applied.
      LogSenderTool fw = findFirewall( args.getArgument(0));
      if (fw != null) {
        fw = fw.copy();
        if (args.getArgumentCount() > 1) {
          fw.parseArguments(new CommandLine(args.getArgumentsFrom(0)));
        }
        if (env != null) {

          // The copy takes the status of the simulation node that has the same node id.
          fw.setStatus(env.findNode(fw.getManager().getClusterNodeId().getNodeId()).getStatus());
        }

        // lf is the same list as firewalls, so the copy becomes "last".
        lf.add(fw);

        ret = fw.toString();

      } else ret = "no such firewall";
    } else ret = "error, dup [last|<nodename>]";
    return ret;
  }


  public List<LogSenderTool> getFirewallList() {
    if(firewalls == null) firewalls = new ArrayList<LogSenderTool>();
    return firewalls;
  }

  public List<File> getLogFileList() {
    if(logFiles == null) logFiles = new ArrayList<File>();
    return logFiles;
  }

  /**
   * A path that is not a directory is added as it is, whether or not it exists. For a directory,
   * files matching the prefix are appended, using "h2a.log." unless a second argument gives
   * another prefix. An empty match returns a message and adds nothing.
   */
  public String addLogFiles(CommandLine args) {
    StringBuffer buffer = new StringBuffer();
    String filename = args.getArgument(0);
    String nl = System.getProperty("line.separator");

    File repo = new File(filename);
    String prefix = LOG_FILE_PREFIX;

    if(!repo.isDirectory()) {
      //one file manipulation
      getLogFileList().add(repo);
      buffer.append("added file " + repo.toString());
    } else {
      if(args.getArgumentCount() > 1) {
        prefix = args.getArgument(1);
      }

      File[] logfiles = repo.listFiles(new PrefixFilenameFilter(this).withPrefix(prefix));
      if(logfiles.length == 0) {
        return "no file in " + filename + "to send to the Log Server";
      }
      for(File f : logfiles){
        buffer.append("found file " + f.getAbsolutePath() + nl);
      }
      // Files are appended in the order listFiles returns them, which is not sorted.
      getLogFileList().addAll(Arrays.asList(logfiles));

    }
    return buffer.toString();
  }


  public String createFirewall2(CommandLine args) {
    LogSenderTool fw = new LogSenderTool(env);
    // The host is set before parseArguments runs on the new firewall.
    fw.setLogServer(host);
    fw.parseArguments(args);

    if (env != null) {
      fw.setStatus(env.findNode(fw.getManager().getClusterNodeId().getNodeId()).getStatus());
    }

    // Appended at the end, so "last" finds it next.
    getFirewallList().add(fw);
    return fw.toString();
  }

  public String sendFirewallLogs(CommandLine args) {
    String posOrName = args.getArgument(0);
    LogSenderTool fw = findFirewall(posOrName);
    if(fw == null) return posOrName + "not found";
    String ret;
    fw.setStatus("");
    boolean dumpRes = true;
    // The second argument is read as a boolean; without it, dumpRes stays true.
    if(args.getArgumentCount() > 1) {
      dumpRes = args.getBoolean(1);
    }
    ret = fw.sendRecords(dumpRes) ? "OK" : "KO";
    return ret + " " + fw;
  }

  public static SimulatedLogManager getInstance() {
    return instance;
  }


  /**
   * Builds a "create clusterid=.. nodeid=.." command for each node and creates a firewall from it.
   * Any Throwable is recorded as a failure line for that node, and the loop carries on with the
   * rest.
   */
  public String defineExistingNodes(TreeSet<DummyNode> nodes) {
    String ret = "define existing nodes into logd\n";

    sending = true;
    for(DummyNode c : nodes) {
      List<String> args = Arrays.asList("create", "clusterid=" + c.getClusterId(), "nodeid=" + c.getNodeId());
      try {
        String res = createFirewall(new CommandLine(args));
        if(res != null) ret += res + "\n";
      } catch(Throwable t) {
        ret += "log " + args + ": fail\n";
      }

    }
    return ret;

  }

  public void stopSending() {
    sending = false;
  }

  public boolean isSending() {
    return sending;
  }

  public static void init(Simulation env) {
    // Replaces the shared instance; getInstance returns null until this runs.
    instance = new SimulatedLogManager(env);
  }
}
