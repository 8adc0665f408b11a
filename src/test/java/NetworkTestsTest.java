/*
 * Runs the backbone, bandwidth, IPv6 and multicast tests against servers on this machine. These
 * servers are a UDP echo thread, iperf processes started through TestSupport, and a multicast
 * sender on the loopback interface. The backbone cases press the detective's real button and read
 * back which of the other three panels' buttons ended up enabled. The other cases call the test
 * classes directly. java.io.tmpdir, os.name, AbileneTest's automatic flag and its bound interface
 * are JVM-wide, so each test that changes one restores it, or @After does.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * The four test panels against servers on this machine: Prefs points the backbone and IPv6 tests
 * at 127.0.0.1 and ::1 (set in the pom).
 */
public class NetworkTestsTest {

    /**
     * The iperf process a test started, or null. JUnit builds a new instance for each test, so the
     * field starts null every time.
     */
    private Process server;

    private static final String TMPDIR = System.getProperty("java.io.tmpdir");

    /** The temp directory holds something else named iperf, such as an unpacked iperf source. */
    private static void otherIperfInTheTempDirectory() throws Exception {
        // deleteOnExit deletes in the reverse order of registration. The iperf directory,
        // registered second, goes first, and that leaves tmp empty so it can be deleted too.
        File tmp = Files.createTempDirectory("detective").toFile();
        tmp.deleteOnExit();
        File other = new File(tmp, "iperf");
        other.mkdir();
        other.deleteOnExit();
        System.setProperty("java.io.tmpdir", tmp.getPath());
    }

    @After
    public void stopServer() throws InterruptedException {
        // Waits for the process to end after destroy, so its port is free before the next test
        // starts iperf on the same port.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        System.setProperty("java.io.tmpdir", TMPDIR);
        AbileneTest.setAutomatic(true);
        AbileneTest.setBindInterface(null);
    }

    /** Presses the backbone test's button and says whether the other panels were enabled. */
    private static boolean[] pressBackboneTest() throws Exception {
        // The shared applet instance, the same one AppletTest uses.
        I2Detective detective = I2Detective.getInstance();
        AbileneTestGUI abilene = TestSupport.find(detective.getContentPane(), AbileneTestGUI.class);
        TestSupport.mouseClick(abilene.getAbileneButton1());
        // The button is taken to be disabled while the backbone test runs. Waiting up to 120 s for
        // it to be enabled again waits for the test to finish.
        assertTrue(TestSupport.waitFor(() -> abilene.getAbileneButton1().isEnabled(), 120000));
        // Enabled states in this order: bandwidth, IPv6, multicast.
        return new boolean[] {
            TestSupport.find(detective.getContentPane(), BandwidthTestGUI.class).getButton()
                    .isEnabled(),
            TestSupport.find(TestSupport.find(detective.getContentPane(), IPv6TestGUI.class),
                    JButton.class).isEnabled(),
            TestSupport.find(TestSupport.find(detective.getContentPane(), MulticastTestGUI.class),
                    JButton.class).isEnabled() };
    }

    @Test
    public void answeredEchoEnablesTheOtherTests() throws Exception {
        // Binds Prefs' echo port on all local addresses. The thread answers exactly one datagram,
        // returning it to the sender, whose address receive fills into the packet.
        DatagramSocket echo = new DatagramSocket(Prefs.echoServerPort);
        Thread echoThread = new Thread(() -> {
            DatagramPacket packet = new DatagramPacket(new byte[128], 128);
            try {
                echo.receive(packet);
                echo.send(packet);
            } catch (Exception closed) {
            }
        });
        echoThread.start();
        try {
            boolean[] enabled = pressBackboneTest();
            assertTrue(AbileneTestGUI.isConnectedToAbilene());
            assertTrue(enabled[0] && enabled[1] && enabled[2]);
        } finally {
            // Closing the socket makes a receive that is still blocked throw, which ends the echo
            // thread quietly.
            echo.close();
        }
    }

    @Test
    public void unansweredEchoDisablesTheOtherTests() throws Exception {
        // With nothing bound on the echo port, no reply comes, and all three other buttons must
        // stay disabled.
        boolean[] enabled = pressBackboneTest();
        assertFalse(AbileneTestGUI.isConnectedToAbilene());
        assertFalse(enabled[0] || enabled[1] || enabled[2]);
    }

    @Test
    public void bandwidthIsEnoughAgainstALocalServer() throws Exception {
        server = TestSupport.iperf("-s", "-u", "-p", "" + Prefs.bandwidthTestPort);
        // Called after iperf is already running, so only the code under test sees the changed temp
        // directory.
        otherIperfInTheTempDirectory();
        BandwidthTest test = new BandwidthTest();
        assertTrue(test.test(1500, "127.0.0.1"));
        assertTrue(test.isIperfServer());
        // The regex takes one digit and an optional single decimal: "9.8 Mbps" matches, "10.2
        // Mbps" does not. The value itself is the failure message.
        assertTrue(test.getTestValue(), test.getTestValue().matches("\\d(\\.\\d)? Mbps"));
    }

    @Test
    public void badServerNamesFindNoServer() {
        // No iperf server is started in this test, so each of these names must give false, and
        // none may count as finding a server.
        for (String name : new String[] { "", "-s", "127.0.0.1 -s" }) {
            BandwidthTest test = new BandwidthTest();
            assertFalse(name, test.test(384, name));
            assertFalse(name, test.isIperfServer());
        }
    }

    @Test
    public void noIperfServerIsNotFound() {
        BandwidthTest test = new BandwidthTest();
        assertFalse(test.test(384, "127.0.0.1"));
        assertFalse(test.isIperfServer());
    }

    @Test
    public void ipv6IperfAgainstLoopback() throws Exception {
        // -V is iperf's IPv6 mode; per the class comment, IPv6Test aims at ::1 on
        // Prefs.ip6TestPort.
        server = TestSupport.iperf("-s", "-u", "-V", "-p", "" + Prefs.ip6TestPort);
        otherIperfInTheTempDirectory();
        IPv6Test test = new IPv6Test();
        assertTrue(test.test());
    }

    @Test
    public void ipv6TestOnAnotherSystemFailsWithoutIperf() {
        String os = System.getProperty("os.name");
        // os.name is a JVM-wide property, so the finally block restores it for later tests.
        System.setProperty("os.name", "Plan 9");
        try {
            assertFalse(new IPv6Test().test());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void disabledTestButtonsStartNothing() throws Exception {
        // Each panel is put into its not-ready state by its own methods. IPv6 and multicast are
        // made ready first and then not ready.
        BandwidthTestGUI bandwidth = new BandwidthTestGUI();
        bandwidth.bandwidthTestNotReady();
        IPv6TestGUI ipv6 = new IPv6TestGUI();
        ipv6.ip6TestReady();
        ipv6.ip6TestNotReady2();
        MulticastTestGUI multicast = new MulticastTestGUI();
        multicast.multicastTestReady();
        multicast.multicastTestNotReady2();
        for (JButton button : new JButton[] { bandwidth.getButton(),
                TestSupport.find(ipv6, JButton.class), TestSupport.find(multicast, JButton.class) }) {
            TestSupport.mouseClick(button);
            // Gives any thread the click might have started time to enable the button or show the
            // progress bar. Either one fails the check, and the message names the panel.
            Thread.sleep(300);
            assertFalse(button.getParent().getClass().getName(), button.isEnabled()
                    || TestSupport.find(button.getParent(), ProgressBarGraphic.class).isVisible());
        }
    }

    @Test
    public void ipv6FallsBackToPing6() {
        // No iperf server is started here, unlike ipv6IperfAgainstLoopback, yet the test must
        // still succeed.
        assertTrue(new IPv6Test().test());
    }

    @Test
    public void totalPing6LossFails() {
        IPv6Test test = new IPv6Test();
        // The command is replaced by an echo of a 100% loss summary, so ping6Test parses that line
        // without sending any packets.
        test.ping6cmd = "echo 5 packets transmitted, 0 received, 100% packet loss";
        assertFalse(test.ping6Test());
    }

    /** The "your computer" box set to the loopback interface, so the test listens there. */
    private static NetworkInterface loopback() throws Exception {
        return NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
    }

    @Test
    public void multicastDatagramOnLoopback() throws Exception {
        NetworkInterface lo = loopback();
        // The sender goes out through the loopback interface, and a TTL of 0 keeps its datagrams
        // on this host.
        MulticastSocket sender = new MulticastSocket();
        sender.setNetworkInterface(lo);
        sender.setTimeToLive(0);
        Thread beacon = new Thread(() -> {
            try {
                while (!sender.isClosed()) {
                    // Sends one byte every 200 ms until the socket closes, so a datagram arrives
                    // even if MulticastTest starts listening late.
                    sender.send(new DatagramPacket(new byte[] { 1 }, 1,
                            InetAddress.getByName("224.2.127.254"), 9875));
                    Thread.sleep(200);
                }
            } catch (Exception closed) {
            }
        });
        beacon.start();
        // Makes MulticastTest listen on the same interface the sender uses.
        AbileneTest.setBindInterface(lo);
        try {
            assertTrue(new MulticastTest().runTest());
        } finally {
            sender.close();
        }
    }

    @Test
    public void noMulticastDatagramFails() throws Exception {
        AbileneTest.setBindInterface(loopback());
        MulticastTest test = new MulticastTest();
        // Shortened so this case, where nobody sends, fails after two seconds.
        test.timeOutSeconds = 2;
        assertFalse(test.runTest());
    }
}
