// Stand-in for the management server's element tree (host program): an engine's children are its nodes, a
// node's children are the networks of its interfaces (stored as Network elements when first asked for).
package com.garlatec.h2a.api;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.Network;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.TreeNode;
import com.garlatec.h2a.mgtserver.TreeService;
import com.garlatec.h2a.mgtserver.engine.interfaces.ClusterVirtualInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.IpNetwork;

import java.util.ArrayList;
import java.util.List;

public final class TreeServices implements TreeService {
    private static final TreeServices INSTANCE = new TreeServices();

    public static TreeService getTreeService() {
        return INSTANCE;
    }

    public TreeNode findNode(StorableId id) {
        Object element = Repository.getInstance().getElement(id);
        if (element == null)
            return null;
        TreeNode node = new TreeNode(((KeyedElement) element).getName());
        node.setNetworkElement(element);
        return node;
    }

    public List<TreeNode> getChildren(TreeNode parent) {
        List<TreeNode> children = new ArrayList<TreeNode>();
        Object element = parent.getNetworkElement();
        if (element instanceof EngineCluster) {
            for (EngineNode node : ((EngineCluster) element).getEngineNodes())
                children.add(child(parent, node.getName(), node));
        } else if (element instanceof EngineNode) {
            EngineNode node = (EngineNode) element;
            for (PhysicalInterface p : node.getEngineCluster().getPhysicalInterfaces()) {
                for (NodeInterface i : p.getInterfaces()) {
                    boolean own = i instanceof ClusterVirtualInterface || Integer.valueOf(node.getNodeId()).equals(i.getNodeId());
                    if (own && i.getIPNetwork() != null)
                        children.add(child(parent, i.getIPNetwork().toString(), network(i.getIPNetwork())));
                }
            }
        }
        return children;
    }

    private static TreeNode child(TreeNode parent, String name, Object element) {
        TreeNode node = new TreeNode(name);
        node.setNetworkElement(element);
        node.setFatherId(parent);
        node.setRoot(parent.getRoot() != null ? parent.getRoot() : parent);
        return node;
    }

    private static Network network(IpNetwork ip) {
        Repository store = Repository.getInstance();
        for (Object o : store.listElements(5)) {
            if (((Network) o).getIPv4Network().equals(ip))
                return (Network) o;
        }
        return (Network) store.store(new Network("net-" + ip, ip));
    }
}
