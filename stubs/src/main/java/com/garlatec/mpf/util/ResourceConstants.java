// Stand-in for the maker's GUI framework: the marker of the constants of a plug-in's resources.
package com.garlatec.mpf.util;

public interface ResourceConstants {
}
