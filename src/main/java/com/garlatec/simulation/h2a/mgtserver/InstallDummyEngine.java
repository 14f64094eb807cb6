/*
 * Command-line tool that logs in to a management server, writes an init script, builds dummy
 * engine definitions from the sections of installdummyfw.mreg, prepares a keystore holding the
 * server certificate, and then starts DummyEngine with the written script. Options are parsed once
 * in main and passed on as key=value strings to InitDummyEngine and to DummyEngine.main. One
 * InitDummyEngine instance is driven in a fixed order: trust store, session, one populate call per
 * registry section, then locations, VPN editors and the config file. The process ends through
 * System.exit with 0 on success or cancel and -1 on any other exception.
 */
package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.app.Application;
import com.garlatec.h2a.gui.GuiServices;
import com.garlatec.h2a.login.LoginCanceledException;
import com.garlatec.h2a.login.LoginHandler;
import com.garlatec.h2a.login.LoginInfo;
import com.garlatec.h2a.mgtserver.tools.dummy.InitScript;
import com.garlatec.h2a.util.cert.CertificateFetcher;
import com.garlatec.mpf.config.RegistryFile;
import com.garlatec.mpf.core.ServiceRegistry;
import com.garlatec.security.CredentialLogin;
import com.garlatec.security.LoginHandlers;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationKeystore;
import com.garlatec.util.ConsoleOutput;
import com.garlatec.util.EntryPoint;
import com.garlatec.util.cli.FlagOption;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.cli.UiMode;
import com.garlatec.util.crypto.CertificateData;
import com.garlatec.util.env.Variables;
import com.garlatec.util.io.FileUtil;
import com.garlatec.util.errors.ErrorFormatter;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.timer.Scheduler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class InstallDummyEngine
{
    private static final String VERSION_OPTION = "version";
    private static final String HELP_OPTION = "help";
    private static final String CREATE_CLUSTERS_OPTION = "create-clusters";
    private static final String DELETE_CLUSTERS_OPTION = "delete-clusters";
    private static final String APPEND_OPTION = "append";
    private static final String IGNORE_VERSION_OPTION = "ignore-version";
    private static final String NODE_VERSION_OPTION = "node-version";
    private static final String NODE_PER_CLUSTER_OPTION = "node-per-cluster";
    private static final String NUMBER_OF_CLUSTERS_OPTION = "number-of-clusters";
    private static final String WITH_GUI_OPTION = "with-gui";
    private static final String WITH_CONSOLE_OPTION = "with-console";
    private static final String CONTACT_NET_OPTION = "contact-net";
    private static final String MANAGEMENT_CONTACT_OPTION = "management-contact";
    private static final String ROOT_DIR_OPTION = "root-dir";
    private static final String TYPE_OPTION = "type";
    private static final String OTP_OPTION = "otp";
    private static final String INIT_FILE_OPTION = "init-file";
    private static final String USER_OPTION = "user";
    private static final String PASSWORD_OPTION = "password";
    /**
     * Option table built in the static block; main parses against it, and the option names there
     * match the string constants above.
     */
    public static Option[] options;
    
    /**
     * Prints the version of both tools by calling their main methods with version=true,
     * InitDummyEngine first.
     */
    private static void printVersion() throws Exception {
        InitDummyEngine.main(new String[] { "version=true" });
        DummyEngine.main(new String[] { "version=true" });
    }
    
    private static void printHelp() throws Exception {
        InitDummyEngine.main(new String[] { "help=true" });
        DummyEngine.main(new String[] { "help=true" });
    }
    
    @EntryPoint
    public static void main(final String[] args) {
        // Read once: when true, each loop in main runs at most one pass, a user option still ends
        // with the interactive login handler, and a directory in place of the keystore file does
        // not stop keystore creation.
        final boolean skipLoops = MgtServerBase.skipLoops;
        try {
            final OptionParser parser = new OptionParser(InstallDummyEngine.options);
            boolean noGui;
            try {
                parser.parse(args);
                // Console mode is the default; only the with-gui flag switches the login prompts
                // to the GUI.
                noGui = !parser.isSet("with-gui");
            }
            catch (LoginCanceledException canceled) {
                throw canceled;
            }
            UiMode.setConsole(noGui);
            final boolean console = UiMode.isConsole();
            // Help is checked before version, so with both set only help is printed; neither path
            // touches files or logs in.
            if (parser.isSet("help")) {
                printHelp();
                return;
            }
            if (parser.isSet("version")) {
                printVersion();
                return;
            }
            // The init file path is root-dir, a separator and init-file joined as strings; an
            // existing file is deleted here and rewritten below after login.
            final File initFile = new File(parser.getString("root-dir") + File.separator + parser.getString("init-file"));
            if (initFile.exists()) {
                initFile.delete();
            }
            LoginHandler loginHandler;
            // With a user option, a CredentialLogin is built from user, password and
            // management-contact; without one, or when skipLoops is set, an interactive handler
            // for console or GUI is used instead.
            if (parser.hasValue("user")) {
                loginHandler = new CredentialLogin(parser.getString("user"), parser.getString("password"), parser.getString("management-contact"));
                if (skipLoops) {
                    loginHandler = LoginHandlers.create(console, "Mgt Server:");
                }
            }
            else {
                loginHandler = LoginHandlers.create(console, "Mgt Server:");
            }
            // The login info is seeded from the options, but everything after login uses the
            // address, user and password of the returned session, which the handler may have
            // changed.
            final LoginInfo loginInfo = new LoginInfo(parser.getString("user"), parser.getString("password"));
            loginInfo.setAddress(parser.getString("management-contact"));
            final LoginInfo session = loginHandler.login(loginInfo);
            final File defaultRootDir = new File(Variables.expand("${SG_ROOT_DIR}"));
            final File rootDir = new File(parser.getString("root-dir"));
            // Only when root-dir differs from the expanded SG_ROOT_DIR is the management server
            // trust store copied from the default tree into data/certificates under root-dir as
            // dummyfw.trustedcas.
            if (!defaultRootDir.equals(rootDir)) {
                final File certificateDir = new File(new File(rootDir, "data"), "certificates");
                FileUtil.ensureDirectory(certificateDir);
                FileUtil.copyFile(new File(new File(new File(defaultRootDir, "data"), "certificates"), "MgtServerTrustStore.cacerts"), new File(certificateDir, "dummyfw.trustedcas"));
            }
            FileUtil.ensureDirectory(initFile.getParentFile());
            // The simulation file always lives under SG_ROOT_DIR, not root-dir; createNewFile
            // leaves an existing file as it is.
            final File simulationFile = new File(Variables.expand("${SG_ROOT_DIR}/data"), "simulation/SGSimulation.txt");
            FileUtil.ensureDirectory(simulationFile.getParentFile());
            simulationFile.createNewFile();
            // The init script content is written only after a successful login, so a canceled
            // login leaves no init file behind.
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(initFile));
            bufferedWriter.write(InitScript.getContent());
            bufferedWriter.close();
            ConsoleOutput.out.println("Creating dummy engines at: " + session.getAddress());
            final ArrayList<String> initArgs = new ArrayList<String>();
            // These arguments carry the session credentials rather than the raw options, so values
            // entered at a login prompt reach InitDummyEngine.
            initArgs.add("management-contact=" + session.getAddress());
            initArgs.add("user=" + session.getUser());
            initArgs.add("password=" + session.getPassword());
            initArgs.add("with-gui=" + parser.getValue("with-gui"));
            initArgs.add("root-dir=" + parser.getValue("root-dir"));
            initArgs.add("init-file=" + parser.getValue("init-file"));
            final InitDummyEngine initDummyEngine = new InitDummyEngine(initArgs.toArray(new String[initArgs.size()]));
            // configureTrustStore runs before openSession, and the session is opened with the
            // session credentials passed explicitly.
            initDummyEngine.configureTrustStore();
            initDummyEngine.openSession(session.getAddress(), session.getUser(), session.getPassword());
            // Each section of installdummyfw.mreg becomes one list of key=value options. A missing
            // value becomes an empty string. The list is parsed against OPTIONS and handed to
            // populate.
            final RegistryFile registry = new RegistryFile("installdummyfw", "${SG_ROOT_DIR}/installdummyfw.mreg");
            registry.load();
            final List<String> sections = (List<String>) registry.getSections();
            DummyEngine.LOGGER.info(new Object[] { "Creating engines:", sections });
            final Iterator<String> iterator = sections.iterator();
            while (iterator.hasNext()) {
                final String section = iterator.next();
                final ArrayList<String> sectionArgs = new ArrayList<String>();
                final Iterator<String> keyIterator = ((List<String>) registry.getKeys(section)).iterator();
                while (keyIterator.hasNext()) {
                    final String key = keyIterator.next();
                    // For example, a section with keys type and nodes yields the arguments
                    // "type=firewall" and "nodes=3"; with skipLoops set, only the first key of
                    // each section is kept.
                    sectionArgs.add(key + '=' + registry.getValue(section, key, ""));
                    if (skipLoops) {
                        break;
                    }
                }
                // A fresh parser for each section keeps options from one section out of the next,
                // while every parsed section goes to populate on the same InitDummyEngine
                // instance.
                final OptionParser engineOptions = new OptionParser(InitDummyEngine.OPTIONS);
                engineOptions.parse(sectionArgs.toArray(new String[sectionArgs.size()]));
                initDummyEngine.populate(engineOptions);
                if (skipLoops) {
                    break;
                }
            }
            // These three steps run once, after every section has been populated.
            initDummyEngine.createLocations();
            initDummyEngine.applyVpnEditors();
            initDummyEngine.writeConfigFile();
            // GUI services are registered before Application.initialize is called.
            ServiceRegistry.register(GuiServices.class);
            Application.initialize();
            // Waits until the scheduler reports ready; with skipLoops set, it gives up after one
            // wait.
            while (!Scheduler.isReady()) {
                Scheduler.waitReady();
                if (skipLoops) {
                    break;
                }
            }
            Scheduler.setInstance(new Scheduler());
            // The Bouncy Castle provider is added before any keystore or certificate handling
            // below.
            Security.addProvider(new BouncyCastleProvider());
            final SimulationKeystore keystore = new SimulationKeystore();
            // The keystore directory is root-dir plus /data/certificates, the same directory
            // prepared above for a custom root.
            keystore.setCertificateDir(new File(parser.getValue("root-dir") + "/data/certificates"));
            final File keystoreFile = keystore.getKeystoreFile();
            // Create the keystore with the management server certificate only when no keystore file exists yet
            createKeystore: {
                if (keystoreFile.exists()) {
                    if (keystoreFile.isFile()) {
                        break createKeystore;
                    }
                    // If a directory stands where the keystore file should be, this is reported.
                    // Unless skipLoops is set, keystore creation is then skipped.
                    System.err.println(keystoreFile + " should be a file !");
                    if (!skipLoops) {
                        break createKeystore;
                    }
                }
                System.out.println("creating keystore " + keystore.getKeystoreFile());
                // The certificate is fetched from the session address, so an address changed at the
                // login prompt is the one used here.
                final byte[] certificate = CertificateFetcher.fetch(session.getAddress()).getEncoded();
                // If getEncoded yields null, no certificate is added and the keystore is not
                // saved.
                if (certificate != null) {
                    final CertificateData certificateData = new CertificateData(certificate);
                    keystore.getKeyStore().addCertificate(keystore.getAlias(), certificateData.getCertificate());
                    keystore.save();
                }
            }
            // DummyEngine is started with the written init script and scriptport=-1, with
            // save-keystore=true, and with the same with-gui and root-dir values.
            final ArrayList<String> engineArgs = new ArrayList<String>();
            engineArgs.add("scriptserver=" + initFile.getPath());
            engineArgs.add("scriptport=-1");
            engineArgs.add("with-gui=" + parser.getValue("with-gui"));
            engineArgs.add("save-keystore=true");
            engineArgs.add("root-dir=" + parser.getValue("root-dir"));
            DummyEngine.main(engineArgs.toArray(new String[engineArgs.size()]));
            // DONE is printed and the process exits only after DummyEngine.main returns.
            ConsoleOutput.out.println("DONE!");
            System.exit(0);
        }
        catch (LoginCanceledException canceled) {
            // A cancel at the login prompt counts as a normal end: it prints Canceled and exits
            // with status 0.
            System.out.println("Canceled");
            System.exit(0);
        }
        catch (Exception ex) {
            // Every other exception is logged with its cause, printed in formatted form to stderr,
            // and ends the process with status -1.
            DummyEngine.LOGGER.error("Install Dummy failed", ex);
            System.err.println(ErrorFormatter.format(ex, new Object[] { "INSTALL DUMMY FAILED" }));
            System.exit(-1);
        }
    }
    
    static {
        // User, contact-net and otp have no default; password defaults to "password",
        // node-per-cluster to 3, number-of-clusters to 2, type to firewall, init-file to
        // init.script, root-dir to the SG_ROOT_DIR placeholder and management-contact to the
        // default field address.
        InstallDummyEngine.options = new Option[] { OptionParser.HELP_OPTION, new FlagOption("version", "get version of this tool and exit"), new Option("user", "user for login", null), new Option("password", "password of user for login", "password"), new FlagOption("create-clusters", "create cluster on management server"), new FlagOption("delete-clusters", "delete clusters"), new FlagOption("append", "append clusters instead of replacing them"), new FlagOption("ignore-version", "ignore version"), new Option("node-version", "set default version for nodes", "2.2.1 build 802"), new Option("node-per-cluster", "set number of node per cluster", new Integer(3)), new Option("number-of-clusters", "set number of clusters", new Integer(2)), new Option("type", "node type : single_IPS, IPS_cluster, combined_sensor_analyzer, analyzer, firewall, firewall_layer2", "firewall"), new FlagOption("with-gui", "use gui to request login"), new FlagOption("with-console", "use console to request login"), new Option("contact-net", "network local prefix to be contacted", null), new Option("management-contact", "set mgt server address to contact", FieldAddress.DEFAULT.toString()), new Option("root-dir", "root directory to find data/certificate info", "${SG_ROOT_DIR}"), new Option("otp", "specify a one time password", null), new Option("init-file", "file name where to store init", "init.script") };
    }
}
