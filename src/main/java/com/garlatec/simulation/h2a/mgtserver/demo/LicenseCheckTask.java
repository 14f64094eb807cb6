/*
 * Runs the demonstration-feature license check as a result task for DemoManager.checkLicenseState,
 * returning LICENSE_FOR_DEMO or NO_LICENSE. A positive answer also sets the manager's demoLicensed
 * flag, which later cached checks read.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.mgtserver.ServerEnvironment;
import com.garlatec.h2a.mgtserver.license.LicenseChecker;
import com.garlatec.h2a.mgtserver.license.LicenseFeature;
import com.garlatec.h2a.mgtserver.license.LicenseNotFoundException;
import com.garlatec.h2a.util.log.ServerLoggers;
import com.garlatec.product.Product;
import com.garlatec.util.task.ResultTask;
import com.garlatec.util.task.TaskContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether the demonstration feature is licensed.
 */
class LicenseCheckTask extends ResultTask {
	final DemoManager manager;

	LicenseCheckTask(DemoManager demoManager, TaskContext ctx) {
		super(ctx);
		manager = demoManager;
	}

	public Object compute(){
		List<String> l = new ArrayList<String>();
		DemoState result = DemoState.NO_LICENSE;
		try {
			LicenseChecker.checkFeature(ServerEnvironment.get(false), Product.CURRENT, LicenseFeature.FEATURE_DEMO, l, true, false);
			// The checker fills l, and only a first entry equal to YES, ignoring case, counts. An
			// empty list makes get(0) throw, and the catch turns that into NO_LICENSE.
			if ("YES".equalsIgnoreCase(l.get(0))){
				result = DemoState.LICENSE_FOR_DEMO;
				manager.demoLicensed = true;
			}
		} catch (Exception e) {

			// A missing license is expected and logged at debug level; any other failure is logged
			// as an error.
			if(e instanceof LicenseNotFoundException){
				ServerLoggers.licenseLogger.debug("Demo mode check",e);
			}else{
				ServerLoggers.licenseLogger.error("Demo mode check",e);
			}
			return result;
		}
		return result;
	}
}
