/*
 * Root folder titled "Demo Hosts" with sort key "Z". On load it fetches the current session's
 * ServerStub from the StubCache and adds a single DemoManagementServerNode for that server.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.tree.BrowsableNode;
import com.garlatec.h2a.app.Session;
import com.garlatec.h2a.cache.StubCache;
import com.garlatec.h2a.gui.icons.NodeIcon;
import com.garlatec.h2a.gui.tree.TreeNode;
import com.garlatec.h2a.mgtserver.ServerStub;

import java.util.List;

final class DemoHostsFolder extends TreeNode implements BrowsableNode {

	public DemoHostsFolder() {
		super(NodeIcon.hostFolder(), "Demo Hosts");
		setSortOrder("Z");
	}
	@Override
	protected void loadChildren(List<TreeNode> folderList) throws Exception {

		ServerStub server = (ServerStub) StubCache.getInstance().get(Session.current().getServerKey());
		folderList.add(new DemoManagementServerNode(null, server));

	}
}
