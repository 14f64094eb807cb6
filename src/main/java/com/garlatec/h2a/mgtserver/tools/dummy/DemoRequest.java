package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.h2a.element.ElementReference;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A request to generate a demo configuration: the clusters to take (names, "*" = all), the commands per
 * node, and the management, log, policy and template elements the nodes use (null = the server's
 * defaults).
 */
public class DemoRequest implements Serializable {
	private final String name;
	private final List<String> clusters;
	private final DemoFilter filter;
	private final ElementReference[] references;
	private final long time = System.currentTimeMillis();
	private File configuration;

	public DemoRequest(String name, List<String> clusters, String base, boolean all, DemoFilter filter,
			ElementReference management, ElementReference log, ElementReference policy, ElementReference template,
			boolean verbose, boolean virtual, boolean licensed) {
		this.name = name;
		this.clusters = clusters;
		this.filter = filter;
		this.references = new ElementReference[] { management, log, policy, template };
	}

	public List<String> getClusters() {
		return clusters;
	}

	public DemoFilter getFilter() {
		return filter;
	}

	/** The management, log, policy and template references, in that order. */
	public ElementReference[] getReferences() {
		return references;
	}

	/** The request's name and time, e.g. "all-20240101-120000-000". */
	public String getSuffix() {
		return name + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date(time));
	}

	/** Also makes the directory, so the new configuration is listed while it is generated. */
	public void setConfiguration(File configuration) {
		this.configuration = configuration;
		configuration.mkdirs();
	}

	public File getConfiguration() {
		return configuration;
	}

	@Override
	public String toString() {
		return "DemoRequest " + name + " " + clusters + " -> " + configuration;
	}
}
