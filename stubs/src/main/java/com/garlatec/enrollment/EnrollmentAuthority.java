// Stand-in for the management server's certificate authority (host program): accepts enrollments on a port,
// checks the request's signature, signs it with its own test CA (bcprov) and sends the CA and the engine
// certificate, then reads the engine's acknowledgement. Typed use: java -cp "target/classes:target/lib/*"
// com.garlatec.enrollment.EnrollmentAuthority [port=4986] [time=600]; it prints each enrollment.
package com.garlatec.enrollment;

import com.garlatec.h2a.buffer.MessageBuffer;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.protocol.PacketChannel;
import com.garlatec.net.Connection;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class EnrollmentAuthority implements Runnable {
    private final ServerSocket server;
    private final KeyPair caKeys;
    private final X509Certificate caCertificate;
    /** One line per enrollment: label, otp and the engine's last answer. */
    public final List<String> enrollments = new java.util.concurrent.CopyOnWriteArrayList<>();

    public EnrollmentAuthority(ServerSocket server) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        this.server = server;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        caKeys = generator.generateKeyPair();
        X500Principal ca = new X500Principal("CN=Stand-in CA");
        caCertificate = sign(ca, caKeys.getPublic(), ca);
    }

    private X509Certificate sign(X500Principal subject, java.security.PublicKey key, X500Principal issuer) throws Exception {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        g.setIssuerDN(issuer);
        g.setSubjectDN(subject);
        g.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
        g.setPublicKey(key);
        g.setSignatureAlgorithm("SHA256WithRSAEncryption");
        return g.generate(caKeys.getPrivate(), "BC");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                serve(new PacketChannel(new Connection(s), new MessageBuffer(8192)));
            } catch (Exception e) {
                if (!server.isClosed()) enrollments.add("failed: " + e);
            }
        }
    }

    private void serve(PacketChannel channel) throws Exception {
        H2aPacket request = channel.receive();
        if (request.getType() != CertificateEnrollment.ENROLL) {
            throw new IOException("not an enrollment: " + request);
        }
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMReader(
                new StringReader(request.getParameter(2).mValue.mStringVal)).readObject();
        if (!csr.verify()) {
            throw new IOException("request signature does not verify");
        }
        X509Certificate engine = sign(new X500Principal(csr.getCertificationRequestInfo().getSubject().toString()),
                csr.getPublicKey(), caCertificate.getSubjectX500Principal());
        channel.send(new H2aPacket(200, 0, new Object[] {CertificateEnrollment.toPem(caCertificate)}));
        channel.send(new H2aPacket(200, 0, new Object[] {CertificateEnrollment.toPem(engine)}));
        channel.flush();
        H2aPacket ack = channel.receive();
        enrollments.add(request.getParameter(0).mValue.mStringVal + " " + request.getParameter(1).mValue.mStringVal
                + " " + ack.getType());
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = 4986;
        long time = 600;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            if (kv[0].equals("port")) port = Integer.parseInt(kv[1]);
            else if (kv[0].equals("time")) time = Long.parseLong(kv[1]);
            else { System.err.println("options: port= time=seconds"); return; }
        }
        EnrollmentAuthority ca = new EnrollmentAuthority(new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress()));
        new Thread(ca, "enrollment").start();
        System.out.println("certificate authority listening on 127.0.0.1:" + ca.getPort());
        for (long end = System.currentTimeMillis() + time * 1000; System.currentTimeMillis() < end; Thread.sleep(500)) {
            while (!ca.enrollments.isEmpty()) System.out.println("enrollment: " + ca.enrollments.remove(0));
        }
        ca.close();
    }
}
