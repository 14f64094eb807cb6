// Stand-in for the management server's element model (host program): a node of the element tree.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

public class TreeNode extends KeyedElement {
    private int level;
    private Object networkElement;
    private TreeNode father;
    private Object root;

    public TreeNode(String name) {
        super(name, 1000);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Object getNetworkElement() {
        return networkElement;
    }

    public void setNetworkElement(Object networkElement) {
        this.networkElement = networkElement;
    }

    public void setFatherId(TreeNode father) {
        this.father = father;
    }

    public Object getRoot() {
        return root;
    }

    public void setRoot(Object root) {
        this.root = root;
    }
}
