/*
 * Loads GuiDemoPlugin through DemoClientHost once, headless, with SG_ROOT_DIR on a temporary
 * directory that holds a Demo1 configuration whose run.script contains "help". The tests share the
 * static menu tree. serverNode opens the demo root's first row in a NodeTable, and console feeds
 * an action a line of standard input and returns what it printed, since dialogs go to the console
 * here. The tests cover the Simulation menu, the table's columns and renderer, creating, deleting
 * and starting configurations, and the switch to demo mode.
 */
package com.garlatec.simulation.h2a.demo.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.garlatec.gof.action.ActionMenu;
import com.garlatec.gof.action.builtin.OpenViewAction;
import com.garlatec.gof.tree.menu.MenuRegistry;
import com.garlatec.gof.view.registry.RendererRegistry;
import com.garlatec.h2a.app.DemoClientHost;
import com.garlatec.h2a.gui.tree.MenuTree;
import com.garlatec.h2a.gui.tree.NodeTable;
import com.garlatec.h2a.gui.tree.NodeTableFactory;
import com.garlatec.h2a.gui.tree.ViewMode;
import com.garlatec.h2a.mode.Mode;
import com.garlatec.h2a.mode.ModeManager;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/** The GUI plug-in loaded as the client does, headless (dialogs on the console). */
class GuiDemoPluginTest {
	@TempDir
	static Path root;
	static MenuTree tree;

	@BeforeAll
	static void load() throws Exception {
		// These properties are set first, so the configuration lookup and the plug-in load below
		// see them.
		System.setProperty("java.awt.headless", "true");
		System.setProperty("SG_ROOT_DIR", root.toString());
		System.setProperty("DEVELOPER_TOOLS", "true");
		File demo1 = DemoManager.getConfigurationFile("Demo1");
		demo1.mkdirs();
		Files.writeString(new File(demo1, "run.script").toPath(), "help\n");
		tree = DemoClientHost.load(new GuiDemoPlugin());
	}

	/**
	 * Row 0 must be the server entry, and open(0) replaces the rows with its configurations, Demo1
	 * first in the listing test.
	 */
	static NodeTable serverNode() {
		NodeTable table = new NodeTable(ViewMode.TABLE);
		table.setFactory(new NodeTableFactory(tree.find(DemoPluginConstants.PATH_DEMO).getRootNode()));
		assertEquals("Management Server Demo", table.getValueAt(0, 0));
		table.open(0);
		return table;
	}

	/**
	 * System.in is replaced and left in place, while System.out is restored in finally. The
	 * autoflushing PrintStream keeps every printed line in the buffer.
	 */
	static String console(String input, Action action) {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(text, true));
		try {
			action.actionPerformed(null);
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	void simulationMenuOpensTheDemoView() {
		List<Component> shown = new ArrayList<Component>();
		// Captures the opened view instead of displaying it.
		OpenViewAction.display = shown::add;
		ActionMenu menu = (ActionMenu) MenuRegistry.getActions(Component.class).get(0);
		assertEquals("Simulation", menu.getValue(Action.NAME));
		assertEquals("Demo Environment", menu.getActions()[0].getValue(Action.NAME));
		menu.getActions()[0].actionPerformed(null);
		DemoView view = (DemoView) shown.get(0);
		assertEquals("Management Server Demo", ((NodeTable) view.getComponent(0)).getValueAt(0, 0));
	}

	@Test
	void adminEntryListsTheConfigurationsWithTheirColumns() {
		NodeTable table = serverNode();
		// The table has five columns, the last named Expires; Demo1 is stopped, and its third
		// column is TRUE.
		assertEquals(5, table.getTable().getColumnCount());
		assertEquals("Expires", table.getTable().getColumnName(4));
		DemoLicense demo = (DemoLicense) table.getValueAt(0, 0);
		assertEquals("Demo1", demo.getName());
		assertEquals(DemoLicense.STOPPED, table.getValueAt(0, 1));
		assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
		assertSame(DemoHostCellRenderer.class, RendererRegistry.getRenderer(DemoLicense.class));
	}

	@Test
	void createDeleteAndRefusedStart() throws InterruptedException {
		NodeTable table = serverNode();
		// The first action is the create action: answering n leaves one row, and answering y adds
		// a second.
		console("n\n", table.getActions().get(0));
		assertEquals(1, table.getTable().getRowCount());
		String asked = console("y\n", table.getActions().get(0));
		assertTrue(asked.contains("create a new Demo"), asked);
		assertEquals(2, table.getTable().getRowCount());

		Action[] menu = ((ActionMenu) table.getActions().get(1)).getActions();
		// Row order is not fixed, so the new row is row 1 when Demo1 is row 0, and row 0
		// otherwise.
		int created = ((DemoLicense) table.getValueAt(0, 0)).getName().equals("Demo1") ? 1 : 0;
		File dir = ((DemoLicense) table.getValueAt(created, 0)).getDirectory();
		// Waits up to 100 × 20 ms for the new configuration's output file before deleting it.
		for (int i = 0; i < 100 && !new File(dir, DemoLicense.OUTPUT_FILE_NAME).exists(); i++)
			Thread.sleep(20);
		table.getTable().setRowSelectionInterval(created, created);
		// The third entry of the second menu deletes the selected configuration and its directory.
		console("", menu[2]);
		assertFalse(dir.exists());
		assertEquals(1, table.getTable().getRowCount());

		table.getTable().setRowSelectionInterval(0, 0);
		// Starting Demo1 fails, and the console shows it still STOPPED.
		String shown = console("", menu[1]);
		assertTrue(shown.contains("Failed to start Demo.") && shown.contains("STOPPED"), shown);
	}

	@Test
	void pluginStartSwitchesToDemoMode() throws InterruptedException {
		// Polls for up to 100 × 20 ms, since the plug-in's start may switch to demo mode after
		// loading.
		for (int i = 0; i < 100 && ModeManager.getMode() != Mode.DEMO_MODE; i++)
			Thread.sleep(20);
		assertEquals(Mode.DEMO_MODE, ModeManager.getMode());
	}
}
