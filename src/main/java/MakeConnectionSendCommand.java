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
        command = "oops";
    }
    public MakeConnectionSendCommand(String cmdline, int d) {
        command = cmdline.trim();
        System.out.println(new StringBuffer().append("d: ").append(d).toString());
        duration = d;
        System.out.println(new StringBuffer().append("duration: ").append(duration).toString());
        try {
            cmdSocket = new DatagramSocket(Prefs.cmdPort);
        } catch (SocketException e) {
            e.printStackTrace();
            System.out.println("command port already bound to");
        }
    }
    public void run() {
        if (cmdSocket == null) {
            return;
        }
        recvPacket = new DatagramPacket(new byte[1024], 1024);
        cmdPacket = new DatagramPacket(command.getBytes(), command.getBytes().length, MakeConnection.getClient(), Prefs.cmdPort);
        
        try {

            System.out.println(new StringBuffer().append("DURATION: ").append(duration).toString());
            System.out.println(new StringBuffer().append("Full Command: ").append(command).toString());

            System.out.println(new StringBuffer().append("sending command to ").append(cmdPacket.getAddress().toString()).append(":").append(cmdPacket.getPort()).toString());
            cmdSocket.send(cmdPacket);

            if(MakeConnection.isBeginner()) {
                MakeConnectionBeginnerGUI.getInstance().getTextArea().append(new StringBuffer().append("Sending: '").append(command).append("'\n").toString());
                MakeConnectionBeginnerGUI.getInstance().getTextArea().append(new StringBuffer().append("Please wait ").append(duration).append(" seconds for a response.\n").toString());
            } else {
                MakeConnectionExpertGUI.getInstance().getTextArea().append(new StringBuffer().append("Sending: '").append(command).append("'\n").toString());
                MakeConnectionExpertGUI.getInstance().getTextArea().append(new StringBuffer().append("Please wait ").append(duration).append(" seconds for a response.\n").toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            System.out.println("waiting to receive result back from command sent on");
            System.out.println(new StringBuffer().append(cmdSocket.getLocalPort()).append(":").append(cmdSocket.getLocalAddress()).toString());
            cmdSocket.receive(recvPacket);
        } catch (IOException e1) {
            System.out.println("socket was closed while waiting to receive result back from command sent");
            return;
        }

        if (MakeConnection.isBeginner()) {
            MakeConnectionBeginnerGUI.getInstance().getTextArea().append(new StringBuffer().append("Received: \n").append(new String(recvPacket.getData()).trim()).append("\n").toString());
        } else {
            MakeConnectionExpertGUI.getInstance().getTextArea().append(new StringBuffer().append("Received: \n").append(new String(recvPacket.getData()).trim()).append("\n").toString());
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
