/*
 * A background thread that waits for UDP packets on Prefs.directConnectionPort and accepts a peer
 * only when the packet text is "Allowing Connections". For each accepted peer it logs the message
 * to the window of the current mode and answers "make" to the sender's address and port. It then
 * records the sender through MakeConnection.setClient, which sendCommand checks. The loop runs
 * until running is cleared or the socket is closed, and only closing the socket wakes a waiting
 * receive.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class MakeConnectionHandShake extends Thread {
    DatagramSocket allowSocket;
    DatagramPacket allowPacket;
    DatagramPacket affirmationPacket;
    boolean running;
    
    
    public MakeConnectionHandShake() {
        
        try {
            // If the bind fails, allowSocket stays null and run returns without looping.
            allowSocket = new DatagramSocket(Prefs.directConnectionPort);
        } catch (SocketException e) {
            System.out.println("Cannot initiate initial allow socket on port 6666");
            e.printStackTrace();
        }
        // The 20-byte buffer exactly fits "Allowing Connections" (8 + 1 + 11 characters); longer
        // packets are cut to 20 bytes.
        allowPacket = new DatagramPacket(new byte[20], 20);
        affirmationPacket = new DatagramPacket("make".getBytes(), "make".getBytes().length);
        
        running = false;
    }
    public void run() {
        running = allowSocket != null;
        while(running) {
            try {
                System.out.println("Waiting for allow packet on port " + allowSocket.getPort() + " " + allowSocket.getLocalPort());
                allowSocket.receive(allowPacket);
                System.out.println("Received Packet");
                       
            } catch (IOException e) {
                System.out.println("socket closed while waiting for allow packet");
                running = false;
                return;
                
            }
            System.out.println("Handshake Packet: " + new String(allowPacket.getData()).trim() + " from " + allowPacket.getAddress().toString());
            // getData returns the whole buffer, so trim strips the zero bytes left after a shorter
            // message before the comparison.
            if(new String(allowPacket.getData()).trim().equals("Allowing Connections")) {
                if (MakeConnection.isBeginner()) {
                    MakeConnectionBeginnerGUI.getInstance().getTextArea().append("Received: " + new String(allowPacket.getData()).trim() + " from " + allowPacket.getAddress().toString() + "\n");
                } else {
                    MakeConnectionExpertGUI.getInstance().getTextArea().append("Received: " + new String(allowPacket.getData()).trim() + " from " + allowPacket.getAddress().toString() + "\n");
                    MakeConnectionExpertGUI.getInstance().getRemoteIP().setText(allowPacket.getAddress().toString().substring(1));
                    
                }
                
                try {
                    affirmationPacket.setPort(allowPacket.getPort());
                    affirmationPacket.setAddress(allowPacket.getAddress());
                    allowSocket.send(affirmationPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("socket closed while sending affirmation packet");
                    running = false;
                    return;
                    
                }
                
                // Reached only after the reply was sent; a failed send returns first and leaves
                // the earlier client in place.
                MakeConnection.setClient(allowPacket.getAddress());
                
            }
            else {
                System.out.println("Cannot make connection with " + allowPacket.getAddress().toString() + " because wrong allow message was received");
                System.out.println(new String(allowPacket.getData()));
            }
            
            
        }
        // Reached when running was cleared from outside between packets; the socket is then closed
        // here.
        running = false;
        closeSockets();
        
    }
    public void closeSockets() {
        if (allowSocket != null) {
            allowSocket.close();
            System.out.println("Actual system socket close called for mchs allow socket");
        }
    }

    public DatagramSocket getAllowSocket() {
        return allowSocket;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
