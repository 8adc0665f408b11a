/*
 * A one-shot thread that sends a command text over UDP to the recorded client and shows the single
 * reply. The constructor binds Prefs.cmdPort locally, and run sends to the same port number on
 * MakeConnection.getClient(). It appends progress and the reply to the window chosen by
 * MakeConnection.isBeginner(), then closes its socket. Only one instance can hold the port at a
 * time, so callers close the previous one first.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class MakeConnectionSendCommand extends Thread {
    
    DatagramPacket recvPacket;
    DatagramPacket cmdPacket;
    DatagramSocket cmdSocket;
    String command;
    int duration;
    public MakeConnectionSendCommand() {
        // No socket is opened here, so run returns at once for an instance built this way.
        command = "oops";
    }
    public MakeConnectionSendCommand(String cmdline, int d) {
        command = cmdline.trim();
        System.out.println("d: " + d);
        duration = d;
        System.out.println("duration: " + duration);
        try {
            cmdSocket = new DatagramSocket(Prefs.cmdPort);
        } catch (SocketException e) {
            e.printStackTrace();
            System.out.println("command port already bound to");
        }
    }
    public void run() {
        // Null when the constructor could not bind the port; nothing is sent then.
        if (cmdSocket == null) {
            return;
        }
        recvPacket = new DatagramPacket(new byte[1024], 1024);
        // The client is read when run starts, not when the thread was built.
        cmdPacket = new DatagramPacket(command.getBytes(), command.getBytes().length, MakeConnection.getClient(), Prefs.cmdPort);
        
        try {

            System.out.println("DURATION: " + duration);
            System.out.println("Full Command: " + command);

            System.out.println("sending command to " + cmdPacket.getAddress().toString() + ":" + cmdPacket.getPort());
            cmdSocket.send(cmdPacket);

            // The duration only shapes this message; the receive below has no timeout and waits
            // until a reply arrives or the socket is closed.
            if(MakeConnection.isBeginner()) {
                MakeConnectionBeginnerGUI.getInstance().getTextArea().append("Sending: '" + command + "'\n");
                MakeConnectionBeginnerGUI.getInstance().getTextArea().append("Please wait " + duration + " seconds for a response.\n");
            } else {
                MakeConnectionExpertGUI.getInstance().getTextArea().append("Sending: '" + command + "'\n");
                MakeConnectionExpertGUI.getInstance().getTextArea().append("Please wait " + duration + " seconds for a response.\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            System.out.println("waiting to receive result back from command sent on");
            System.out.println(cmdSocket.getLocalPort() + ":" + cmdSocket.getLocalAddress());
            // Keeps up to 1024 bytes. A closeSockets call from another thread makes this throw and
            // ends the thread without output.
            cmdSocket.receive(recvPacket);
        } catch (IOException e1) {
            System.out.println("socket was closed while waiting to receive result back from command sent");
            return;
        }

        if (MakeConnection.isBeginner()) {
            MakeConnectionBeginnerGUI.getInstance().getTextArea().append("Received: \n" + new String(recvPacket.getData()).trim() + "\n");
        } else {
            MakeConnectionExpertGUI.getInstance().getTextArea().append("Received: \n" + new String(recvPacket.getData()).trim() + "\n");
        }
        System.out.println(new String(recvPacket.getData()).trim());
        closeSockets();
    }
    public void closeSockets() {
        if (cmdSocket != null) {
            cmdSocket.close();
            System.out.println("Actual System socket close called for mcsc cmd socket");
        }
    }
    public DatagramSocket getCmdSocket() {
        return cmdSocket;
    }


    
}
