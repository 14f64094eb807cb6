package com.garlatec.simulation.h2a.mgtserver.demo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One demo configuration: a directory under the simulation directory holding the scripts of engine
 * commands (*.script, *.txt) and the output file the demo engine writes to. Equal by name, directory and
 * host, as it is the key of the running demos.
 */
public class DemoLicense implements Serializable {
	public static final String OUTPUT_FILE_NAME = "output.log";
	public static final String RUNNING = "running", STOPPED = "stopped";

	private final String name;
	private final File simulationDir;
	private final File directory;
	private final String host;
	private DemoScenario currentScript;
	private long created;
	private long startTime;
	private long stopTime;

	public DemoLicense(String name, File simulationDir, File directory, String host) {
		this.name = name;
		this.simulationDir = simulationDir;
		this.directory = directory;
		this.host = host;
		reload();
	}

	/** A configuration is valid when its directory holds a script to run. */
	public boolean isValid() {
		return directory.isDirectory() && !getRunnableScripts().isEmpty();
	}

	/** Reads the directory again (after a generation). */
	public void reload() {
		created = directory.lastModified();
	}

	public List<DemoScenario> getRunnableScripts() {
		List<DemoScenario> scripts = new ArrayList<DemoScenario>();
		File[] files = directory.listFiles(new ScriptFileFilter(this));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				scripts.add(new DemoScenario(f));
		}
		return scripts;
	}

	public void setCurrentScript(DemoScenario script) {
		currentScript = script;
	}

	public File getScriptFile() {
		return currentScript == null ? null : currentScript.getFile();
	}

	/** The engine's template is the configuration itself: the engine gets its name. */
	public DemoScenario getTemplate() {
		return new DemoScenario(directory);
	}

	public File getOutputFile() {
		return new File(directory, OUTPUT_FILE_NAME);
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public File getDirectory() {
		return directory;
	}

	/** Configurations hold no sub-configurations. */
	public List<DemoLicense> getChildLicenses() {
		return null;
	}

	public Object getStatus() {
		return startTime > stopTime ? RUNNING : STOPPED;
	}

	public boolean isEnabled() {
		return isValid();
	}

	/** Time the directory was last written (epoch ms). */
	public long getCreated() {
		return created;
	}

	/** Time the last run of this configuration ended (epoch ms), 0 when none did. */
	public long getExpires() {
		return stopTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DemoLicense))
			return false;
		DemoLicense l = (DemoLicense) o;
		return name.equals(l.name) && directory.equals(l.directory) && Objects.equals(host, l.host);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, directory, host);
	}

	@Override
	public String toString() {
		return "Demo " + name + " (" + directory + ")";
	}
}
