// Stand-in for the maker's plug-in framework: a plug-in that offers services.
package com.garlatec.mpf.service;

import com.garlatec.mpf.plugin.Plugin;

public class ServicePlugin extends Plugin {
}
