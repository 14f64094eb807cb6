/*
 * Runs one demo as a separate JVM that executes DummyEngine, and starts and stops an embedded LDAP
 * server around it. start checks that the demo's output file is readable, then schedules a
 * DemoStarter task; that task reaches the demo and the LDAP start only through the static
 * accessors at the end. runScript picks a scenario and launches the child process, whose output
 * threads write into the output file. shutdown stops LDAP, sends "kill all" over the local control
 * socket, waits, then destroys the process. The status and process fields are shared with these
 * threads, and each real status change is reported to the DemoManager host.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.mgtserver.core.TaskScheduler;
import com.garlatec.h2a.mgtserver.core.context.SystemContext;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyProperties;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.net.Hosts;
import com.garlatec.util.platform.SystemUtil;
import com.garlatec.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opends.messages.Message;
import org.opends.server.config.ConfigException;
import org.opends.server.types.DirectoryEnvironmentConfig;
import org.opends.server.types.InitializationException;
import org.opends.server.util.EmbeddedUtils;

public class DemoRunner
{
  private final DemoLicense demo;
  /**
   * Null until launchProcess gets a process from exec; shutdown only acts on a non-null process.
   */
  private Process process = null;
  /**
   * start does nothing while this is positive; runScript sets -1 when no scenario applies and stop
   * sets 0.
   */
  private int status = 0;
  private final DemoManager host;
  final String instanceDirName = "OpenDJ-DemoMode";
  final String configDirName = "config";
  
  public DemoRunner(DemoLicense demo, DemoManager host)
  {
    this.demo = demo;
    this.host = host;
  }
  
  /**
   * Runs asynchronously: the demo is not launched here but by the scheduled DemoStarter, under a
   * new SystemContext.
   */
  public void start()
  {
    if (this.status > 0) {
      return;
    }
    if ((this.demo != null) && (this.demo.getOutputFile() != null))
    {
      if ((this.demo.getOutputFile().exists()) && (this.demo.getOutputFile().canRead()))
      {
        TaskScheduler.getInstance()
          .schedule(new DemoStarter(this), new SystemContext());
        return;
      }
      SimulationLoggers.demoLogger.error(new Object[] { "Can't start new demo process", this.demo, "does not exists or not readable." });
      return;
    }
    // Reached when the demo or its output file is null; nothing is scheduled.
    SimulationLoggers.demoLogger.error(new Object[] { "Can't starting new demo process", this.demo, "not well initialized." });
  }
  
  public void runScript()
  {
    List<DemoScenario> scripts = this.demo.getRunnableScripts();
    SimulationLoggers.demoLogger.debug(new Object[] { "detected", scripts, "for", this.demo });
    if (scripts.isEmpty())
    {
      SimulationLoggers.demoLogger.error(new Object[] { "No valid script found to run in that state.", this.demo });
      setStatus(-1);
      return;
    }
    // The scenario list's own order decides which one wins, because index 0 is always taken.
    if (scripts.size() > 1) {
      SimulationLoggers.demoLogger.warn(new Object[] { "Multiple possible script to run... choosing the first one..." });
    }
    this.demo.setCurrentScript(scripts.get(0));
    
    String cp = System.getProperty("java.class.path");
    cp = cp.replace(';', ':');
    // Turns the class path into one entry per log line, for example "a.jar;b.jar" becomes "a.jar",
    // "b.jar".
    cp = cp.replace(':', '\n');
    SimulationLoggers.demoLogger.info(new Object[] { "Starting Dummy Engine", cp });
    boolean isWindows = SystemUtil.isWindows();
    // Every engine setting is a key=value program argument; on Windows the script and output paths
    // are wrapped in a backslash and a double quote on each side.
    launchProcess(new String[] { DummyProperties.DEMO_MODE + "=true", DummyProperties.PORT + "=" + getPort(), DummyProperties.TEMPLATE + "=" + this.demo.getTemplate().getFile().getName(), isWindows ? DummyProperties.SCRIPT_FILE + "=\\\"" + this.demo.getScriptFile().getAbsolutePath() + "\\\"" : DummyProperties.SCRIPT_FILE + "=" + this.demo.getScriptFile().getAbsolutePath(), isWindows ? DummyProperties.OUTPUT_FILE + "=\\\"" + this.demo.getOutputFile().getAbsolutePath() + "\\\"" : new StringBuilder().append(DummyProperties.OUTPUT_FILE).append("=").append(this.demo.getOutputFile().getAbsolutePath()).toString() });
  }
  
  /**
   * The host is notified only when the value really changes, so setting the same status twice
   * gives one callback.
   */
  public void setStatus(int status)
  {
    if (status != this.status)
    {
      this.status = status;
      this.host.statusChanged();
    }
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  private void launchProcess(String[] mainArgs)
  {
    // The class path separator is ':' except on Windows, where it is ';'.
    String pathSeparator = ":";
    
    String javaExecutable = "${SG_ROOT_DIR}/jre/bin/java";
    if (SystemUtil.isWindows())
    {
      pathSeparator = ";";
      javaExecutable = "${SG_ROOT_DIR}/jre/bin/javaw.exe";
    }
    // Resolves ${SG_ROOT_DIR}; exec below runs no shell, so nothing else would expand it.
    javaExecutable = StringUtil.expandVariables(javaExecutable);
    // Fall back to the executable name found on the PATH
    if (!new File(javaExecutable).exists()) {
      // For example "/opt/sg/jre/bin/java" becomes "java", leaving the operating system to find it
      // on the PATH.
      javaExecutable = javaExecutable.substring(javaExecutable.lastIndexOf('/') + 1);
    }
    String classPath = System.getProperty("java.class.path");
    
    ClassLoader cl = getClass().getClassLoader();
    SimulationLoggers.demoLogger.info(new StringBuilder().append("ClassLoader=").append(cl).toString());
    // With a URLClassLoader the child's class path comes from the loader's URLs instead of
    // java.class.path. Each entry is followed by the separator, so the result ends with one.
    if ((cl instanceof URLClassLoader))
    {
      classPath = "";
      URL[] urls;
      int count = (urls = ((URLClassLoader)cl).getURLs()).length;
      for (int i = 0; i < count; i++)
      {
        URL url = urls[i];
        try
        {
          // File(URI) yields a decoded local path, so "%20" in a URL becomes a space.
          classPath = new StringBuilder().append(classPath).append(new File(url.toURI()).getAbsolutePath()).toString();
        }
        catch (URISyntaxException e)
        {
          SimulationLoggers.demoLogger.error(new StringBuilder().append("could not convert URL into URI; use url directly:").append(url).toString(), e);
          classPath = new StringBuilder().append(classPath).append(url.getFile()).toString();
        }
        classPath = new StringBuilder().append(classPath).append(pathSeparator).toString();
      }
    }
    classPath = StringUtil.expandVariables(classPath);
    
    if (SystemUtil.isWindows())
    {
      javaExecutable = StringUtil.replaceAll(javaExecutable, "/", "\\");
      classPath = StringUtil.replaceAll(classPath, "/", "\\");
    }
    // Heap size in megabytes from the DEMO template, for example 512 gives "-Xmx512M".
    int memSize = SimulationTemplates.DEMO.getMemorySize();
    // Fixed prefix: the executable, the heap size, the class path, the app.id property, then the
    // main class. The mainArgs added after it therefore reach DummyEngine as program arguments.
    String[] templateArg = { (SystemUtil.isWindows()) ? new StringBuilder().append("\"").append(javaExecutable).append("\"").toString() : javaExecutable, new StringBuilder().append("-Xmx").append(memSize).append("M").toString(), "-cp", (SystemUtil.isWindows()) ? new StringBuilder().append("\"").append(classPath).append("\"").toString() : classPath, "-Dapp.id=SIMUL", DummyEngine.class.getName() };
    
    List<String> args = new ArrayList<String>();
    args.addAll(Arrays.asList(templateArg));
    args.addAll(Arrays.asList(mainArgs));
    String[] command = args.toArray(new String[args.size()]);
    try
    {
      this.process = Runtime.getRuntime().exec(command);
      InputStream is = this.process.getInputStream();
      
      File outputFile = this.demo.getOutputFile();
      
      // The child's standard output and error are copied into the demo output file by separate
      // threads.
      new ConsoleDumper(this, "DUMP_DEMO_CONSOLE", outputFile, is).start();
      // Both of the child's pipes must be read, or the child can block once a pipe buffer fills.
      new ConsoleDumper(this, "DUMP_DEMO_ERRORS", outputFile, this.process.getErrorStream()).start();
      // Skipped when exec throws; that failure is only logged, and status and process stay
      // unchanged.
      this.demo.setStartTime(System.currentTimeMillis());
      SimulationLoggers.demoLogger.info(new Object[] { "process started", command, this.process });
    }
    catch (Exception x)
    {
      SimulationLoggers.demoLogger.error(new Object[] { "error while starting :", command }, x);
    }
  }
  
  /**
   * The first setStatus(0) tells the host about the stop before shutdown. The second notifies
   * again only if something moved the status off 0 during shutdown.
   */
  public void stop()
  {
    SimulationLoggers.demoLogger.info(new Object[] { "Stopping demo process", this.demo });
    setStatus(0);
    shutdown();
    setStatus(0);
    SimulationLoggers.demoLogger.info("DemoDaemon.requestStop has request stop");
  }
  
  /**
   * Order matters: LDAP first, then a "kill all" with a 5 s read timeout, then a 2 s pause before
   * destroy. A failed send is only logged, and the process is still destroyed.
   */
  public void shutdown()
  {
    if (this.process != null)
    {
      SimulationLoggers.demoLogger.warn("Stop Demo requested");
      stopLdapServer();
      try
      {
        send("kill all", 5000);
        SimulationLoggers.demoLogger.info("Demo Dummy Engines Stopped.");
      }
      catch (IOException x)
      {
        SimulationLoggers.demoLogger.error(x);
      }
      try
      {
        Thread.sleep(2000L);
        this.process.destroy();
      }
      catch (Exception x)
      {
        SimulationLoggers.demoLogger.error(x);
      }
      // The stop time is recorded even when the send or destroy step failed.
      this.demo.setStopTime(System.currentTimeMillis());
    }
    else
    {
      SimulationLoggers.demoLogger.warn(new Object[] { "Stop demo has no started process", this });
    }
  }
  
  // Control port of the demo dummy engine
  private int getPort()
  {
    // The same port is passed to the child as its PORT argument and used by send, so both sides
    // meet on it.
    return 3022;
  }
  
  /**
   * Opens a new connection per call, writes the command line, and returns the first reply line.
   * The timeout, in ms, bounds that read; a timeout or refused connection surfaces as an
   * IOException.
   */
  public String send(String command, int timeout)
    throws IOException
  {
    SimulationLoggers.demoLogger.debug(new Object[] { "Sending command to dummy", command });
    Socket sock = new Socket(Hosts.LOCAL.toString(), getPort());
    try
    {
      sock.setSoTimeout(timeout);
      OutputStream out = sock.getOutputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
      out.write(new StringBuilder().append(command).append("\n").toString().getBytes("UTF-8"));
      out.flush();
      // Null if the engine closes the connection without replying.
      String answer = br.readLine();
      // "quit" is sent after the answer is read, so the reply is not affected by it.
      out.write("quit\n".getBytes("UTF-8"));
      out.flush();
      return answer;
    }
    finally
    {
      SystemUtil.closeQuietly(sock);
    }
  }
  
  public DemoLicense getDemo()
  {
    return this.demo;
  }
  
  /**
   * Returns true only if this call started the server; if it is already running, or setup or
   * startup fails, it returns false. The config is read from <simulation
   * dir>/OpenDJ-DemoMode/config/config.ldif.
   */
  private final boolean startLdapServer()
  {
    boolean started = false;
    int init = 0;
    if (!EmbeddedUtils.isRunning())
    {
      DirectoryEnvironmentConfig directoryENV = new DirectoryEnvironmentConfig();
      try
      {
        File serverHome = new File(new StringBuilder().append(DemoManager.getSimulationDir().getPath()).append(File.separator).append("OpenDJ-DemoMode").toString());
        File serverConfig = new File(new StringBuilder().append(serverHome.getPath()).append(File.separator).append("config").append(File.separator).append("config.ldif").toString());
        directoryENV.setServerRoot(serverHome);
        directoryENV.setConfigFile(serverConfig);
        init = 1;
      }
      catch (InitializationException ex)
      {
        SimulationLoggers.demoLogger.info("Failed to setup Demo LDAP server config: initialization exception.", ex);
      }
      // init stays 0 if setting up the environment threw, which skips startServer.
      if (init != 0) {
        try
        {
          EmbeddedUtils.startServer(directoryENV);
          started = true;
          SimulationLoggers.demoLogger.info("Demo LDAP Service started.");
        }
        catch (ConfigException ex)
        {
          SimulationLoggers.demoLogger.error("Failed to start Demo LDAP server: config exception.", ex);
        }
        catch (InitializationException ex)
        {
          SimulationLoggers.demoLogger.error("Failed to start Demo LDAP server: initialization exception.", ex);
        }
      }
    }
    return started;
  }
  
  public final void stopLdapServer()
  {
    // Does nothing when no embedded server is running, so repeated calls are harmless.
    if (EmbeddedUtils.isRunning()) {
      EmbeddedUtils.stopServer(getClass().getName(), Message.raw("Stopping Demo LDAP service...", new Object[0]));
    }
  }
  
  // Accessors used by DemoStarter
  static DemoLicense accessDemo(DemoRunner runner)
  {
    return runner.demo;
  }
  
  /**
   * Gives DemoStarter the private LDAP start; true means this call started the server.
   */
  static boolean accessStartLdapServer(DemoRunner runner)
  {
    return runner.startLdapServer();
  }
}
