/*
 * Maps category names from a request to a set of integer datatype ids. resolveTypeIds walks the
 * list and adds the ids of each matching category. The categories "all" and "all_logs_monitoring"
 * return at once, while a debug flag read from LogSender2 limits the work to the first category.
 * Whether id 35 joins the log groups depends on the monitoring template being enabled.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.datadefinitions.DataDefinition;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.util.AddressUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogCategories 
{
	public static final String LOG = "log";
    public static final String ALERT = "alert";
    public static final String VPN_STATUS = "vpn_status";
    public static final String VPN_TRAFFIC = "vpn_traffic";
    public static final String STATUS =	"status";
    public static final String CONFIG = "config";
    public static final String DHCP = "dhcp";
    public static final String CONNECT = "connect";
    public static final String TRAFFIC = "traffic";
    public static final String BANDWIDTH = "bandwidth";
    public static final String OUTBOUND = "outbound";
    public static final String INBOUND = "inbound";
    public static final String EVENT = "event";
    public static final String NETLINK_TRAFFIC = "netlink_traffic";
    public static final String NETLINK_STATUS = "netlink_status";
    public static final String WIRELESS_STATUS = "wireless_status";
	
	/**
	 * Unknown names add nothing, an empty list gives an empty set, and a null entry throws at
	 * equals. For example, ["alert", "dhcp"] gives {3, 21} normally but only {3} in debug mode,
	 * because the breaks below leave the whole category loop.
	 */
	public static Set<Integer> resolveTypeIds(List<String> categories) 
	{
		boolean debug = LogSender2.debug;
		boolean monitoring = SimulationTemplates.MONITORING.isEnabled();
		Set<Integer> types = new HashSet<Integer>();
        for (String category : categories) 
		{

            // Outside debug mode this takes the code of every DataDefinition, converted by
            // AddressUtils.toInt, and returns at once with the ids gathered so far, skipping the
            // remaining categories.
            if (category.equals("all")) 
			{
                for (DataDefinition type : DataDefinition.getAll()) 
				{
                    types.add(AddressUtils.toInt(type.getCode()));

                    if (debug) 
					{
                        // This break leaves only the inner loop, so debug mode keeps just the
                        // first definition's code.
                        break;
                    }
                }

                if (!debug) return types;
            }

            // Combines the ids of the log, alert and status categories with the ids LogSender2
            // lists for 100.
            if (category.equals("all_logs_monitoring")) 
			{
                types.add(1);
                types.add(0);
                types.add(28);
                types.add(30);
                types.add(31);
                types.add(3);

                if (monitoring) 
				{
                    types.add(35);
                }

                types.add(10);

                types.addAll(LogSender2.datatypesFor(100));

                if (!debug) return types;
            }

            // The checks are separate ifs rather than else-if, so each category is compared
            // against every name; the names differ, so at most one block matches.
            if (category.equals(LOG)) 
			{
                types.add(1);
                types.add(0);
                types.add(28);
                types.add(30);
                types.add(31);

                if (monitoring) 
				{
                    types.add(35);
                }

                if (debug) break;
            }

            if (category.equals(ALERT)) 
			{
                types.add(3);
                if (debug) break;
            }
            if (category.equals(VPN_STATUS)) {
                types.add(13);
                if (debug) break;
            }
            if (category.equals(VPN_TRAFFIC)) 
			{
                types.add(15);
                if (debug) break;
            }
            if (category.equals(STATUS)) 
			{
                types.add(10);
                if (debug) break;
            }
            if (category.equals(CONFIG)) 
			{
                types.add(11);
                if (debug) break;
            }
            if (category.equals(DHCP)) 
			{
                types.add(21);
                if (debug) break;
            }
            if (category.equals(CONNECT)) 
			{
                types.add(12);
                if (debug) break;
            }
            if (category.equals(TRAFFIC)) 
			{
                types.add(14);
                if (debug) break;
            }
            if (category.equals(BANDWIDTH)) 
			{
                types.add(16);
                if (debug) break;
            }
            if (category.equals(OUTBOUND)) 
			{
                types.add(18);
                if (debug) break;
            }
            if (category.equals(INBOUND)) 
			{
                types.add(17);
                if (debug) break;
            }
            if (category.equals(EVENT)) 
			{
                types.add(22);
                if (debug) break;
            }
            if (category.equals(NETLINK_TRAFFIC)) 
			{
                types.add(24);
                if (debug) break;
            }
            if (category.equals(NETLINK_STATUS)) 
			{
                types.add(25);
                if (debug) break;
            }
            if (category.equals(WIRELESS_STATUS)) 
			{
                types.add(26);
            }

            // In debug mode every category path ends here or at an earlier break, so only the
            // first list entry is ever resolved.
            if (debug) break;
        }
        return types;
	}
}
