/*
 * Writes a license XML document to standard output: a header filled from the variables for index
 * 0, then one FWNODE component for each index from 1 to count, then the closing tags. The option
 * values reach each template through LicenseElements.variables(idx), and TemplateFormatter
 * substitutes them into the ${...} placeholders.
 */
package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.CommandLineTool;
import com.garlatec.util.EntryPoint;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.template.TemplateFormatter;

public class CreateDummyLicense extends CommandLineTool
{
	private final static Option proofOption = new Option(
			"proof","Proof of license","a0000-b0000-c0000-d0000");
	private final static Option versionOption = new Option(
			"version","Engine version","4.0");
	private final static Option netOption = new Option("net", "Network", "10.0.97.");
	/**
	 * Unlike the other tool options, this one is declared without a default value.
	 */
	private final static Option countOption = new Option("count","Count of licenses");
	
	/**
	 * The four shared parser options come first, then this tool's own; the constructor hands this
	 * parser to the CommandLineTool base.
	 */
	private final static OptionParser optionList = new OptionParser(new Option[] {
			OptionParser.BASE_OPTION,
			OptionParser.COMMON_OPTION,
			OptionParser.GLOBAL_OPTION,
			OptionParser.SHARED_OPTION,
			countOption,
			netOption,
			versionOption,
			proofOption
	});

	/**
	 * Uses net, expiration, proof and granted from the index 0 variables, and leaves LICENSE and
	 * COMPONENTS open until the footer closes them.
	 */
	private final static String licenseXmlHeader = 
		"<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n" +
		"<LICENSE \n" +
		"    FILE=\"lic_${net}.jar\"\n" +
		"    EXPIRATION=\"${expiration}\"\n" +
		"    PROOFOFLICENSE=\"${proof}\"\n" +
		"    VERSION=\"1.0\"\n" +
		"    GRANTDATE=\"${granted}\">\n" +
		"<CUSTOMER NAME=\"Example Corp Test License - Internal use only\" />\n" +
		"<SIGNATURE ALGORITHM=\"DSAwithSHA1\" KEYLENGTH=\"1024\" />\n" +
		"<COMPONENTS>\n";

	private final static String licenseXmlFooter = 
		"</COMPONENTS>\n" +
		"</LICENSE>\n";

	/**
	 * Each component's LICENSEID joins net with the per-index id, and BINDING takes that index's
	 * ip.
	 */
	private final static String componentTemplate = 
		"<COMPONENT \n" +
		"    NAME=\"FWNODE\"\n" +
		"    LICENSEID=\"lic_${net}-${id}\"\n" +
		"    BINDING=\"${ip}\"\n" +
		"    SW_VERSION=\"${version}\"\n" +
		"    EXPIRATION=\"${expiration}\">\n" +
		"    <FEATURE NAME = \"VPN\" VALUE=\"YES\"/>\n" +
		"    <FEATURE NAME = \"MULTILINK\" VALUE=\"YES\"/>\n" +
		"    <FEATURE NAME = \"CLUSTERING\" VALUE=\"YES\"/>\n" +
		"</COMPONENT>\n";
	
	public CreateDummyLicense(String[] args) throws Exception {
		super(args, optionList);
	}

	@EntryPoint
	public final static void main(String[] args)
	{
		launch(CreateDummyLicense.class, args);
	}

	@Override
	public void generate() throws Exception
	{
		 final OptionParser opt = getOptions();
		 // Options are validated before count is read. A count of 0 or less prints only the header
		 // and footer, and a count of 3 prints components 1, 2 and 3.
		 validateOptions(opt);
		 int count = opt.getInt("count");
		 final LicenseElements elements = new LicenseElements(getOptions());
		 printHeader(elements);
		 for (int i = 1; i <= count; i++)
		 {
			 printComponent(elements, i);
		 }
		 printFooter(elements);
	}
	
	private void printHeader(final LicenseElements elements)
	{
		final String header = TemplateFormatter.format(licenseXmlHeader, elements.variables(0));
		System.out.println(header);
	}
	
	private void printFooter(final LicenseElements elements)
	{
		// println adds a newline after the footer's own trailing newline.
		System.out.println(licenseXmlFooter);
	}
	
	private void printComponent(LicenseElements elements, int idx)
	{
		final String network = TemplateFormatter.format(componentTemplate, elements.variables(idx));
		System.out.println(network);
	}

}
