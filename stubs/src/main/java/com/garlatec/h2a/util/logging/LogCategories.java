// Stand-in for the maker's log categories (utility library).
package com.garlatec.h2a.util.logging;

import org.apache.log4j.Logger;

public final class LogCategories {
    public static final Logger ALERT_LOGGER = Logger.getLogger("alerts");
}
