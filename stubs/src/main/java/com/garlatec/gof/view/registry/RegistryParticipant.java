// Stand-in for the maker's GUI framework: a plug-in that registers services when loaded and unloaded.
package com.garlatec.gof.view.registry;

public interface RegistryParticipant {
	void registerServices() throws Exception;

	void unregisterServices();
}
