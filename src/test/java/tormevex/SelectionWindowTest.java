/*
 * Tests chromeCastSelection's controls on the Swing event thread. Each test gets a fresh visible
 * window, built before the test and disposed after it. The tests change the delay combo or answer
 * the folder chooser. They then check the window's label, whether the device list is enabled, and
 * the Tormevex static fields the window writes. pickFolder clicks the button without waiting,
 * because the chooser it opens blocks. It then polls the open windows until the chooser shows and
 * answers it on the event thread.
 */
package tormevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SelectionWindowTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private chromeCastSelection window;

    @Before
    public void openWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window = new chromeCastSelection();
            window.setVisible(true);
        });
    }

    @After
    public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    @Test
    public void slideDelayComboSetsTheDelay() throws Exception {
        // The combo's listener runs inside this call, so Tormevex.slideDelay is already set when
        // invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> window.slideDelayCombo.setSelectedItem("1"));
        assertEquals(1, Tormevex.slideDelay);
    }

    @Test
    public void approvedFolderIsShownAndEnablesTheDevices() throws Exception {
        File folder = temp.newFolder("pictures");
        pickFolder(chooser -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        });
        assertEquals(folder.toString(), window.folderLabel.getText());
        assertTrue(window.deviceList.isEnabled());
        assertEquals(folder.toString(), Tormevex.folderPath);
    }

    @Test
    public void cancelledChooserChangesNothing() throws Exception {
        String before = Tormevex.folderPath;
        pickFolder(JFileChooser::cancelSelection);
        // The label keeps the text the window starts with, and the device list stays disabled.
        assertEquals("No Folder Chosen Yet", window.folderLabel.getText());
        assertFalse(window.deviceList.isEnabled());
        assertEquals(before, Tormevex.folderPath);
    }

    // Clicks "Pick Folder", answers the chooser it opens, and waits until the listener has run.
    private void pickFolder(Consumer<JFileChooser> answer) throws Exception {
        // invokeLater, because the modal chooser keeps doClick from returning until it is
        // answered, and invokeAndWait would block this thread, which must answer it.
        SwingUtilities.invokeLater(() -> find(window, AbstractButton.class, "Pick Folder").doClick());
        long deadline = System.currentTimeMillis() + 10000;
        JFileChooser chooser = null;
        while (chooser == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("no folder chooser opened");
            }
            Thread.sleep(50);
            // Any showing window other than the selection window is searched for a JFileChooser;
            // polling stops once one is found.
            for (Window open : Window.getWindows()) {
                if (open.isShowing() && open != window) {
                    chooser = find(open, JFileChooser.class, null);
                }
            }
        }
        JFileChooser shown = chooser;
        SwingUtilities.invokeAndWait(() -> answer.accept(shown));
        // An empty task waits until the event thread has handled everything queued before it, so
        // the listener has finished after the closed chooser before the assertions run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component child : parent.getComponents()) {
            // A text filter casts the child to AbstractButton, so text may be given only when type
            // is a button class; the search is depth-first and returns the first match.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
