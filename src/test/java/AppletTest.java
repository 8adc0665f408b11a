/*
 * Starts the detective and multicast applets once through their shared getInstance and init, then
 * checks them from outside. The checks cover the menu bars, the tray double click, the Connect and
 * Help windows, startup in a separate JVM whose hosts file lacks this machine's name, loading a
 * PNG over 5000 bytes through AppletImage, and the interface box that sets AbileneTest's binding.
 * All tests share the two static applets, so visibility, enabled state or a selected interface
 * left by one test is what the next one sees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import snoozesoft.systray4j.SysTrayMenuEvent;

/**
 * The applets as the applet host starts them, their menus, the tray icon and the "your computer"
 * panel.
 */
public class AppletTest {

    /**
     * Set once in startApplets and reused by every test, so no test may leave it disabled or bound
     * to an interface.
     */
    static I2Detective detective;
    static TestMulticast multicast;

    /**
     * Runs once before any test, and init must run before the menu bar is read, since the tests
     * expect the menus to exist by then.
     */
    @BeforeClass
    public static void startApplets() {
        detective = I2Detective.getInstance();
        detective.init();
        multicast = TestMulticast.getInstance();
        multicast.init();
    }

    @Test
    public void initBuildsTheMenus() {
        // Exactly three menus in this order; TestSupport.menu finds them by these titles.
        assertEquals(3, detective.getJMenuBar().getMenuCount());
        assertEquals("File", detective.getJMenuBar().getMenu(0).getText());
        assertEquals("Connect", detective.getJMenuBar().getMenu(1).getText());
        assertEquals("Help", detective.getJMenuBar().getMenu(2).getText());
        // A JMenuItem is an AbstractButton, so button's depth-first search of the popup finds it
        // by its label.
        assertNotNull(TestSupport.button(detective.getJMenuBar().getMenu(0).getPopupMenu(),
                "Exit"));
    }

    @Test
    public void trayDoubleClickShowsTheApplet() {
        // Hiding first means the assertion proves the double click made the applet visible, not
        // that it was already showing.
        detective.setVisible(false);
        // Calls the listener directly with icon 0 as the event source, so no tray click is needed,
        // even on a desktop where SystemTray is unsupported.
        new IconTray().iconLeftDoubleClicked(new SysTrayMenuEvent(IconTray.icons[0], null));
        assertTrue(detective.isVisible());
    }

    @Test
    public void allowConnectionOpensItsWindow() {
        TestSupport.menu(detective, "Connect", "Allow Connection");
        // Accepts any showing AllowConnectionGUI; shownFrame returns null when none is showing,
        // which the next line catches.
        AllowConnectionGUI window = TestSupport.shownFrame(AllowConnectionGUI.class, f -> true);
        assertNotNull(window);
        // The applet stays disabled while the window is open. A WINDOW_CLOSING event, as from the
        // title bar's close button, must hide the window and enable the applet again.
        assertFalse(detective.isEnabled());
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        assertFalse(window.isShowing());
        assertTrue(detective.isEnabled());
    }

    @Test
    public void makeConnectionOpensItsWarning() {
        TestSupport.menu(detective, "Connect", "Make Connection");
        MakeConnectionGUI window = TestSupport.shownFrame(MakeConnectionGUI.class, f -> true);
        assertNotNull(window);
        assertFalse(detective.isEnabled());
        // Pressed with a synthetic mouse click, because these buttons react to clicks and not to
        // actions.
        TestSupport.mouseClick(TestSupport.button(window.getContentPane(), "Exit"));
        assertFalse(window.isShowing());
        assertTrue(detective.isEnabled());
    }

    @Test
    public void helpShowsAboutAndChangeLogInBothApplets() {
        for (JApplet applet : new JApplet[] { detective, multicast }) {
            TestSupport.menu(applet, "Help", "About");
            // Compares against a fresh LegalText, so only the text has to match, not the object.
            assertShown("About", new LegalText().getAboutText());
            TestSupport.menu(applet, "Help", "Change Log");
            assertShown("Change Log", new LegalText().getLogText());
        }
    }

    /**
     * Finds the showing JFrame by its title. The dispose at the end matters: otherwise the second
     * applet's pass in the loop could find the first applet's frame still showing and pass without
     * opening its own.
     */
    private static void assertShown(String title, String text) {
        JFrame frame = TestSupport.shownFrame(JFrame.class, f -> title.equals(f.getTitle()));
        assertNotNull(title, frame);
        JTextArea area = TestSupport.find(frame.getContentPane(), JTextArea.class);
        assertEquals(text, area.getText());
        assertFalse(area.isEditable());
        frame.dispose();
    }

    @Test
    public void multicastAppletIsReadyAtOnce() {
        assertEquals("Connect", multicast.getJMenuBar().getMenu(1).getText());
        // The first JButton in the content pane is enabled straight after init, with no backbone
        // test run first.
        assertTrue(TestSupport.find(multicast.getContentPane(), JButton.class).isEnabled());
    }

    @Test
    public void startsWhenThisComputersNameIsUnknown() throws Exception {
        // A hosts file that maps only localhost. The JDK property jdk.net.hosts.file makes the
        // child JVM resolve names from it, so looking up this machine's own name fails there.
        File hosts = File.createTempFile("hosts", null);
        hosts.deleteOnExit();
        Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes());
        // Started as the README starts it, from stubs/, with a hosts file that lacks this name.
        Process viewer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djdk.net.hosts.file=" + hosts, "-cp", "../target/classes", "AppletViewer",
                "I2Detective").inheritIO().start();
        try {
            // waitFor returns false when the process is still alive after five seconds, which
            // counts as a successful start. An exception that ends main before the frame shows
            // ends the process and fails the test.
            assertFalse("the applet ended", viewer.waitFor(5, TimeUnit.SECONDS));
        } finally {
            // Destroyed in finally so the child's window never outlives the test, even when the
            // assertion fails.
            viewer.destroy();
        }
    }

    @Test
    public void iconsLargerThan5000BytesLoadWhole() throws Exception {
        // 3600 random pixels with a fixed seed: repeatable, and too noisy for PNG to compress
        // below 5000 bytes, which the check below confirms.
        BufferedImage noise = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int i = 0; i < 3600; i++) {
            // i % 60 is the column and i / 60 the row; for example, i = 61 sets pixel (1, 1).
            noise.setRGB(i % 60, i / 60, random.nextInt());
        }
        // Written to the root of the test classpath, where getResource("/") points, so AppletImage
        // can find it by its bare name.
        File file = new File(new File(AppletTest.class.getResource("/").toURI()), "noise.png");
        ImageIO.write(noise, "png", file);
        assertTrue(file.length() > 5000);
        BufferedImage shown = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        new AppletImage("noise.png").getImage().paintIcon(null, shown.getGraphics(), 0, 0);
        // Pixel (59, 59) is stored at the end of the PNG data, so a load cut off partway would
        // leave it unpainted in shown.
        assertEquals(noise.getRGB(59, 59), shown.getRGB(59, 59));
    }

    @Test
    public void interfaceChoiceBindsTheTests() throws Exception {
        ComputerInfoGUI info = TestSupport.find(detective.getContentPane(), ComputerInfoGUI.class);
        JComboBox box = TestSupport.find(info, JComboBox.class);
        String loopback = null;
        // Skips the first item and keeps the last entry that is a loopback address.
        for (int i = 1; i < box.getItemCount(); i++) {
            // getByName on a literal IP address only parses it and does no name lookup.
            if (InetAddress.getByName((String) box.getItemAt(i)).isLoopbackAddress()) {
                loopback = (String) box.getItemAt(i);
            }
        }
        // Choosing an address is expected to turn off automatic mode and bind AbileneTest to that
        // interface.
        box.setSelectedItem(loopback);
        assertFalse(AbileneTest.getAutomatic());
        assertTrue(AbileneTest.getBindInterface().isLoopback());
        assertTrue(ComputerInfoGUI.getIPLabel().getText().startsWith("IP Address: "));

        // Selecting Automatic clears the binding again, which also leaves the shared state as
        // other tests expect it.
        box.setSelectedItem("Automatic");
        assertTrue(AbileneTest.getAutomatic());
        assertNull(AbileneTest.getBindInterface());
    }
}
