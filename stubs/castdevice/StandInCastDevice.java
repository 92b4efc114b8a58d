/*
 * A stand-in for a Chromecast on the network, for trying and testing the program on one machine.
 * It is not a Chromecast and shows nothing: it advertises itself by mDNS, takes the program's TLS
 * session, answers as a device would (receiver status, PONG) and fetches every picture URL it is
 * sent, printing one line for each. After a given number of pictures it reports the receiver stopped,
 * or closes the sender's connection.
 */
package castdevice;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import cast.wire.CastMessage;
import cast.wire.PayloadType;
import cast.wire.ProtocolVersion;

public final class StandInCastDevice implements Closeable {

    private static final String RECEIVER = "urn:x-cast:com.google.cast.receiver";
    private static final String CONNECTION = "urn:x-cast:com.google.cast.tp.connection";
    private static final String HEARTBEAT = "urn:x-cast:com.google.cast.tp.heartbeat";
    private static final String TRANSPORT = "web-1";
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"(\\w+)\"");

    private final int stopAfter;
    private final boolean closeOnStop;
    private final JmDNS jmdns;
    private final ServerSocket server;
    private final List<String> fetched = new ArrayList<String>();
    private final CountDownLatch sessionClosed = new CountDownLatch(1);
    private final AtomicInteger sessions = new AtomicInteger();

    /**
     * Advertises the device under the name and serves sessions; stopAfter 0 never stops the receiver.
     * With closeOnStop the device sends CLOSE instead of the stopped status.
     */
    public StandInCastDevice(String name, int stopAfter, boolean closeOnStop) throws Exception {
        this.stopAfter = stopAfter;
        this.closeOnStop = closeOnStop;
        jmdns = JmDNS.create();
        server = tlsContext().getServerSocketFactory().createServerSocket(0, 5, jmdns.getInetAddress());
        Thread acceptor = new Thread(this::accept, "stand-in device");
        acceptor.setDaemon(true);
        acceptor.start();
        jmdns.registerService(ServiceInfo.create("_googlecast._tcp.local.", name, server.getLocalPort(), ""));
    }

    // A self-signed certificate made with the running JDK's keytool, in a keystore that lives only
    // until it is loaded.
    private static SSLContext tlsContext() throws Exception {
        File dir = Files.createTempDirectory("stand-in-device").toFile();
        File store = new File(dir, "device.p12");
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "device", "-keyalg", "RSA", "-dname", "CN=stand-in device", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the device's certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket session = server.accept();
                sessions.incrementAndGet();
                Thread serving = new Thread(() -> serve(session), "stand-in session");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket session) {
        int pictures = 0;
        try (Socket socket = session) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                String payload = CastMessage.parseFrom(frame).getPayloadUtf8();
                Matcher typed = TYPE.matcher(payload);
                String type = typed.find() ? typed.group(1) : "";
                // Messages are told apart only by the payload's "type", and the namespace is not
                // checked. A Chromecast, by contrast, routes each message by its namespace.
                if ("LAUNCH".equals(type) || "GET_STATUS".equals(type)) {
                    send(out, RECEIVER, "{\"type\":\"RECEIVER_STATUS\",\"status\":{\"applications\":[{"
                            + "\"statusText\":\"ready\",\"transportId\":\"" + TRANSPORT + "\"}]}}");
                } else if ("PING".equals(type)) {
                    send(out, HEARTBEAT, "{\"type\":\"PONG\"}");
                } else if (payload.startsWith("http://") || payload.startsWith("https://")) {
                    fetch(payload);
                    if (++pictures == stopAfter) {
                        if (closeOnStop) {
                            send(out, CONNECTION, "{\"type\":\"CLOSE\"}");
                        } else {
                            send(out, RECEIVER, "{\"type\":\"RECEIVER_STATUS\",\"status\":{\"applications\":[],"
                                    + "\"statusText\":\"stopped\"}}");
                        }
                    }
                }
            }
        } catch (EOFException closed) {
            sessionClosed.countDown();
        } catch (IOException failed) {
            System.out.println("session failed: " + failed);
        }
    }

    // Sent from the receiver to every sender, as a device reports its status.
    private static void send(DataOutputStream out, String namespace, String payload) throws IOException {
        byte[] data = CastMessage.newBuilder().setProtocolVersion(ProtocolVersion.CASTV2_1_0)
                .setSourceId("receiver-0")
                .setDestinationId("*")
                .setNamespace(namespace)
                .setPayloadType(PayloadType.STRING)
                .setPayloadUtf8(payload)
                .buildMessage().toByteArray();
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    private void fetch(String url) {
        String line;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            int status = http.getResponseCode();
            int bytes = http.getInputStream().readAllBytes().length;
            line = url + " " + status + " " + http.getContentType() + " " + bytes;
        } catch (IOException failed) {
            line = url + " failed: " + failed;
        }
        System.out.println(line);
        synchronized (fetched) {
            fetched.add(line);
        }
    }

    /** The lines printed so far, one for each picture URL: URL, HTTP status, content type, byte count. */
    public List<String> fetched() {
        synchronized (fetched) {
            return new ArrayList<String>(fetched);
        }
    }

    /** The port the device takes sessions on. */
    public int port() {
        return server.getLocalPort();
    }

    /** How many sessions senders have opened with this device. */
    public int sessions() {
        return sessions.get();
    }

    /** Waits until a sender has closed its session with this device. */
    public boolean awaitSessionClosed(long seconds) throws InterruptedException {
        return sessionClosed.await(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
        jmdns.unregisterAllServices();
        jmdns.close();
    }

    /** Arguments: the device's name, then optionally the number of pictures after which the receiver stops. */
    public static void main(String[] args) throws Exception {
        new StandInCastDevice(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0, false);
        System.out.println("Stand-in device \"" + args[0] + "\" is listening; stop it with Ctrl-C.");
        Thread.currentThread().join();
    }
}
