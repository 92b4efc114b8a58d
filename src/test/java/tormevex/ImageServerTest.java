/*
 * Tests ImageServer over raw HTTP on port 8888. One server thread, started once for the class,
 * serves the temporary "pictures" folder named by Tormevex.folderPath. Each test writes its own
 * pictures and sends a hand-built GET. It then checks the status line, the Content-Length and
 * Content-type headers, and the exact body bytes. Other tests check that a path outside the folder
 * is refused, that a truncated request closes the connection, and that a served file's descriptor
 * is released.
 */
package tormevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageServerTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static File folder;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = temp.newFolder("pictures");
        // Every picture a test writes goes into this folder, and the server is given it before its
        // thread starts.
        Tormevex.folderPath = folder.toString();
        new Thread(new ImageServer()).start();
        // Retries the connection every 100 ms until the server listens, and rethrows the last
        // refusal after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // A successful connect is proof enough; the probe is closed at once without sending a
            // request.
            try (Socket probe = new Socket("127.0.0.1", 8888)) {
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > deadline) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    private static File picture(File where, String name, String format) throws IOException {
        File file = new File(where, name);
        // The format name picks the ImageIO writer, so "jpg" gives real JPEG bytes and "png" gives
        // PNG bytes.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    // The whole answer to a GET of the path, read as ISO-8859-1 so that every byte stays one char.
    private static String get(String path) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            socket.setSoTimeout(10000);
            // readAllBytes returns only when the server closes the connection; the 10 s read
            // timeout turns a server that keeps it open into a failure.
            socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes());
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static String bytesOf(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static void assertServed(File file, String path, String type) throws IOException {
        String answer = get(path);
        // The whole answer is the assertion message, so a failure shows what the server actually
        // sent.
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
        assertTrue(answer, answer.contains("Content-Length: " + file.length() + "\r\n"));
        assertTrue(answer, answer.contains("Content-type: " + type + "\r\n"));
        // The body starts after the first blank line; compared as ISO-8859-1 text, this is a
        // byte-for-byte check against the file.
        assertEquals(bytesOf(file), answer.substring(answer.indexOf("\r\n\r\n") + 4));
    }

    @Test
    public void picturesComeWithTheirTypeAndLength() throws IOException {
        assertServed(picture(folder, "blue.png", "png"), "/blue.png", "image/png");
        assertServed(picture(folder, "red.jpg", "jpg"), "/red.jpg", "image/jpeg");
        // The server must decode %20 to the space in the file name.
        assertServed(picture(folder, "with space.jpg", "jpg"), "/with%20space.jpg", "image/jpeg");
    }

    @Test
    public void fileOutsideTheFolderIsRefused() throws IOException {
        // Written in the folder's parent, which "/../beside.png" would reach if the request path
        // were not kept inside the folder.
        File beside = picture(temp.getRoot(), "beside.png", "png");
        String answer = get("/../beside.png");
        assertFalse(answer, answer.contains("200 OK"));
        // Guards against the file's bytes being sent even under a non-200 status.
        assertFalse(answer.contains(bytesOf(beside)));
    }

    @Test
    public void requestCutShortEndsTheConnection() throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            socket.setSoTimeout(10000);
            // Only the request line is sent, without the blank line that ends the headers;
            // shutdownOutput then gives the server end of stream.
            socket.getOutputStream().write("GET /blue.png HTTP/1.1\r\n".getBytes());
            socket.shutdownOutput();
            // Expects the server to close without answering; a hang would end in a read timeout
            // instead.
            assertEquals(-1, socket.getInputStream().read());
        }
    }

    @Test
    public void servedPictureIsNotLeftOpen() throws IOException {
        // Lists open descriptors through /proc, so the test is skipped where that directory does
        // not exist.
        assumeTrue(new File("/proc/self/fd").isDirectory());
        File file = picture(folder, "green.png", "png");
        assertServed(file, "/green.png", "image/png");
        // Each entry links to a file this process holds open; resolving it canonically shows
        // whether the served picture is one of them.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse("the picture is still open", descriptor.getCanonicalFile().equals(file.getCanonicalFile()));
        }
    }
}
