/*
 * Checks both sides of the remote connection over UDP on the loopback address. Each test plays the
 * other host from its own socket: it answers the handshake, receives the command output, or queues
 * a reply before the code under test sends. The send and receive helpers carry the datagrams.
 * assertNothingReceived turns a one-second timeout into success. @After closes the test's peer
 * socket so its port is freed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Both sides of the remote connection. They bind the same ports (6666, 6667), so the test plays
 * the other side's packets from its own sockets on 127.0.0.1 (and 127.0.0.2 for a stranger).
 */
public class RemoteConnectionTest {

    private static final InetAddress HOST = InetAddress.getLoopbackAddress();

    private DatagramSocket peer;

    @After
    public void close() {
        if (peer != null) {
            peer.close();
        }
        if (External.p != null) {
            External.p.destroy();
        }
    }

    private static void send(DatagramSocket from, String text, int port) throws Exception {
        from.send(new DatagramPacket(text.getBytes(), text.length(), HOST, port));
    }

    private static String receive(DatagramSocket socket, int timeout) throws Exception {
        // Datagrams longer than 4096 bytes are cut to the buffer. setSoTimeout makes receive throw
        // SocketTimeoutException after timeout milliseconds.
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        socket.setSoTimeout(timeout);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength());
    }

    private static void assertNothingReceived(DatagramSocket socket) throws Exception {
        try {
            // If receive returns, the AssertionError from fail is not a SocketTimeoutException, so
            // it escapes the catch and fails the test. Only a timeout passes.
            fail("answered: " + receive(socket, 1000));
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void handshakeAnswersAllowingConnections() throws Exception {
        MakeConnectionHandShake handShake = new MakeConnectionHandShake();
        handShake.start();
        peer = new DatagramSocket(0, HOST);
        try {
            send(peer, "Hello", Prefs.directConnectionPort);
            // A datagram that is not the allow message must get no reply.
            assertNothingReceived(peer);
            send(peer, Prefs.allowMsg, Prefs.directConnectionPort);
            assertEquals(Prefs.replyMsg, receive(peer, 5000));
            // The client is recorded on the handshake's own thread, so this polls for up to two
            // seconds instead of checking once.
            assertTrue(TestSupport.waitFor(() -> HOST.equals(MakeConnection.getClient()), 2000));
        } finally {
            // Stopping the loop and closing the sockets in finally frees the shared ports for the
            // tests that follow.
            handShake.setRunning(false);
            handShake.closeSockets();
        }
    }

    @Test
    public void allowedHostRunsTheCommandItIsSent() throws Exception {
        // The UDP iperf server that the command sent below will reach.
        Process server = TestSupport.iperf("-s", "-u", "-p", "" + Prefs.bandwidthTestPort);
        AllowConnection allow = new AllowConnection();
        allow.setIP(HOST.getHostAddress());
        peer = new DatagramSocket(0, HOST);
        DatagramSocket stranger = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
        try {
            // Host A's affirmation, queued ahead of the allow packet that B sends to itself here.
            send(peer, Prefs.replyMsg, Prefs.directConnectionPort);
            allow.start();
            // Waits until AllowConnection has opened its command socket; the extra 300 ms sleep
            // below gives it time to start receiving.
            assertTrue(TestSupport.waitFor(() -> allow.getCmdSocket() != null, 5000));
            Thread.sleep(300);
            // The stranger sends first, so if its command were run, its output would reach the
            // stranger and be caught below.
            send(stranger, "-c 127.0.0.1 -u -t 1 -p " + Prefs.bandwidthTestPort, Prefs.cmdPort);
            send(peer, "-c 127.0.0.1 -u -t 1 -p " + Prefs.bandwidthTestPort, Prefs.cmdPort);
            String output = receive(peer, 15000);
            // The iperf client's output, which includes the server's report, comes back to the
            // allowed peer within 15 s.
            assertTrue(output, output.contains("Server Report:"));
            assertNothingReceived(stranger);
            assertTrue(AllowConnectionGUI.getInstance().getArea().getText()
                    .contains("Connection Established!"));
        } finally {
            allow.setRunning(false);
            allow.closeSockets();
            stranger.close();
            server.destroy();
        }
    }

    @Test
    public void allowWindowStaysUsableWhileTheConnectionRuns() throws Exception {
        AllowConnectionGUI window = AllowConnectionGUI.getInstance();
        // Iconified and then painted once on the event thread, so the text area has been laid out
        // before the check.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ICONIFIED));
        JTextArea area = window.getArea();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> area.paint(image.getGraphics()));
        // AllowConnection appends from its own thread while the event thread, laying the window
        // out, holds the tree lock.
        Thread append = new Thread(() -> area.append("Connection Established!\n"));
        synchronized (area.getTreeLock()) {
            append.start();
            append.join(2000);
            // If append needed the tree lock this thread holds, it would still be blocked after
            // two seconds and the assertion would fail.
            assertFalse(append.isAlive());
        }
    }

    @Test
    public void returnedOutputIsShownInTheCurrentWindow() throws Exception {
        MakeConnection.setClient(HOST);
        peer = new DatagramSocket(0, HOST);
        // Runs once in beginner mode and once in expert mode. Each pass expects the output in that
        // mode's window, after a "Received: " line.
        for (boolean beginner : new boolean[] { true, false }) {
            MakeConnection.setBeginner(beginner);
            MakeConnectionSendCommand command = new MakeConnectionSendCommand("-c 127.0.0.1", 1);
            // Host B's output, queued ahead of the command that A sends to itself here.
            send(peer, "output of " + beginner, Prefs.cmdPort);
            command.start();
            // Waits up to five seconds for the command thread before reading the window.
            command.join(5000);
            JTextArea area = beginner ? MakeConnectionBeginnerGUI.getInstance().getTextArea()
                    : MakeConnectionExpertGUI.getInstance().getTextArea();
            assertTrue(area.getText(),
                    area.getText().contains("Received: \noutput of " + beginner));
        }
    }

    @Test
    public void beginnerCommandNamesTheLocalServerPort() throws Exception {
        MakeConnectionBeginnerGUI beginner = MakeConnectionBeginnerGUI.getInstance();
        MakeConnection.setBeginner(true);
        MakeConnection.setClient(HOST);
        for (String mode : new String[] { "TCP Stream Mode", "UDP Stream Mode" }) {
            TestSupport.button(beginner.getContentPane(), mode).doClick();
            TestSupport.button(beginner.getContentPane(), "Click to Start Remote Client").doClick();
            // In both TCP and UDP mode, the command sent must name Prefs' bandwidth port.
            assertTrue(beginner.remoteCmd,
                    beginner.remoteCmd.contains(" -p " + Prefs.bandwidthTestPort));
            // The sending thread is joined before the next mode or test uses the same ports.
            beginner.cmdConnection.join(5000);
        }
    }

    @Test
    public void beginnerSendsNothingBeforeAModeIsChosen() {
        // A new window, not the shared one, so no mode chosen by an earlier test carries over. It
        // is disposed at the end.
        MakeConnectionBeginnerGUI beginner = new MakeConnectionBeginnerGUI();
        MakeConnection.setClient(HOST);
        TestSupport.button(beginner.getContentPane(), "Bi-Directional").doClick();
        TestSupport.button(beginner.getContentPane(), "Click to Start Remote Client").doClick();
        // With only Bi-Directional chosen, no command thread is created and the window asks for a
        // mode instead.
        assertNull(beginner.cmdConnection);
        assertTrue(beginner.getTextArea().getText()
                .endsWith("Choose TCP or UDP Stream Mode first....\n"));
        beginner.dispose();
    }

    @Test
    public void expertWindowComesBackAndReportsAnUnknownRemoteIP() {
        MakeConnectionExpertGUI expert = MakeConnectionExpertGUI.getInstance();
        AbstractButton exit = TestSupport.button(expert.getContentPane(), "Exit Command Interface");
        TestSupport.mouseClick(exit);
        assertFalse(expert.isShowing());
        TestSupport.mouseClick(TestSupport.button(MakeConnectionGUI.getInstance().getContentPane(),
                "Proceed-Expert"));
        assertTrue(expert.isShowing());
        MakeConnection.setClient(HOST);
        // 300 is above 255, so this is not a valid IPv4 address.
        expert.getRemoteIP().setText("10.0.0.300");
        TestSupport.button(expert.getContentPane(), "Send Command to Client").doClick();
        assertTrue(expert.getTextArea().getText().endsWith("Cannot find remote IP 10.0.0.300\n"));
        TestSupport.mouseClick(exit);
    }

    @Test
    public void noClientYet() {
        MakeConnectionBeginnerGUI beginner = MakeConnectionBeginnerGUI.getInstance();
        // Clearing the client, which earlier tests set, makes the start button report that no
        // client is known.
        MakeConnection.setClient(null);
        TestSupport.button(beginner.getContentPane(), "Click to Start Remote Client").doClick();
        assertTrue(beginner.getTextArea().getText()
                .endsWith("No client has allowed us to connect yet....\n"));
    }
}
