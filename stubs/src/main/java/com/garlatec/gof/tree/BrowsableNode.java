// Stand-in for the maker's GUI framework: the marker of a tree node the user can browse.
package com.garlatec.gof.tree;

public interface BrowsableNode {
}
