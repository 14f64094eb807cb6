package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.CommandLineTool;
import com.garlatec.util.EntryPoint;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.template.TemplateFormatter;

public class CreateDummyCluster extends CommandLineTool
{
	private final static Option clusterNameOption = new Option(
			"clustername","Cluster basename","KI-Cluster");
	private final static Option logServerOption = new Option(
			"logserver","Logserver name","LogServer 172.16.57.31");
	private final static Option mgtServerOption = new Option(
			"mgtserver","Management Server name","Management Server");
	private final static Option versionOption = new Option(
			"version","Engine version","3.0");

	private final static Option netmaskOption = new Option(
			"netmask", "Netmask", "255.255.255.0");
	private final static Option netOption = new Option("net", "Network", "10.0.97.");
	private final static Option countOption = new Option("count","Count of clusters");
	
	private final static OptionParser optionList = new OptionParser(new Option[] {
			OptionParser.BASE_OPTION,
			OptionParser.COMMON_OPTION,
			OptionParser.GLOBAL_OPTION,
			OptionParser.SHARED_OPTION,
			countOption,
			netOption,
			netmaskOption,
			versionOption,
			mgtServerOption,
			logServerOption,
			clusterNameOption
	});

	private static final String clusterXmlHeader = 
		"<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n" +
		"<!DOCTYPE NETWORKELEMENTS SYSTEM \"networkelement.dtd\">\n" +
		"<NETWORKELEMENTS>\n";

	private static final String clusterXmlFooter = 
		"</NETWORKELEMENTS>\n";

	private final  String  networkTemplate =
		"<NETWORK>\n" +
		"    <NAME>net-${net}/24</NAME>\n" +
		"    <IPADDRESS>${net}</IPADDRESS>\n" +
		"    <NETMASK>${netmask}</NETMASK>\n" +
		"    <BROADCAST>true</BROADCAST>\n" +
		"</NETWORK>\n";

	private final String clusterTemplate = 
		"<FWSINGLE>\n" +
		"    <NAME>${cluster.name}</NAME>\n" +
		"    <MGTSERVERREF>${mgtserver}</MGTSERVERREF>\n" +
		"    <LOGSERVERREF>${logserver}</LOGSERVERREF>\n" +
		"    <ENGINENODELIST>\n" +
		"    <FWNODE>\n" +
		"        <NAME>${node.name}/${idx}</NAME>\n" +
		"        <NODEID>1</NODEID>\n" +
		"        <VERSION>unknown</VERSION>\n" +
		"        <FWNODEINTERFACELIST>\n" +
		"            <FWSINGLEINTERFACE>\n" +
		"                <NAME>${idx}-${cluster.name}</NAME>\n" +
		"                <NICID>0</NICID>\n" +
		"                <MVIAADDRESS>\n" +
		"                    <REALIPADDRESS>${ip}</REALIPADDRESS>\n" +
		"                </MVIAADDRESS>\n" +
		"                <NETMASK>${netmask}</NETMASK>\n" +
		"                <MODE>17</MODE>\n" +
		"                <DHCPRELAY>\n" +
		"                    <ENABLED>false</ENABLED>\n" +
		"                    <MAXPACKETSIZE>576</MAXPACKETSIZE>\n" +
		"                </DHCPRELAY>\n" +
		"            </FWSINGLEINTERFACE>\n" +
		"            <FWSINGLEINTERFACE>\n" +
		"                <NAME>${idx}-${cluster.name}</NAME>\n" +
		"                <NICID>3</NICID>\n" +
		"                <MVIAADDRESS>\n" +
		"                    <REALIPADDRESS>${ip}</REALIPADDRESS>\n" +
		"                </MVIAADDRESS>\n" +
		"                <NETMASK>${netmask}</NETMASK>\n" +
		"                <MODE>2</MODE>\n" +
		"                <DHCPRELAY>\n" +
		"                    <ENABLED>false</ENABLED>\n" +
		"                    <MAXPACKETSIZE>576</MAXPACKETSIZE>\n" +
		"                </DHCPRELAY>\n" +
		"            </FWSINGLEINTERFACE>\n" +
		"        </FWNODEINTERFACELIST>\n" +
		"        <DIAGNOSTIC>0</DIAGNOSTIC>\n" +
		"        <DISABLE>false</DISABLE>\n" +
		"    </FWNODE>\n" +
		"</ENGINENODELIST>\n" +
		"<TESTERPARAMETERS>\n" +
		"    <ALERTINTERVAL>3600</ALERTINTERVAL>\n" +
		"    <BOOTDELAY>30</BOOTDELAY>\n" +
		"    <RESTARTDELAY>5</RESTARTDELAY>\n" +
		"    <STATUSDELAY>5</STATUSDELAY>\n" +
		"    <AUTORECOVERY>true</AUTORECOVERY>\n" +
		"    <BOOTRECOVERY>true</BOOTRECOVERY>\n" +
		"</TESTERPARAMETERS>\n" +
		"<ROUTINGNODELIST>\n" +
		"    <ROUTINGNODE>\n" +
		"        <NICID>0</NICID>\n" +
		"        <IPADDRESS>0.0.0.0</IPADDRESS>\n" +
		"        <ROUTINGNODESTATUS>0</ROUTINGNODESTATUS>\n" +
		"        <ROUTINGNODELIST>\n" +
		"            <ROUTINGNODE>\n" +
		"                <NE>net-${net}/24</NE>\n" +
		"                <IPADDRESS>${net}</IPADDRESS>\n" +
		"                <ROUTINGNODESTATUS>0</ROUTINGNODESTATUS>\n" +
		"            </ROUTINGNODE>\n" +
		"        </ROUTINGNODELIST>\n" +
		"    </ROUTINGNODE>\n" +
		"    <ROUTINGNODE>\n" +
		"        <NICID>3</NICID>\n" +
		"        <IPADDRESS>0.0.0.0</IPADDRESS>\n" +
		"        <ROUTINGNODESTATUS>0</ROUTINGNODESTATUS>\n" +
		"        <ROUTINGNODELIST>\n" +
		"            <ROUTINGNODE>\n" +
		"                <NE>net-${net}/24</NE>\n" +
		"                <IPADDRESS>${net}</IPADDRESS>\n" +
		"                <ROUTINGNODESTATUS>0</ROUTINGNODESTATUS>\n" +
		"            </ROUTINGNODE>\n" +
		"        </ROUTINGNODELIST>\n" +
		"    </ROUTINGNODE>\n" +
		"</ROUTINGNODELIST>\n" +
		"<LOGSPOOLINGPOLICY>1</LOGSPOOLINGPOLICY>\n" +
		"<CONNECTIONTIMEOUTLIST>\n" +
		"    <CONNECTIONTIMEOUT>\n" +
		"        <PROTOCOL>TCP</PROTOCOL>\n" +
		"        <TIMEOUT>1800</TIMEOUT>\n" +
		" </CONNECTIONTIMEOUT>\n" +
		"    <CONNECTIONTIMEOUT>\n" +
		"        <PROTOCOL>UDP</PROTOCOL>\n" +
		"        <TIMEOUT>50</TIMEOUT>\n" +
		"    </CONNECTIONTIMEOUT>\n" +
		"    <CONNECTIONTIMEOUT>\n" +
		"        <PROTOCOL>ICMP</PROTOCOL>\n" +
		"        <TIMEOUT>5</TIMEOUT>\n" +
		"    </CONNECTIONTIMEOUT>\n" +
		"    <CONNECTIONTIMEOUT>\n" +
		"     <PROTOCOL>Others</PROTOCOL>\n" +
		"        <TIMEOUT>180</TIMEOUT>\n" +
		"    </CONNECTIONTIMEOUT>\n" +
		"</CONNECTIONTIMEOUTLIST>\n" +
		"<VIRTUALDEFRAG>true</VIRTUALDEFRAG>\n" +
		"<DIAGNOSTIC>0</DIAGNOSTIC>\n" +
		"<TCPTIMEOUT>60000</TCPTIMEOUT>\n" +
		"<CONFIGFILEENCRYPTED>true</CONFIGFILEENCRYPTED>\n" +
		"<ANTISPOOFINGNODELIST>\n" +
		"    <ANTISPOOFINGNODE>\n" +
		"        <NICID>0</NICID>\n" +
		"        <DHCPBOOTPENABLED>1</DHCPBOOTPENABLED>\n" +
		"        <AUTOGENERATED>true</AUTOGENERATED>\n" +
		"        <VALIDITY>1</VALIDITY>\n" +
		"        <ANTISPOOFINGNODELIST>\n" +
		"         <ANTISPOOFINGNODE>\n" +
		"                <NE>net-${net}/24</NE>\n" +
		"                <AUTOGENERATED>true</AUTOGENERATED>\n" +
		"                <VALIDITY>1</VALIDITY>\n" +
		"            </ANTISPOOFINGNODE>\n" +
		"        </ANTISPOOFINGNODELIST>\n" +
		"    </ANTISPOOFINGNODE>\n" +
		"    <ANTISPOOFINGNODE>\n" +
		"        <NICID>3</NICID>\n" +
		"        <DHCPBOOTPENABLED>1</DHCPBOOTPENABLED>\n" +
		"        <AUTOGENERATED>true</AUTOGENERATED>\n" +
		"        <VALIDITY>1</VALIDITY>\n" +
		"        <ANTISPOOFINGNODELIST>\n" +
		"            <ANTISPOOFINGNODE>\n" +
		"                <NE>net-${net}/24</NE>\n" +
		"                <AUTOGENERATED>true</AUTOGENERATED>\n" +
		"                <VALIDITY>1</VALIDITY>\n" +
		"            </ANTISPOOFINGNODE>\n" +
		"        </ANTISPOOFINGNODELIST>\n" +
		"    </ANTISPOOFINGNODE>\n" +
		"</ANTISPOOFINGNODELIST>\n" +
		"<AUTOREBOOTTIME>10</AUTOREBOOTTIME>\n" +
		"<SNMPAGENT>\n" +
		"</SNMPAGENT>\n" +
		"<FWSINGLEINTERFACELIST>\n" +
		"    <FWSINGLEINTERFACE>\n" +
		"        <NAME>${idx}-${cluster.name}</NAME>\n" +
		"        <NICID>0</NICID>\n" +
		"        <MVIAADDRESS>\n" +
		"            <REALIPADDRESS>${ip}</REALIPADDRESS>\n" +
		"        </MVIAADDRESS>\n" +
		"        <NETMASK>${netmask}</NETMASK>\n" +
		"        <MODE>17</MODE>\n" +
		"        <DHCPRELAY>\n" +
		"            <ENABLED>false</ENABLED>\n" +
		"            <MAXPACKETSIZE>576</MAXPACKETSIZE>\n" +
		"        </DHCPRELAY>\n" +
		"    </FWSINGLEINTERFACE>\n" +
		"    <FWSINGLEINTERFACE>\n" +
		"        <NAME>${node.name}</NAME>\n" +
		"        <NICID>3</NICID>\n" +
		"        <MVIAADDRESS>\n" +
		"             <REALIPADDRESS>${ip}</REALIPADDRESS>\n" +
		"        </MVIAADDRESS>\n" +
		"        <NETMASK>${netmask}</NETMASK>\n" +
		"        <MODE>2</MODE>\n" +
		"        <DHCPRELAY>\n" +
		"            <ENABLED>false</ENABLED>\n" +
		"            <MAXPACKETSIZE>576</MAXPACKETSIZE>\n" +
		"        </DHCPRELAY>\n" +
		"    </FWSINGLEINTERFACE>\n" +
		"</FWSINGLEINTERFACELIST>\n" +
		"</FWSINGLE>\n";
	
	public CreateDummyCluster(String[] args) throws Exception {
		super(args, optionList);
	}

	@EntryPoint
	public final static void main(String[] args)
	{
		launch(CreateDummyCluster.class, args);
	}

	public void generate() throws Exception
	{
		 final OptionParser opt = getOptions();
		 validateOptions(opt);
		 int count = opt.getInt("count");
		 final ClusterElements elements = new ClusterElements(getOptions());
		 printHeader(elements);
		 printNetwork(elements, 0);
		 for (int i = 1; i <= count; i++)
		 {
			 printCluster(elements, i);
		 }
		 printFooter(elements);
	}
	
	private void printHeader(final ClusterElements elements)
	{
		System.out.print(clusterXmlHeader);
	}
	
	private void printFooter(final ClusterElements elements)
	{
		System.out.println(clusterXmlFooter);
	}
	
	private void printNetwork(ClusterElements elements, int idx)
	{
		final String network = TemplateFormatter.format(networkTemplate, elements.variables(idx));
		System.out.println(network);
	}
	
	private void printCluster(ClusterElements elements, int idx)
	{
		final String cluster = TemplateFormatter.format(clusterTemplate, elements.variables(idx));
		System.out.println(cluster);
	}

	public static final String formatIndex(int idx)
	{
		if (idx < 10)
		{
			return "00" + idx;
		}
		else if (idx < 100)
		{
			return "0" + idx;
		}
		return ""+idx;
	}
	
}
