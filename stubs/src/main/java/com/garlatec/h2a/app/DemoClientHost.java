// Stand-in for the management client (host program, a Swing application) loading the demo GUI plug-in,
// in the same JVM as the management server stand-in (DemoServerHost): it does the host's calls, shows a
// frame whose menus hold the plug-ins' actions and whose content is the "Demo" admin entry, and calls
// unregisterServices when the frame closes. Developer tools: -DDEVELOPER_TOOLS=true.
package com.garlatec.h2a.app;

import com.garlatec.gof.action.ActionMenu;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.gof.info.ViewDescriptor;
import com.garlatec.gof.tree.menu.MenuRegistry;
import com.garlatec.h2a.cache.StubCache;
import com.garlatec.h2a.gui.admin.AdminPaths;
import com.garlatec.h2a.gui.tree.MenuEntry;
import com.garlatec.h2a.gui.tree.MenuTree;
import com.garlatec.h2a.gui.tree.NodeTable;
import com.garlatec.h2a.gui.tree.NodeTableFactory;
import com.garlatec.h2a.gui.tree.ViewMode;
import com.garlatec.h2a.mgtserver.DemoServerHost;
import com.garlatec.h2a.mgtserver.ServerStub;
import com.garlatec.mpf.plugin.PluginEvent;
import com.garlatec.simulation.h2a.demo.actions.DemoResources;
import com.garlatec.simulation.h2a.demo.actions.GuiDemoPlugin;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

public final class DemoClientHost {
	private DemoClientHost() {
	}

	/** Loads the plug-in as the client does; returns the admin tree it added to. */
	public static MenuTree load(GuiDemoPlugin plugin) throws Exception {
		Object serverKey = 1;
		Session.open(serverKey, DemoServerHost.start());
		StubCache.getInstance().put(serverKey, new ServerStub(serverKey));
		ViewDescriptor.addResources(ResourceBundle.getBundle(DemoResources.class.getName()));
		Class.forName("com.garlatec.simulation.h2a.demo.actions.DemoView");
		plugin.registerServices();
		plugin.registerActions();
		MenuTree tree = new MenuTree();
		tree.add(new MenuEntry(0, AdminPaths.PATH_ADMIN_CONFIG));
		plugin.addAdminMenu(tree);
		plugin.handleLifecycle(new PluginEvent(true));
		return tree;
	}

	public static void main(String[] args) throws Exception {
		DemoServerHost.logging();
		GuiDemoPlugin plugin = new GuiDemoPlugin();
		MenuTree tree = load(plugin);
		JFrame frame = new JFrame("Management Client (stand-in)");
		JMenuBar bar = new JMenuBar();
		for (Action a : MenuRegistry.getActions(Component.class)) {
			JMenu menu = new JMenu(a);
			for (Action item : ((ActionMenu) a).getActions()) {
				if (item != BaseAction.SEPARATOR)
					menu.add(item);
			}
			bar.add(menu);
		}
		frame.setJMenuBar(bar);
		JTabbedPane admin = new JTabbedPane();
		for (MenuEntry e : tree.getEntries()) {
			if (e.getRootNode() != null) {
				NodeTable table = new NodeTable(ViewMode.TABLE);
				table.setFactory(new NodeTableFactory(e.getRootNode()));
				admin.addTab("Admin: " + e.getPath(), table);
			}
		}
		frame.add(admin);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				plugin.unregisterServices();
				System.exit(0);
			}
		});
		frame.setSize(800, 300);
		frame.setVisible(true);
		System.out.println("client up; admin entries: " + tree.getEntries().stream().map(MenuEntry::getPath).toList());
	}
}
