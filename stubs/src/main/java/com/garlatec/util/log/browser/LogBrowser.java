// Stand-in for the maker's GUI framework: the log browser view.
package com.garlatec.util.log.browser;

public class LogBrowser {
}
