/*
 * Adds demo mode to the management server. It registers a DemoModeService as both a service and a
 * feature. During the license check it throws a ConfigurationException when demo mode is enabled
 * but the current contactable policy is not a LocalDemoPolicy. On activation it resets the
 * registered demo manager and registers a copy of it.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.feature.FeatureRegistry;
import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.h2a.lifecycle.ActivationListener;
import com.garlatec.h2a.lifecycle.StartupCheck;
import com.garlatec.h2a.mgtserver.contact.LocalDemoPolicy;
import com.garlatec.h2a.mgtserver.core.ManagementServerPlugin;
import com.garlatec.h2a.mgtserver.errors.ConfigurationException;
import com.garlatec.h2a.util.PluginIds;
import com.garlatec.mpf.module.Module;
import com.garlatec.mpf.service.ServicePlugin;
import com.garlatec.net.contact.ContactablePolicies;
import com.garlatec.util.ConsoleOutput;
import com.garlatec.util.errors.ServiceException;
import com.garlatec.util.registry.Registry;

public class DemoPlugin extends ServicePlugin implements ManagementServerPlugin, StartupCheck, ActivationListener
{
	public DemoPlugin()
	{
		setPluginId( PluginIds.DEMO );
	}
	
	@Override
	public void registerServices(final Registry registry) throws ServiceException 
	{
		registry.register(new DemoModeService());
	}
	
	@Override
	public void registerFeatures(Registry featureManager) throws ServiceException 
	{
		// Each registration method builds its own DemoModeService, so the two registries hold
		// separate instances.
		featureManager.register(new DemoModeService());
	}
	
	@Override
	public void checkLicensePolicy(final Class<? extends Module> plugin) throws Exception 
	{
		DemoManager demoManager = new DemoManager();
		boolean isDemoModeDesiredByUpperLevel = false;
		
		try 
		{
			// The manager is registered before isEnabled is read; a failure from either call is
			// rethrown unchanged.
			FeatureRegistry.register( demoManager );
			isDemoModeDesiredByUpperLevel = demoManager.isEnabled();
		} 
		catch (Exception e) 
		{
			throw e;
		}

		// A demo license only runs with the local demo contactable policy
		if(isDemoModeDesiredByUpperLevel && ContactablePolicies.getCurrent() instanceof LocalDemoPolicy == false )
		{
			String message = "\nConfiguration error : With demo license only LOCALDEMO contactable policy is accepted. Please set CONTACTABLE_POLICY=LOCALDEMO in your SGConfiguration.txt and restart smc.";
			// The message goes to the console as well as into the exception, so it shows even if
			// the exception is not logged.
			ConsoleOutput.out.println(message);
			throw new  ConfigurationException(message);
		}
	}

	@Override
	public void activateDemoMode(Class<? extends Module> plugin ) 
	{
		DemoManager demoManager = (DemoManager) FeatureRegistry.get(FeatureType.DEMO_MODE);
		
		// With no demo manager registered, activation does nothing.
		if( demoManager != null )
		{
			demoManager.reset();
			// Registers a copy of the reset manager, not the same instance.
			FeatureRegistry.register( demoManager.copy() );
		}
	}
}
