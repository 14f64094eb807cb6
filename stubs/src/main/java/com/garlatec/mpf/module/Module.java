// Stand-in for the maker's plug-in framework: a module the host loads.
package com.garlatec.mpf.module;

public interface Module {
}
