import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.net.InetAddress;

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

    static I2Detective detective;
    static TestMulticast multicast;

    @BeforeClass
    public static void startApplets() {
        detective = I2Detective.getInstance();
        detective.init();
        multicast = TestMulticast.getInstance();
        multicast.init();
    }

    @Test
    public void initBuildsTheMenus() {
        assertEquals(3, detective.getJMenuBar().getMenuCount());
        assertEquals("File", detective.getJMenuBar().getMenu(0).getText());
        assertEquals("Connect", detective.getJMenuBar().getMenu(1).getText());
        assertEquals("Help", detective.getJMenuBar().getMenu(2).getText());
        assertNotNull(TestSupport.button(detective.getJMenuBar().getMenu(0).getPopupMenu(),
                "Exit"));
    }

    @Test
    public void trayDoubleClickShowsTheApplet() {
        detective.setVisible(false);
        new IconTray().iconLeftDoubleClicked(new SysTrayMenuEvent(IconTray.icons[0], null));
        assertTrue(detective.isVisible());
    }

    @Test
    public void allowConnectionOpensItsWindow() {
        TestSupport.menu(detective, "Connect", "Allow Connection");
        AllowConnectionGUI window = TestSupport.shownFrame(AllowConnectionGUI.class, f -> true);
        assertNotNull(window);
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
        TestSupport.mouseClick(TestSupport.button(window.getContentPane(), "Exit"));
        assertFalse(window.isShowing());
        assertTrue(detective.isEnabled());
    }

    @Test
    public void helpShowsAboutAndChangeLogInBothApplets() {
        for (JApplet applet : new JApplet[] { detective, multicast }) {
            TestSupport.menu(applet, "Help", "About");
            assertShown("About", new LegalText().getAboutText());
            TestSupport.menu(applet, "Help", "Change Log");
            assertShown("Change Log", new LegalText().getLogText());
        }
    }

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
        assertTrue(TestSupport.find(multicast.getContentPane(), JButton.class).isEnabled());
    }

    @Test
    public void interfaceChoiceBindsTheTests() throws Exception {
        ComputerInfoGUI info = TestSupport.find(detective.getContentPane(), ComputerInfoGUI.class);
        JComboBox box = TestSupport.find(info, JComboBox.class);
        String loopback = null;
        for (int i = 1; i < box.getItemCount(); i++) {
            if (InetAddress.getByName((String) box.getItemAt(i)).isLoopbackAddress()) {
                loopback = (String) box.getItemAt(i);
            }
        }
        box.setSelectedItem(loopback);
        assertFalse(AbileneTest.getAutomatic());
        assertTrue(AbileneTest.getBindInterface().isLoopback());
        assertTrue(ComputerInfoGUI.getIPLabel().getText().startsWith("IP Address: "));

        box.setSelectedItem("Automatic");
        assertTrue(AbileneTest.getAutomatic());
        assertNull(AbileneTest.getBindInterface());
    }
}
