package com.garlatec.simulation;

import com.garlatec.util.cli.OptionParser;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Values of the license templates' placeholders. Index 0 fills the header, index i the i-th
 * component: its id is the padded index and its binding the net option followed by the index.
 */
public class LicenseElements
{
	private final OptionParser options;
	private final LocalDate granted = LocalDate.now();

	public LicenseElements(OptionParser options)
	{
		this.options = options;
	}

	public Map<String, String> variables(int idx)
	{
		final String net = options.getValue("net");
		final Map<String, String> variables = new HashMap<String, String>();
		variables.put("net", net.endsWith(".") ? net + "0" : net);
		variables.put("proof", options.getValue("proof"));
		variables.put("version", options.getValue("version"));
		variables.put("granted", granted.toString());
		variables.put("expiration", granted.plusYears(1).toString());
		variables.put("id", CreateDummyCluster.formatIndex(idx));
		variables.put("ip", net + idx);
		return variables;
	}
}
