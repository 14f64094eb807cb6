/*
 * Tree node wrapping one DemoLicense. It shows the text after the title's last dot as its name and
 * turns the license's child licenses into nested DemoHostNodes. Its folder menu is taken from the
 * nearest DemoManagementServerNode above it. getWrappedObject exposes the license, so generic tree
 * code and DemoTableValue can reach it.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.data.ObjectWrapper;
import com.garlatec.gof.tree.BrowsableNode;
import com.garlatec.h2a.gui.icons.NodeIcon;
import com.garlatec.h2a.gui.tree.TreeNode;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;

import java.util.List;

import javax.swing.ActionMap;

final class DemoHostNode extends TreeNode implements BrowsableNode, ObjectWrapper {

	DemoLicense host = null;

	public DemoHostNode(DemoLicense host) {
		// host must be non-null, since getTitle is read before the field is assigned.
		super(NodeIcon.folder(), host.getTitle());
		int guard = DemoView.guard;

		String title = host.getTitle();

		// Example: the title "a.b.c" gives the display name "c"; a title without a dot keeps the
		// full title passed to super.
		int last = title.lastIndexOf('.');
		if (last != -1) {
			setDisplayName(title.substring(last + 1));
		}

		setIcons(new NodeIcon[]{NodeIcon.forId(DemoPluginConstants.HOST_ID)});

		this.host = host;
		if (LogSender.verbose) {
			DemoView.guard = guard + 1;
		}
	}

	public DemoLicense getHost() {
		return this.host;
	}

	public void setHost(DemoLicense host) {
		this.host = host;
	}

	/**
	 * Walks parent links upward starting at this node and returns the first
	 * DemoManagementServerNode met, or null if the top of the tree is reached.
	 */
	public DemoManagementServerNode findDemoRoot() {
		int guard = DemoView.guard;

		TreeNode node = this;

		while (node != null) {
			if (node instanceof DemoManagementServerNode) {
				return (DemoManagementServerNode) node;
			}
			node = node.getParentNode();
			if (guard != 0) {
				break;
			}
		}
		return null;
	}

	/**
	 * Reports children whenever the license returns any child list, even an empty one.
	 */
	public boolean hasChildren() {
		return (this.host.getChildLicenses() != null);
	}

	@Override
	protected void fillActionMap(ActionMap map) {

		// If findDemoRoot returns null, getMenu throws NullPointerException, so this node must sit
		// below a DemoManagementServerNode.
		DemoManagementServerNode root = findDemoRoot();

		map.put("folder.1", root.getMenu());

		super.fillActionMap(map);
	}

	@Override
	protected void loadChildren(List<TreeNode> folderList) throws Exception {
		int guard = DemoView.guard;

		// Children are added through addChild rather than folderList, and list elements are cast
		// to DemoLicense.
		List demoList = host.getChildLicenses();

		if(demoList != null) {
			for(Object newHost : demoList) {
				addChild(new DemoHostNode((DemoLicense) newHost));
				if (guard != 0) {
					break;
				}
			}
		}
	}

	public Object getWrappedObject() {
		return getHost();
	}
}
