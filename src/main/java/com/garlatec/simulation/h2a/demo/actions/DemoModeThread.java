/*
 * Thread that, once started, submits a DEMO_MODE ModeTask to the ModeManager and then begins it.
 * GuiDemoPlugin starts one named "demo".
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.mode.Mode;
import com.garlatec.h2a.mode.ModeManager;
import com.garlatec.h2a.mode.ModeTask;

class DemoModeThread extends  Thread{
	final GuiDemoPlugin plugin;
		DemoModeThread(GuiDemoPlugin plugin, String name) {
			super(name);
			this.plugin = plugin;
		}
		@Override
		public void run() {
			ModeTask task =
				new ModeTask(Mode.DEMO_MODE);

			ModeManager.submit(task);
			task.begin();
		}
	}
