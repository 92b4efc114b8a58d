/*
 * Runs the program end to end against a StandInCastDevice on the local machine. The first test
 * starts Tormevex.main and waits until discovery lists the device in the selection window. It then
 * sets the folder and delay through Tormevex's static fields and selects the device as a click
 * would. Finally it reads the device's record of sessions and fetched URLs. The second test drives
 * CastConnection directly and checks that connect returns whether the device ends the session with
 * a stopped status or with CLOSE.
 */
package tormevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import castdevice.StandInCastDevice;

public class CastSlideshowTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls the condition every 100 ms and fails the test after 30 seconds, so a hung discovery or
     * session fails instead of blocking.
     */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting until " + what);
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void selectedDeviceShowsEveryPictureUntilItStops() throws Exception {
        File folder = temp.newFolder("pictures");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "one.png"));
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "two.jpg"));
        // A non-picture file in the folder; the check that exactly two URLs were fetched shows it
        // was never sent.
        Files.writeString(new File(folder, "notes.txt").toPath(), "not a picture");

        // stopAfter 2 equals the two pictures, so the device reports the receiver stopped after
        // the second fetch, which is what ends the session.
        try (StandInCastDevice device = new StandInCastDevice("Test Cast", 2, false)) {
            Tormevex.main(new String[0]);
            // Read only after main returns, so main must already have created the selection
            // window.
            chromeCastSelection window = CastDiscovery.selectionWindow;
            try {
                await(() -> window.deviceModel.contains("Test Cast"), "the device is listed");
                // Set directly on the static fields rather than through the chooser and combo, and
                // before the selection, which is what starts the slideshow.
                Tormevex.folderPath = folder.toString();
                Tormevex.slideDelay = 1;
                // As a mouse click selects: an adjusting change, then the final one
                SwingUtilities.invokeAndWait(() -> {
                    window.deviceList.setValueIsAdjusting(true);
                    window.deviceList.setSelectedValue("Test Cast", false);
                    window.deviceList.setValueIsAdjusting(false);
                });

                // The latch counts down only when the device reads end of stream, that is, when
                // the sender closed its side.
                assertTrue("the session was not closed", device.awaitSessionClosed(30));
                // A single session shows the adjusting change and the final change together
                // started only one connection.
                assertEquals(1, device.sessions());
                List<String> fetched = device.fetched();
                assertEquals(fetched.toString(), 2, fetched.size());
                // Each fetched line is URL, status, content type and byte count; the regex
                // requires status 200 and the type served for the extension.
                assertTrue(fetched.toString(), fetched.stream().anyMatch(line -> line.matches(".*/one\\.png 200 image/png \\d+")));
                assertTrue(fetched.toString(), fetched.stream().anyMatch(line -> line.matches(".*/two\\.jpg 200 image/jpeg \\d+")));
                // Checks that discovery listed the device exactly once, even though it may be
                // announced more than once.
                assertEquals(1, Collections.frequency(Collections.list(window.deviceModel.elements()), "Test Cast"));
            } finally {
                // In finally so the mDNS instance and window are released even when an assertion
                // fails.
                Tormevex.discovery.jmdns.close();
                SwingUtilities.invokeAndWait(window::dispose);
            }
        }
    }

    // The device ends the session after one picture, by its stopped status or by closing the
    // connection; either way connect returns instead of failing on the closed socket.
    @Test(timeout = 60000)
    public void sessionEndsCleanlyWhenTheDeviceStopsOrCloses() throws Exception {
        // Both ending modes run against a fresh device that stops after one picture.
        for (boolean closeOnStop : new boolean[] { false, true }) {
            try (StandInCastDevice device = new StandInCastDevice("Ending Cast", 1, closeOnStop)) {
                CastConnection connection = new CastConnection();
                connection.setHost("127.0.0.1");
                connection.setPort(device.port());
                // Nothing needs to answer this URL: the device counts the picture even when its
                // fetch fails, so stopAfter 1 is still reached.
                connection.mediaUrl = "http://127.0.0.1:8888/one.png";
                connection.connect();
                assertTrue("the session was not closed", device.awaitSessionClosed(10));
            }
        }
    }
}
