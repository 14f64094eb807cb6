/*
 * Answers a simulated appliance's management connection. apply reads a leading int command from
 * the socket. The values 10000 and 10001 are read as a management message and answered by
 * handleConnection or by a PluginHandler found on the appliance. Any other value is decoded as a
 * packet, passed along the appliance's chain of SocketHandler plugins, and finally answered by
 * handle. handle maps each packet command to a change of appliance state or to a private helper
 * that builds the reply packet, and falls back to a 200 reply. Policy upload spreads state across
 * calls on the appliance: startPolicyUpload stores an upload id and file count, each uploadFile
 * lowers that count by one, and endPolicyUploadDone applies the policy only when the id matches
 * and the count has reached zero.
 */
package com.garlatec.simulation.services.mgt;

import com.garlatec.h2a.gui.certificate.CertificateRequestFactory;
import com.garlatec.h2a.mgtserver.db.CommandRecord;
import com.garlatec.h2a.mgtserver.exception.MgmtException;
import com.garlatec.h2a.mgtserver.packet.CommandParameter;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.packet.PacketBuffer;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;
import com.garlatec.h2a.mgtserver.protocol.message.CertInstallReply;
import com.garlatec.h2a.mgtserver.protocol.message.CertReply;
import com.garlatec.h2a.mgtserver.protocol.message.CertRequestReply;
import com.garlatec.h2a.mgtserver.protocol.message.CfgReply;
import com.garlatec.h2a.mgtserver.protocol.message.ConnectionReply;
import com.garlatec.h2a.mgtserver.protocol.message.ErrorReply;
import com.garlatec.h2a.mgtserver.protocol.message.InterfaceReply;
import com.garlatec.h2a.mgtserver.protocol.message.LicenseReply;
import com.garlatec.h2a.mgtserver.protocol.message.MessageFilter;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.protocol.message.ReplyBuilder;
import com.garlatec.h2a.util.crypto.KeyGeneration;
import com.garlatec.net.CertificateManager;
import com.garlatec.net.securesocket.CertificateUtil;
import com.garlatec.security.EncryptionType;
import com.garlatec.security.KeyStore;
import com.garlatec.security.SimulationContext;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.PluginHandler;
import com.garlatec.simulation.ProtocolLogger;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SocketServerBase;
import com.garlatec.simulation.command.FBRecordHandler;
import com.garlatec.simulation.command.Response;
import com.garlatec.simulation.command.CountedValidator;
import com.garlatec.simulation.command.SocketHandler;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.simulation.dummyfirewall.BaseCommand;
import com.garlatec.simulation.blacklist.generator.BlacklistSender;
import com.garlatec.simulation.blacklist.generator.ConnectionGenerator;
import com.garlatec.simulation.blacklist.generator.DomainGenerator;
import com.garlatec.simulation.blacklist.generator.RuleGenerator;
import com.garlatec.simulation.services.upgrade.VersionDetector;
import com.garlatec.transport.DataInput;
import com.garlatec.transport.PacketCodec;
import com.garlatec.transport.PacketStream;
import com.garlatec.errors.SimulationException;
import com.garlatec.util.array.ArrayUtils;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.certificate.NameValue;
import com.garlatec.util.certificate.PemDecoder;
import com.garlatec.util.log.Log;
import com.garlatec.util.parser.ParseException;
import com.garlatec.util.resource.defaults.DefaultValues;
import com.garlatec.util.thread.ThreadGuard;
import com.garlatec.version.InvalidVersionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Answers management protocol messages on behalf of a simulated engine.
 */

public class MgmtPlugin extends SocketServerBase implements PluginHandler, SocketHandler {

    /**
     * Turns every incoming management message into a typed reply object, and handleConnection
     * picks its branch by that object's class. This plugin instance holds one filter and uses it
     * for every session it serves.
     */
    private MessageFilter messageTransformer = new MessageFilter();

    public MgmtPlugin(SimulationHost context, ServerSocket serverSocket) {
        super(context, serverSocket);
    }

    /**
     * Handles one exchange on a session and ignores sessions that are not MgtSession. A suspended
     * appliance gets its socket closed before anything is read.
     */
    @Override
    public void apply(ConfigFile session) throws IOException, SimulationException, ParseException {
        Socket socket = session.getSocket();
        if (session instanceof MgtSession) {
            MgtSession msession = (MgtSession) session;
            SimulationItem appliance = session.getItem();

            if (appliance.isSuspended()) {
                socket.close();
                return;
            }

            SimulationLoggers.mgtLogger.debug(appliance.getNodeDefinition().getName() + " trying to decode new command.");

            DataInput dataInput = new DataInput(socket.getInputStream());

            int command;
            // A failed read and a runtime failure while decoding are both rethrown as
            // MgmtException, so callers see a single exception type. For the runtime case only the
            // exception's text is kept.
            try {
                command = dataInput.readInt();
            } catch (IOException e) {
                throw new MgmtException(e);
            } catch (RuntimeException e) {
                throw new MgmtException("Exception occurs when interpreting the engine answer: " + e);
            }

            log(appliance.getNodeDefinition().getName() + " answering to mgmtd message " + command);

            // 10000 and 10001 are read as messages by the session codec, everything else as a packet
            if (command == 10000 || command == 10001) {
                MgmtMessage message = msession.getManagementChannel().readMessage(dataInput, command);
                // The lookup starts from null. When the appliance has no PluginHandler, this
                // plugin answers the message itself.
                PluginHandler handler = (PluginHandler) appliance.findNextPlugin(null, PluginHandler.class);
                if (handler == null) {
                    handler = this;
                }

                MgmtMessage reply = handler.handleConnection(session, message);
                // A null reply means nothing is written back for this message.
                if (reply != null) {
                    msession.getManagementChannel().writeMessage(reply);
                }
            } else {
                H2aPacket packet = null;
                PacketBuffer buffer = new PacketBuffer();
                // The bytes that follow the command are decoded into buffer, and the packet joins
                // the already read command number with that buffer.
                PacketCodec.create(buffer, null, new PacketStream(socket.getInputStream(), BUFFER_SIZE, true, 4, 4)).decode(buffer);
                packet = new H2aPacket(command, buffer);
                Response socketResponse = null;

                // Offers the packet to each SocketHandler plugin in turn until one returns a
                // Response. The counter starts at 6 and is checked before each call, so at most
                // seven handlers run: the checks see 6, 5, 4, 3, 2, 1 and 0, and the counter ends
                // at -1.
                CountedValidator nextHandler = appliance.findNextPlugin(null, SocketHandler.class);
                int pluginCallCount = 6;
                while (pluginCallCount >= 0 && socketResponse == null && nextHandler != null) {
                    pluginCallCount--;
                    if (nextHandler instanceof SocketHandler) {
                        SocketHandler previousHandler = (SocketHandler) nextHandler;
                        socketResponse = previousHandler.handle(socket, appliance, packet);
                        nextHandler = appliance.findNextPlugin(nextHandler, SocketHandler.class);
                        // A lookup that returns the same handler is only logged and does not end
                        // the loop. The counter then limits how often that handler is called
                        // again.
                        if (nextHandler == previousHandler) {
                            SimulationLoggers.engineLogger.fatal(new Object[]{"verify getNextPlugin() it is broken (next is same as previous)",
                                    nextHandler, appliance});
                        }
                    } else {
                        // A plugin that is not a SocketHandler cannot be called, so the chain ends
                        // here.
                        SimulationLoggers.engineLogger.fatal(new Object[]{"verify getNextPlugin() it is broken",
                                nextHandler, appliance});
                        nextHandler = null;
                    }
                }
                if (pluginCallCount < 0) {
                    SimulationLoggers.engineLogger.fatal(new Object[]{"verify getNextPlugin() it is broken seems there is a loop of more than 6 plugins",
                            nextHandler, appliance});
                }

                // This plugin's own handle always returns a Response, so socketResponse is never
                // null by the time it is written.
                if (socketResponse == null) {
                    socketResponse = handle(socket, appliance, packet);
                }

                socketResponse.writeTo(BUFFER_SIZE, socket.getOutputStream(), true);
            }

            // Checked a second time because the command just answered may have suspended the
            // appliance. In that case the socket is closed after the reply has gone out.
            if (appliance.isSuspended()) {
                socket.close();
            }
        }
    }

    /**
     * Converts the message and rewrites it only when the converted object is a request; anything
     * else is returned as converted. CfgReply and InterfaceReply are passed to encodeCertificate,
     * which takes a CertReply, so they are CertReply subtypes. They must therefore stay ahead of
     * the final CertReply branch, or that branch would catch them first.
     */
    @Override
    public MgmtMessage handleConnection(ConfigFile item, MgmtMessage message) throws IOException, ParseException {
        MgmtMessage reply = messageTransformer.apply(message);

        if (reply.isRequest()) {
            if (reply instanceof ErrorReply) {
                // error reply
                reply = FBRecordHandler.createReply(item, (ErrorReply) reply);
            } else if (reply instanceof CfgReply) {
                // The reply is rebuilt from scratch: the common header from encodeCertificate plus
                // one nested block under 10048.
                AttributeBuilder wrapper = encodeCertificate((CfgReply) reply);
                AttributeBuilder filterAttributesBuilder = AttributeBuilder.create(50);
                // Picks a random row of DefaultValues.ENTRIES, so successive replies can differ.
                // The index runs from 0 to length minus one, and an empty table makes nextInt
                // throw IllegalArgumentException.
                int index = new Random().nextInt(DefaultValues.ENTRIES.length);
                filterAttributesBuilder.add(10049, DefaultValues.ENTRIES[index][0]);
                wrapper.add(10048, filterAttributesBuilder.getBytes(), 0, filterAttributesBuilder.getLength());
                reply = new MgmtMessage(wrapper.getBytes(), 0, wrapper.getLength());
            } else if (reply instanceof InterfaceReply) {
                // Builds a nested attribute block with a "nic" group of sixteen ports, followed by
                // a "bypass" group.
                AttributeBuilder wrapper = encodeCertificate((InterfaceReply) reply);
                AttributeBuilder filterAttributesBuilder = AttributeBuilder.create(50);
                //NIC
                filterAttributesBuilder.add(10029, 2);
                filterAttributesBuilder.add(10030, "nic");
                filterAttributesBuilder.add(10026, 0);
                int totalInterfaces = 16;
                int plainInterfaceCount = totalInterfaces / 2;
                // The random value runs from 0 to 31, but only 0 to 15 match a port. In about half
                // the calls every port is reported functional; otherwise exactly one port is not.
                int defectivePort = new Random().nextInt(totalInterfaces * 2);
                int module = 0;
                // Port names trace as follows: ports 0 to 7 become eth0 to eth7, port 8 becomes
                // eth0_0 and port 9 becomes eth0_1. Ports 10 to 15 become eth1_ followed by (port
                // - 8) % 4, which gives eth1_2, eth1_3, eth1_0, eth1_1, eth1_2 and eth1_3, so two
                // of those names appear twice.
                for (int portIndex = 0; portIndex < totalInterfaces; portIndex++) {
                    String interfaceName;
                    if (portIndex < plainInterfaceCount) {
                        interfaceName = "eth" + portIndex;
                    } else if (portIndex == plainInterfaceCount) {
                        interfaceName = "eth0_0";
                    } else if (portIndex == plainInterfaceCount + 1) {
                        interfaceName = "eth0_1";
                    } else {
                        interfaceName = "eth1_" + ((portIndex - 8) % 4);
                    }
                    filterAttributesBuilder.add(10031, interfaceName);
                    // This value counts down from 15 at port 0 to 0 at port 15.
                    filterAttributesBuilder.add(10038, totalInterfaces - 1 - portIndex);

                    // Only ports 0, 1 and 2 report 1000; all other ports report 100.
                    int linkSpeed = portIndex < 3 ? 1000 : 100;
                    filterAttributesBuilder.add(10035, linkSpeed);
                    filterAttributesBuilder.add(10044, 200);
                    filterAttributesBuilder.add(10036, true);
                    filterAttributesBuilder.add(10037, true);

                    boolean isFunctional = portIndex != defectivePort;
                    filterAttributesBuilder.add(10040, isFunctional);

                    // module cycles 0, 1, 2, 3, 0 and so on, one step per port. Ports therefore
                    // get priorities 1, 1, 3, 3, 1, 1, 3, 3 in order.
                    int ringPriority = module <= 1 ? 1 : 3;
                    filterAttributesBuilder.add(10057, ringPriority);

                    if (module >= 3) {
                        module = 0;
                    } else {
                        module++;
                    }
                }

                //BYPASS
                filterAttributesBuilder.add(10030, "bypass");
                filterAttributesBuilder.add(10026, 2);
                filterAttributesBuilder.add(10031, "eth2");
                filterAttributesBuilder.add(10033, 2);
                filterAttributesBuilder.add(10043, "eth3");
                filterAttributesBuilder.add(10041, 2);
                filterAttributesBuilder.add(10042, 2);
                filterAttributesBuilder.add(10031, "eth3");
                filterAttributesBuilder.add(10033, 2);
                filterAttributesBuilder.add(10043, "eth2");
                filterAttributesBuilder.add(10041, 2);
                filterAttributesBuilder.add(10042, 2);
                // add the filter attributes to the wrapper
                wrapper.add(10025, filterAttributesBuilder.getBytes(), 0, filterAttributesBuilder.getLength());
                // create a reply
                reply = new MgmtMessage(wrapper.getBytes(), 0, wrapper.getLength());
            } else if (reply instanceof LicenseReply) {
                // Installs the CA certificate carried by the license message into the system store
                // and the simulation store, adding it only to a store that does not already hold
                // an equal certificate.
                LicenseReply licenseReply = (LicenseReply) reply;
                String pemCertificate = licenseReply.getCertificate();
                boolean couldNotInstall = false;
                try {
                    X509Certificate caCertificate = CertificateUtil.toCertificate(PemDecoder.decode(new StringReader(pemCertificate)));
                    CertificateManager certificateUtilSystem = CertificateManager.getInstance();
                    KeyStore keyStore = certificateUtilSystem.getSystemStore();
                    String[] aliases = keyStore.getAliases();
                    String foundAlias = "newca";
                    boolean sysFound = false;
                    // A certificate that is already in the system store keeps its existing alias.
                    // That alias is reused below when the certificate is missing only from the
                    // simulation store.
                    for (String key : aliases) {
                        if (caCertificate.equals(keyStore.getKeyStore().getCertificate(key))) {
                            foundAlias = key;
                            sysFound = true;
                            break;
                        }
                    }

                    SimulationContext simulationContext = certificateUtilSystem.getSimulationStore();
                    boolean simFound = false;
                    for (String key : simulationContext.getAliases()) {
                        if (caCertificate.equals(simulationContext.getKeyStore().getCertificate(key))) {
                            simFound = true;
                            break;
                        }
                    }

                    // A new alias is the first free "ca" name in the system store, starting at ca2
                    // because i is incremented before use. For example, with ca2 and ca3 taken,
                    // the certificate is stored as ca4. The system store is saved right after the
                    // certificate is added.
                    if (!sysFound) {
                        Log.certificateLogger.info("store in trust store CA: " + caCertificate.getIssuerDN());
                        int i = 1;
                        while (true) {
                            foundAlias = "ca" + (++i);
                            boolean good = !ArrayUtils.contains(aliases, foundAlias);
                            if (good) break;
                        }
                        keyStore.getWriter().addCertificate(foundAlias, caCertificate);
                        keyStore.save();
                    }
                    if (!simFound) {
                        simulationContext.getWriter().addCertificate(foundAlias, caCertificate);
                    }
                    // The manager is refreshed only when at least one store changed.
                    if (!sysFound || !simFound) {
                        certificateUtilSystem.refresh();
                    }
                } catch (Exception e) {
                    Log.certificateLogger.error(new Object[]{pemCertificate}, e);
                    couldNotInstall = true;
                }
                // The install outcome is carried as false and 0 on success, or true and 1 on
                // failure. The text argument is always "dummy implementation".
                reply = new ReplyBuilder(licenseReply.getData(), 0).build(licenseReply.getMessageId(),
                        (Boolean) null, couldNotInstall, couldNotInstall ? 1 : 0, "dummy implementation");
            } else if (reply instanceof ConnectionReply) {
                // Looks up generator 903 without creating it, so it exists only after a blacklist
                // check (packet command 38) has created it. Without the generator, the converted
                // message is returned unchanged as the reply.
                ConnectionGenerator connectionGen = (ConnectionGenerator) item.getItem().getOrCreateGenerator(903, false);
                if (connectionGen != null) {
                    connectionGen.submit(reply);
                    CertReply certReply = (CertReply) reply;
                    reply = new ReplyBuilder(certReply.getData(), 0).build(certReply.getMessageId(), (Boolean) null, false, 0, (String) null);
                }
            } else if (reply instanceof CertInstallReply) {
                // Same pattern with generator 902: the message is handed to the generator and
                // acknowledged with false and 0, otherwise it is returned as converted.
                RuleGenerator ruleGen = (RuleGenerator) item.getItem().getOrCreateGenerator(902, false);
                if (ruleGen != null) {
                    ruleGen.submit(reply);
                    CertReply certReply = (CertReply) reply;
                    reply = new ReplyBuilder(certReply.getData(), 0).build(certReply.getMessageId(), (Boolean) null, false, 0, (String) null);
                }
            } else if (reply instanceof CertRequestReply) {
                // Same pattern with generator 904.
                DomainGenerator domainGen = (DomainGenerator) item.getItem().getOrCreateGenerator(904, false);
                if (domainGen != null) {
                    domainGen.submit(reply);
                    CertReply certReply = (CertReply) reply;
                    reply = new ReplyBuilder(certReply.getData(), 0).build(certReply.getMessageId(), (Boolean) null, false, 0, (String) null);
                }
            } else if (reply instanceof CertReply) {
                // Any other CertReply is answered with the same true, 1 and text values that a
                // failed license install produces.
                CertReply certReply = (CertReply) reply;
                reply = new ReplyBuilder(certReply.getData(), 0).build(certReply.getMessageId(), (Boolean) null, true, 1, "dummy implementation");
            }
        }

        return reply;
    }

    @Override
    public void report(String log) {
        SimulationLoggers.mgtLogger.info(log);
    }

    @Override
    public Response handle(Socket socket, SimulationItem appliance, H2aPacket h2aPacket) {
        int requestId = h2aPacket.getRequestId();
        H2aPacket reply = null;

        switch (h2aPacket.command) {
            case 3:
                appliance.setActive(true);
                break;
            case 11:
                appliance.activate();
                break;
            case 12:
                appliance.reload();
                break;
            case 14:
                appliance.unlock();
                break;
            case 15:
                appliance.deactivate();
                break;
            case 16:
                appliance.reboot();
                break;
            case 17:
            case 29:
            case 33:
                // Parameter 0 must hold an int, the upload id, before the policy is applied.
                appliance.setUploadId(h2aPacket.getParameter(0).mValue.mIntVal);
                DummyEngine.applyPolicy();
                break;
            case 18:
            case 36:
                getOwner().updateStatus(appliance);
                break;
            case 19:
            case 24:
                reply = endPolicyUpload(appliance, h2aPacket);
                break;
            case 20:
                // Replies with the product code as its single int parameter.
                reply = new H2aPacket(207, requestId,
                        new Object[]{new Integer(appliance.getNodeDefinition().getProductInfo().getCode().intValue())});
                break;
            case 25:
                reply = requestIpsecCert(h2aPacket);
                break;
            case 26:
                reply = sendIpsecCert(h2aPacket);
                break;
            case 27:
            case 28:
            case 30:
            case 31:
                break;
            case 32: {
                // Relies on the node definition having a last command record, whose number is sent
                // back.
                CommandRecord cmd = appliance.getNodeDefinition().getLastCommand();
                reply = new H2aPacket(218, requestId,
                        new Object[]{new Integer(cmd.getCommandNumber())});
                break;
            }
            case 34:
                reply = new H2aPacket(219, requestId, new Object[]{appliance.getNodeDefinition().getProductInfo().toString()});
                break;
            case 35:
                reply = applyDetectedVersion(appliance, h2aPacket);
                break;
            case 38:
                reply = runBlacklistCheck(appliance, h2aPacket);
                break;
            case 39:
                reply = startPolicyUpload(appliance, h2aPacket);
                break;
            case 40:
                reply = endPolicyUploadDone(appliance, h2aPacket);
                break;
            case 41:
                reply = uploadFile(socket, appliance, h2aPacket);
                break;
            case 43:
                SimulationLoggers.engineLogger.info("connection activation requested");
                break;
            case 44:
                reply = requestHttpsCert(h2aPacket);
                break;
            default:
                reply = new H2aPacket(201, requestId);
                break;
        }

        if (reply == null) {
            reply = new H2aPacket(200, requestId);
        }
        // The exchange is logged only when a monitor exists, the appliance is enabled, and the
        // monitor is a ProtocolLogger. The number 4987 is passed to logExchange as given.
        if (getOwner().getMonitor() != null && appliance != null && appliance.isEnabled()) {
            ThreadGuard guard = getOwner().getMonitor();
            if (guard instanceof ProtocolLogger) {
                ((ProtocolLogger) guard).logExchange(appliance.getNodeDefinition().getName(),
                        4987, h2aPacket, reply);
            }
        }
        return new Response(reply);
    }

    /**
     * Starts a blacklist sender for the generator id in parameter 0. Ids 900 to 904 each map to a
     * queue type; for example, 902 maps to 20. Any other id gets 202 before anything is created.
     */
    private H2aPacket runBlacklistCheck(SimulationItem appliance, H2aPacket h2aPacket) {
        int requestId = h2aPacket.getRequestId();
        TaskQueue checkable = null;

        int queueType = 0;
        switch (h2aPacket.getParameter(0).mValue.mIntVal) {
            case 900:
                queueType = 7;
                break;
            case 901:
                queueType = 6;
                break;
            case 902:
                queueType = 20;
                break;
            case 903:
                queueType = 33;
                break;
            case 904:
                queueType = 34;
                break;
            default:
                return new H2aPacket(202, requestId);
        }
        // Unlike handleConnection, this call creates the generator when it is missing, so later
        // management messages can find it.
        checkable = appliance.getOrCreateGenerator(h2aPacket.getParameter(0).mValue.mIntVal, true);

        // The command is prepared in mode 2 and blocking before the sender starts with a 2000
        // interval. The reply reports only whether preparing and starting succeeded: 200 if so,
        // 203 if either threw.
        boolean success = true;
        BaseCommand checkCmd = new BaseCommand(appliance.getEngine(),
                queueType, getOwner());
        checkCmd.setMode(2);
        checkCmd.setBlocking(true);
        try {
            checkCmd.prepare();
            int interval = 2000;
            new BlacklistSender(checkCmd, appliance.getLogSender(), interval, checkable).start();
        } catch (Exception duh) {
            SimulationLoggers.engineLogger.error("Blacklist answer failed", duh);
            success = false;
        }
        return new H2aPacket(success ? 200 : 203, requestId);
    }

    /**
     * When an upload stream is already present, the upload state is cleared and 203 is returned,
     * so the caller has to send a new start. Otherwise parameter 0 is the upload id and parameter
     * 2 the file count; parameter 1 is not read. The null reply becomes 200 in handle.
     */
    private H2aPacket startPolicyUpload(SimulationItem appliance, H2aPacket h2aPacket) {
        H2aPacket reply = null;
        int requestId = h2aPacket.getRequestId();
        if (appliance.getPolicyStream() != null) {
            SimulationLoggers.demoLogger.error("policy upload already running " + appliance);
            appliance.setPolicyUpload(0, null, null);
            reply = new H2aPacket(203, requestId);
        } else {
            int uploadId = h2aPacket.getParameter(0).mValue.mIntVal;
            int fileCount = h2aPacket.getParameter(2).mValue.mIntVal;
            appliance.setUploadId(uploadId);
            appliance.setPolicyUpload(fileCount, null, null);
            SimulationLoggers.engineLogger.debug("H2AMGMT_REQUEST_CFG_SEND_START: " + uploadId + ": " + fileCount + " files");
        }
        return reply;
    }

    private H2aPacket endPolicyUpload(SimulationItem dummyFB, H2aPacket h2aPacket) {
        int requestId = h2aPacket.getRequestId();
        // Command 19 reports the node's command id and command 24 its alternate id. A negative id,
        // for example -1, yields 211 with no parameters; otherwise the reply is 210 carrying the
        // id.
        int commandId = h2aPacket.command == 19 ?
                dummyFB.getNodeDefinition().getCommandId() :
                dummyFB.getNodeDefinition().getAlternateCommandId();
        H2aPacket reply;
        if (commandId < 0) {
            reply = new H2aPacket(211, requestId);
        } else {
            reply = new H2aPacket(210, requestId, new Object[]{new Integer(commandId)});
        }
        return reply;
    }

    /**
     * Marks the appliance active before the version is parsed. An invalid version is only logged,
     * so the reply is 200 either way.
     */
    private H2aPacket applyDetectedVersion(SimulationItem fb, H2aPacket h2aPacket) {
        int requestId = h2aPacket.getRequestId();
        H2aPacket reply = new H2aPacket(200, requestId);
        fb.setActive(true);

        String version = readVersion(h2aPacket);
        try {
            fb.getNodeDefinition().setDetectedVersion(version);
        } catch (InvalidVersionException e) {
            SimulationLoggers.engineLogger.error(new Object[]{"Invalid Detected Version", version, h2aPacket, e});
        }
        return reply;
    }

    /**
     * Builds an IPsec certificate request from exactly five parameters: file name, subject,
     * encryption type code, key length and alternative names. A wrong count, or any failure while
     * generating, gives 203.
     */
    private H2aPacket requestIpsecCert(H2aPacket h2aPacket) {
        int requestId = h2aPacket.getRequestId();
        H2aPacket replyIpsecCert;
        if (h2aPacket.getParameterCount() == 5) {
            log("Filename: " + h2aPacket.getParameter(0).mValue.mStringVal);

            String subjectName = h2aPacket.getParameter(1).mValue.mStringVal;
            log("Subject Name: " + subjectName);

            EncryptionType encryptionType = EncryptionType.getFromCommandNumberAndID(h2aPacket.getParameter(2).mValue.mIntVal);
            log("Encryption Type: " + encryptionType.getShortName());

            int keyLength = h2aPacket.getParameter(3).mValue.mIntVal;
            log("Key Length: " + keyLength);

            String alternativeNames = h2aPacket.getParameter(4).mValue.mStringVal;
            log("Alternative subject names: " + alternativeNames);
            try {
                LinkedList altList = null;
                // Create Subject Alternative Names using the provided alternative names
                while (alternativeNames != null) {
                    String componentList = alternativeNames;
                    // check for a further part of the comma-separated alternative name list
                    int nextSplit = componentList.indexOf(",");
                    if (nextSplit >= 0) {
                        // next element
                        componentList = componentList.substring(0, nextSplit);
                        alternativeNames = alternativeNames.substring(nextSplit + 1);
                    } else {
                        // last element
                        alternativeNames = null;
                    }
                    nextSplit = componentList.indexOf("=");
                    if (nextSplit >= 0) {
                        // an element of the subject alternative name list
                        String name = componentList.substring(0, nextSplit);
                        String altName = componentList.substring(nextSplit + 1);
                        if (altList == null) {
                            altList = new LinkedList();
                        }
                        altList.add(new NameValue(name, altName));
                    } else {
                        // element without name
                        if (altList == null) {
                            altList = new LinkedList();
                        }
                        altList.add(new NameValue(2, componentList));
                    }
                }
                // stays null if no alternative subject names were given
                NameValue[] subjectAltNames = null;
                if (altList != null && altList.size() > 0) {
                    subjectAltNames = new NameValue[altList.size()];
                    int i = 0;
                    for (Iterator iter2 = altList.iterator(); iter2.hasNext(); ) {
                        NameValue nv = (NameValue) iter2.next();
                        subjectAltNames[i] = nv;
                        log(nv.toString());
                        i++;
                    }
                }
                // the subject name arrives enclosed in delimiters
                subjectName = subjectName.substring(1, subjectName.length() - 1);
                Object[] parameters = new Object[1];
                // The generated request is the reply's only parameter.
                parameters[0] = KeyGeneration.createRequest(subjectName, subjectAltNames, keyLength, encryptionType);

                replyIpsecCert = new H2aPacket(216, requestId, parameters);
            } catch (Exception duh) {
                SimulationLoggers.engineLogger.error("Certificate request Failed", duh);
                log("Error generating IpSec certificate request \n" + duh.toString());
                replyIpsecCert = new H2aPacket(203, requestId);
            }
        } else {
            log("H2AMGMT_REQUEST_IPSEC_CERT_REQ is expected to have 5 parameters, we received " + h2aPacket.getParameterCount());
            replyIpsecCert = new H2aPacket(203, requestId);
        }
        return replyIpsecCert;
    }

    /**
     * Checks for three parameters (type, file name, certificate) and only logs them; nothing is
     * stored. A wrong count gets 202 here, not the 203 that the other certificate helpers return.
     */
    private H2aPacket sendIpsecCert(H2aPacket h2aPacket) {
        H2aPacket replyIpsecCert;
        int requestId = h2aPacket.getRequestId();
        if (h2aPacket.getParameterCount() == 3) {
            int type = h2aPacket.getParameter(0).mValue.mIntVal;
            log("Certificate Type: " + type);

            log("Filename: " + h2aPacket.getParameter(1).mValue.mStringVal);

            String certificate = h2aPacket.getParameter(2).mValue.mStringVal;
            log("Certificate: " + certificate);

            replyIpsecCert = new H2aPacket(200, requestId);

        } else {
            log("H2AMGMT_REQUEST_IPSEC_CERT_SEND is expected to have 3 parameters, we received " + h2aPacket.getParameterCount());
            replyIpsecCert = new H2aPacket(202, requestId);
        }
        return replyIpsecCert;
    }

    /**
     * Expects exactly three parameters: subject, key length and file name. The file name is only
     * logged.
     */
    private H2aPacket requestHttpsCert(H2aPacket h2aPacket) {
        H2aPacket replyCertReq;
        Object[] parameters;
        int requestId = h2aPacket.getRequestId();

        if (h2aPacket.getParameterCount() == 3) {

            String subjectName = h2aPacket.getParameter(0).mValue.mStringVal;
            log("Subject Name: " + subjectName);

            int keyLength = h2aPacket.getParameter(1).mValue.mIntVal;
            log("Key Length: " + keyLength);

            String fileName = h2aPacket.getParameter(2).mValue.mStringVal;
            log("File Name: " + fileName);

            parameters = new Object[1];
            try {
                // Registers the Bouncy Castle provider on every call. Security.addProvider returns
                // -1 without adding a second copy when a provider of that name is already
                // installed.
                Security.addProvider(new BouncyCastleProvider());
                // Generate the coded certificate request
                parameters[0] = CertificateRequestFactory.create(subjectName, keyLength).generate().getData();
                // Add the Parameters to the Reply Packet
                replyCertReq = new H2aPacket(226, requestId, parameters);
            } catch (Exception duh) {
                SimulationLoggers.engineLogger.error("HTTPS Certificate request Failed", duh);
                log("Error generating HTTPS certificate request \n" + duh.toString());
                replyCertReq = new H2aPacket(203, requestId);
            }
        } else {
            log("H2AMGMT_REQUEST_HTTPS_CERT_REQ is expected to have 3 parameters, we received " + h2aPacket.getParameterCount());
            replyCertReq = new H2aPacket(203, requestId);
        }
        return replyCertReq;
    }

    /**
     * Fails with 203 when the upload id differs from the stored one or files are still
     * outstanding. Otherwise it applies the policy and returns null, which handle turns into 200.
     * The upload state is cleared in both cases, so the log shows "null" for a success.
     */
    private H2aPacket endPolicyUploadDone(SimulationItem appliance, H2aPacket h2aPacket) {
        H2aPacket reply = null;
        int requestId = h2aPacket.getRequestId();
        int uploadId = h2aPacket.getParameter(0).mValue.mIntVal;

        if (uploadId != appliance.getUploadId() || appliance.getPolicyUploadId() > 0) {
            reply = new H2aPacket(203, requestId);
        } else {
            DummyEngine.applyPolicy();
        }

        appliance.setPolicyUpload(0, null, null);
        SimulationLoggers.engineLogger.info("H2AMGMT_REQUEST_CFG_SEND_END: " + uploadId + ": " + reply);

        return reply;
    }

    /**
     * Receives one file of the running upload. The id must match and the remaining file count must
     * be above zero; otherwise the state is cleared and 203 returned.
     */
    private H2aPacket uploadFile(Socket socket, SimulationItem appliance, H2aPacket h2aPacket) {
        H2aPacket reply;
        int requestId = h2aPacket.getRequestId();

        int uploadId = h2aPacket.getParameter(0).mValue.mIntVal;


        if (uploadId == appliance.getUploadId() && appliance.getPolicyUploadId() > 0) {
            try {
                // acknowledge the request before the file data is read
                H2aPacket replyAck = new H2aPacket(200, requestId);
                // The envelope has no input stream and serves only as an encoding buffer. Its
                // buffer is later reused for reading the file, so each read takes at most
                // buffer.length bytes.
                PacketStream envelope = new PacketStream(null, BUFFER_SIZE, true, 4, 4);
                PacketCodec codec = PacketCodec.create(replyAck, new PacketHeader(), envelope);
                envelope.reset();
                codec.encode(replyAck);
                OutputStream output = socket.getOutputStream();
                byte[] buffer = envelope.getBuffer();
                output.write(buffer, 0, envelope.getLength());
                output.flush();

                String filename = h2aPacket.getParameter(3).mValue.mStringVal;
                int filesize = h2aPacket.getParameter(4).mValue.mIntVal;
                InputStream input = socket.getInputStream();

                int len = 0;
                String data = null;

                boolean first = true;
                // filesize goes down by the bytes actually read. For example, 10000 bytes with a
                // 4096-byte buffer take at least three reads: 4096, 4096 and 1808 when every read
                // is full. A return of -1 before the file is complete ends with 222.
                while (filesize > 0) {
                    len = input.read(buffer, 0, Math.min(filesize, buffer.length));
                    if (len < 0) {
                        throw new IOException("Connection closed before the whole file was received");
                    }
                    filesize -= len;
                    // the first chunk is always parsed, later ones only while parsing still yields data
                    if (first || data != null) {
                        // Once parseChunk returns null, the remaining bytes are still read and
                        // dropped. That keeps the stream positioned after the file for the next
                        // packet.
                        data = parseChunk(appliance, filename, buffer, len, data);
                        if (first) {
                            first = false;
                        }
                    }
                }

                // One file fewer is outstanding, and endPolicyUploadDone needs this count to reach
                // zero.
                appliance.setPolicyUpload(appliance.getPolicyUploadId() - 1, null, null);

                reply = new H2aPacket(200, requestId);
                SimulationLoggers.engineLogger.debug("H2AMGMT_REQUEST_FILE_SEND: " + uploadId + ": " + filename);
            } catch (SimulationException duh) {
                // A failure while storing or reading resets the upload state and answers 222.
                appliance.setPolicyUpload(0, null, null);
                SimulationLoggers.engineLogger.error("Failed to store uploaded file", duh);
                reply = new H2aPacket(222, requestId);
            } catch (IOException duh) {
                appliance.setPolicyUpload(0, null, null);
                SimulationLoggers.engineLogger.error("Failed to store uploaded file", duh);
                reply = new H2aPacket(222, requestId);
            }
        } else {

            appliance.setPolicyUpload(0, null, null);

            reply = new H2aPacket(203, requestId);
        }
        return reply;
    }

    @Override
    protected ConfigFile createHandler(ConfigCommands commands, Socket socket, SimulationHost context) {
        return new MgtSession(this, socket, getOwner().findItem(socket), getOwner());
    }

    /**
     * Builds the attribute header that CfgReply and InterfaceReply answers share: type 0, 10007
     * set to 5, the message id, the reply's data and a true flag. Callers append their nested
     * block and then wrap the bytes in a new MgmtMessage.
     */
    private AttributeBuilder encodeCertificate(CertReply certReply) {
        AttributeBuilder attributeBuilder = AttributeBuilder.create(50);

        attributeBuilder.setType(0);
        attributeBuilder.add(10007, 5);
        attributeBuilder.add(10002, certReply.getMessageId());

        attributeBuilder.addData(10003, certReply.getData());
        attributeBuilder.add(10011, true);

        return attributeBuilder;
    }

    /**
     * Logs the raw string in parameter 0 and returns what VersionDetector makes of it.
     * applyDetectedVersion stores the result, so an invalid value only surfaces there.
     */
    private String readVersion(H2aPacket h2aPacket) {

        CommandParameter paramString = h2aPacket.getParameter(0);
        SimulationLoggers.engineLogger.info(new Object[]{"Detect Version", paramString.mValue.mStringVal});
        return VersionDetector.detectVersion(paramString.mValue.mStringVal);
    }
}
