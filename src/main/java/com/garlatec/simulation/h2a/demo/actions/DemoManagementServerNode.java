/*
 * Tree node for the management server's demo service. It keeps the ServerStub and resolves the
 * DemoService through the session using the stub's storable id. It also lazily builds an action
 * menu that DemoHostNode reuses. Its NodeState starts loaded and unlocked, so hasChildren reports
 * false and createView returns a DemoHostList, which fetches the demos as table rows.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionMenu;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.gof.data.ObjectWrapper;
import com.garlatec.gof.tree.BrowsableNode;
import com.garlatec.h2a.app.Session;
import com.garlatec.h2a.gui.icons.NodeIcon;
import com.garlatec.h2a.gui.tree.NodeState;
import com.garlatec.h2a.gui.tree.NodeView;
import com.garlatec.h2a.gui.tree.StatefulNode;
import com.garlatec.h2a.gui.tree.TreeNode;
import com.garlatec.h2a.mgtserver.ServerStub;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoService;
import com.garlatec.util.errors.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;

final class DemoManagementServerNode extends TreeNode implements BrowsableNode, StatefulNode, ObjectWrapper {

	private ServerStub managementServer;
	private Object hostObject;
	private ActionMenu menu;
	private final NodeState state = new NodeState();

	public DemoManagementServerNode(Object parent, ServerStub server) {
		super(0);
		int guard = DemoView.guard;

		setDisplayName("Management Server Demo");
		setIcons(new NodeIcon[]{NodeIcon.forId(DemoPluginConstants.HOST_ID)});

		// Shares the static DemoView column array, so this node's rows show name, status, enabled,
		// created and expiry through DemoTableValue.
		setColumns(DemoView.columns);

		this.managementServer = server;
		// Leaving the state unlocked is what makes createView return a DemoHostList instead of
		// null.
		this.state.setLoaded(true);
		this.state.setLocked(false);
		if (guard != 0) {
			LogSender.verbose = !LogSender.verbose;
		}
	}

	ActionMenu getMenu() {

		// Built on the first call and cached. Both this node's and DemoHostNode's fillActionMap
		// put this same instance under "folder.1".
		if (this.menu == null) {

			// The two RunDemoAction entries differ only in their boolean flag; the separator
			// closes the list.
			Action[] actions = new Action[]{
					new RunDemoAction(this, false),
					new RunDemoAction(this, true),
					new DeleteDemoAction(this),
					BaseAction.SEPARATOR
			};
			menu = new ActionMenu("MenuLevel", "", 10, actions);
		}
		return menu;
	}

	@Override
	protected void fillActionMap(ActionMap map) {
		map.put("folder.1", getMenu());
		super.fillActionMap(map);
	}

	/**
	 * CreateDemoAction appears in the context menu, not in the cached folder menu.
	 */
	protected void addContextActions(List<Action> actions) {
		actions.add(new CreateDemoAction(this));
	}

	public boolean hasChildren() {
		return this.state.isLocked();
	}

	@Override
	protected void loadChildren(List<TreeNode> folderList) throws Exception {

		super.loadChildren(folderList);
	}

	protected NodeView createView() {

		if (this.state.isLocked()) {
			return null;
		}
		return new DemoHostList(this);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public NodeState getNodeState() {
		return this.state;
	}

	public ServerStub getHostStub() {
		return null;
	}

	/**
	 * The server's own demo. DemoHostList uses it as its fallback row, and DemoTableValue uses it
	 * as the data for this node's row.
	 */
	public DemoLicense getHostNode() throws ServiceException, RemoteException {
		return getServer().getDemo();
	}

	/**
	 * Looks up the session by the stub's storable id on every call; nothing is cached.
	 */
	public DemoService getServer() throws RemoteException, ServiceException {

		return (DemoService) Session.lookup(
				managementServer.getStorableId()).getService(DemoService.class);
	}


	public Object getWrappedObject() {
		return getHostStub();
	}
}
