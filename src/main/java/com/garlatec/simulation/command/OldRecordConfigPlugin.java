package com.garlatec.simulation.command;

/**
 * Records the configurations sent by the management server to engines before 3.0.0. Their upload is
 * the same as the one RecordConfigurationPlugin records (the code tells no difference).
 */
public class OldRecordConfigPlugin extends RecordConfigurationPlugin {

	public OldRecordConfigPlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}
}
