// Stand-in for the maker's GUI framework: the marker of a bundle that holds icon paths.
package com.garlatec.util.resources;

public interface IconResources {
}
