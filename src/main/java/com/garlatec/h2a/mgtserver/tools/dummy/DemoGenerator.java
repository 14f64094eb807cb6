/*
 * Builds a demo configuration directory from a DemoRequest. Engine clusters are selected by name,
 * and CommandGenerator turns each node of a selected cluster into a DummyHandle. The script then
 * gets, for each handle in turn, the node's definition line followed by the commands the request's
 * filter selects. Last, an empty output file is created next to the script.
 */
package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.h2a.api.lookup.ElementLookup;
import com.garlatec.h2a.element.ElementReference;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.core.LogDefaults;
import com.garlatec.h2a.mgtserver.core.ManagementDefaults;
import com.garlatec.h2a.mgtserver.core.PolicyDefaults;
import com.garlatec.h2a.mgtserver.core.TemplateDefaults;
import com.garlatec.net.contact.ContactRegistry;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a runnable demo configuration into the request's directory: a script of engine commands for
 * the requested clusters of the management server ("*" = all) and the empty output file.
 */
public class DemoGenerator {
	public static final String SCRIPT_NAME = "demo.script";

	private final DemoRequest request;

	public DemoGenerator(DemoRequest request) {
		this.request = request;
	}

	public void generate(boolean licensed) throws Exception {
		File dir = request.getConfiguration();
		// An existing directory is accepted as is; otherwise mkdirs must succeed, or generation
		// stops before any file is written.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create the demo configuration " + dir);
		ElementReference[] refs = request.getReferences();
		CommandGenerator generator = new CommandGenerator(ContactRegistry.getInstance());
		// The references come in the order management, log, policy, template; a null entry falls
		// back to the server default.
		generator.setManagement(refs[0] != null ? refs[0] : new ElementReference(ManagementDefaults.DEFAULT));
		generator.setLog(refs[1] != null ? refs[1] : new ElementReference(LogDefaults.DEFAULT));
		generator.setPolicy(refs[2] != null ? refs[2] : new ElementReference(PolicyDefaults.DEFAULT));
		generator.setTemplate(refs[3] != null ? refs[3] : new ElementReference(TemplateDefaults.DEFAULT));
		List<DummyHandle> handles = new ArrayList<DummyHandle>();
		List<String> names = request.getClusters();
		for (Object c : ElementLookup.findAll(EngineCluster.class)) {
			EngineCluster cluster = (EngineCluster) c;
			// "*" takes every engine cluster; otherwise a cluster's name must equal one of the
			// requested names.
			if (names.contains("*") || names.contains(cluster.getName()))
				generator.generate(cluster, handles, licensed);
		}
		// The request's filter is copied into a CommandFilter, so that commandsFor yields either
		// all attribute set commands ("all") or one plugin activation at the given level.
		CommandFilter filter = new CommandFilter(request.getFilter().getName(), request.getFilter().getLevel());
		// FileWriter without append replaces any earlier script, and try-with-resources closes it
		// even when writing fails.
		try (PrintWriter w = new PrintWriter(new FileWriter(new File(dir, SCRIPT_NAME)))) {
			for (DummyHandle handle : handles) {
				for (String line : handle.getConfigLines())
					w.println(line);
				for (Object line : CommandGenerator.commandsFor(handle, filter))
					w.println(line);
			}
		}
		// createNewFile leaves an existing output file untouched and only creates a missing one.
		new File(dir, DemoLicense.OUTPUT_FILE_NAME).createNewFile();
	}
}
