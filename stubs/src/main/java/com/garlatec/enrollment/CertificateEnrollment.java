// Stand-in for the platform's certificate enrollment client (maker's platform library). enroll(otp) makes a key
// pair and a PKCS#10 request and sends packet ENROLL `[label, otp, csrPem]` to the management server, then
// installCertificate reads the answer: the CA certificate and the engine certificate, one PEM string packet each.
package com.garlatec.enrollment;

import com.garlatec.h2a.buffer.MessageBuffer;
import com.garlatec.h2a.certificates.CertificateInfo;
import com.garlatec.h2a.logging.LogHandler;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.protocol.PacketChannel;
import com.garlatec.net.Connection;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMWriter;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public abstract class CertificateEnrollment {
    public static final int ENROLL = 300;
    public static final char[] KEY_PASSWORD = "engine".toCharArray();

    private final Connection connection;
    private final String label;
    private final MessageBuffer buffer;
    private final LogHandler logHandler;
    private final KeyStore keyStore;
    private KeyPair keyPair;
    private String identity;
    private X509Certificate caCertificate;

    protected CertificateEnrollment(Connection connection, String label, MessageBuffer buffer, LogHandler logHandler) {
        this.connection = connection;
        this.label = label;
        this.buffer = buffer;
        this.logHandler = logHandler;
        Security.addProvider(new BouncyCastleProvider());
        try {
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public CertificateInfo enroll(String otp) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        PKCS10CertificationRequest request = new PKCS10CertificationRequest("SHA256withRSA",
                new X500Principal("CN=" + label), keyPair.getPublic(), null, keyPair.getPrivate());
        PacketChannel channel = new PacketChannel(connection, buffer);
        channel.send(new H2aPacket(ENROLL, 0, new Object[] {label, otp, toPem(request)}));
        channel.flush();
        try {
            CertificateInfo info = installCertificate(channel);
            logHandler.log("enrolled " + identity);
            return info;
        } finally {
            connection.close();
        }
    }

    protected abstract CertificateInfo installCertificate(PacketChannel channel) throws Exception;

    /** The PEM certificate of the next packet, or null when the packet holds none. */
    protected String readCertificate(PacketChannel channel) throws Exception {
        H2aPacket packet = channel.receive();
        if (packet.getParameterCount() == 0 || packet.getParameter(0).mValue.mStringVal == null
                || !packet.getParameter(0).mValue.mStringVal.contains("BEGIN CERTIFICATE")) {
            logHandler.log("no certificate in packet " + packet);
            return null;
        }
        return packet.getParameter(0).mValue.mStringVal;
    }

    /** The engine's own certificate goes in with its key under the identity, any other as a trusted CA. */
    protected CertificateInfo importCertificate(KeyStore store, String pem) throws Exception {
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        if (keyPair != null && certificate.getPublicKey().equals(keyPair.getPublic())) {
            Certificate[] chain = caCertificate == null ? new Certificate[] {certificate}
                    : new Certificate[] {certificate, caCertificate};
            store.setKeyEntry(identity, keyPair.getPrivate(), KEY_PASSWORD, chain);
        } else {
            caCertificate = certificate;
            store.setCertificateEntry(certificate.getSubjectX500Principal().getName(), certificate);
        }
        return new CertificateInfo(certificate);
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    static String toPem(Object o) throws java.io.IOException {
        StringWriter s = new StringWriter();
        PEMWriter w = new PEMWriter(s);
        w.writeObject(o);
        w.close();
        return s.toString();
    }
}
