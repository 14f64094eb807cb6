// Stand-in for the management server's element tree service (host program).
package com.garlatec.h2a.mgtserver;

import java.util.List;

public interface TreeService {
    TreeNode findNode(StorableId id);

    List<TreeNode> getChildren(TreeNode node);
}
