/*
 * Lets a remote host run iperf on this machine over UDP. The constructor binds a socket on the
 * direct-connection port. run() sends a greeting to the address given through setIP and waits up
 * to ten seconds for a four-byte reply. Only if that reply reads make does it open a second socket
 * on the command port and loop. Each command datagram from the greeted address is appended to a
 * platform-specific iperf path and launched through External, and the output is sent back to the
 * sender. The running flag and closeSockets let the GUI thread stop the loop from outside.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * <p>Title: Internet2 Detective </p>
 * <p> This thread creates a few sockets and listens for handshaking in order to establish
 * a link between two clients.</p>
 */
public class AllowConnection extends Thread
{
    /**
     * Bound to Prefs.directConnectionPort for the handshake only; it stays null if binding failed,
     * and then run() skips both the handshake and the command loop.
     */
    DatagramSocket socket;
    DatagramSocket cmdSocket;
    /**
     * The address set on this packet in handshake is later the only source from which commands are
     * accepted.
     */
    DatagramPacket allowPacket;
    /**
     * Only four bytes long, so a longer reply is cut to its first four bytes before it is compared
     * with make.
     */
    DatagramPacket affirmationPacket;
    DatagramPacket cmdLinePacket;
    DatagramPacket resultPacket;

    /**
     * Must be set through setIP before start(), since handshake resolves it with
     * InetAddress.getByName and a lookup failure ends the thread.
     */
    String allowIP;

    /**
     * Written by this thread and by the GUI thread through setRunning; receivingCmds keeps looping
     * while it is true.
     */
    boolean running;

    public AllowConnection()
    {
        try
        {
            // Binding the same fixed port a second time fails, so an earlier instance must have
            // closed its sockets before this runs.
            socket = new DatagramSocket(Prefs.directConnectionPort);
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }

        //-- Create Packets for communication
        allowPacket = new DatagramPacket("Allowing Connections".getBytes(),
            "Allowing Connections".getBytes().length);
        affirmationPacket = new DatagramPacket(new byte[4], 4);
        cmdLinePacket = new DatagramPacket(new byte[128], 128);
        resultPacket = new DatagramPacket(new byte[1024], 1024);

        running = false;

        //-- Placeholder until the IP to allow connections from is set.
        allowIP = "why";
    }

    /**
     * <p>run</p>
     */
    public void run()
    {
        running = true;
        if (socket != null && handshake())
        {
            receivingCmds();
        }
        running = false;
    }

    /**
     * <p>handshake</p>
     * <p>Handshaking to ensure client is running the correct program.</p>
     */
    public boolean handshake()
    {
        try
        {
            // The greeting goes to the same port number on the remote host that this side is
            // listening on.
            allowPacket.setAddress(InetAddress.getByName(allowIP));
            allowPacket.setPort(Prefs.directConnectionPort);
            socket.send(allowPacket);
            AllowConnectionGUI.getInstance().getArea().append("Searching for "
                + allowIP + ".....\n");
            System.out.println("sent packet");
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        try
        {
            System.out.println("blocking on handshake - sending to port on remote host: " + allowPacket.getPort());
            // Waits at most 10 s; a timeout raises an IOException, which the catch below reports
            // as the host not having its window open.
            socket.setSoTimeout(10000);
            socket.receive(affirmationPacket);
            System.out.println("Received Packet");
        }
        catch (IOException e1)
        {
            AllowConnectionGUI.getInstance().getArea().append(
                "Unable to connect to host " + allowIP +
                "\nHost needs to open 'Make Connection' window.\n");
            System.out.println("Timeout - No reply from host");
            return false;
        }
        // Frees the direct-connection port once the reply has arrived; all further traffic goes
        // through cmdSocket.
        socket.close();
        return true;
    }


    /**
     * <p>receivingCmds</p>
     * <p>After receiving a confirmation that the client is running the correct program,</p>
     * <p>this function waits for incoming commands.</p>
     */
    public void receivingCmds()
    {
        String iperfReturn;
        // The whole four-byte buffer is decoded, so the reply has to fill it exactly, as make
        // does.
        if (new String(affirmationPacket.getData()).equals("make"))
        {
            String iperfpath = null;
            AllowConnectionGUI.getInstance().getArea().append(
                "Connection Established!\n");
            System.out.println("Received Confirmation");
            try
            {
                cmdSocket = new DatagramSocket(Prefs.cmdPort);
            }
            catch (SocketException ex)
            {
                ex.printStackTrace();
                running = false;
            }
            // Picks the bundled iperf binary by os.name; on a system none of these tests match,
            // iperfpath stays null.
            if (System.getProperty("os.name").equals("Mac OS X"))
            {
                iperfpath = "iperfs-1.7.0/osx-powerpc-apple-darwin6.4/iperf";
            }
            else
            if (System.getProperty("os.name").equals("Linux"))
            {
                iperfpath = "iperfs-1.7.0/linux-kernel-2.3/iperf";
            }
            else
            if (System.getProperty("os.name").startsWith("Windows"))
            {
                iperfpath = "iperfs-1.7.0/windows/iperf.exe";
            }

            while (running)
            {
                try
                {
                    System.out.println("waiting for command");
                    // A fresh buffer drops the bytes of a longer earlier command. It also resets
                    // the length to 128, since each receive shrinks the length to the size of the
                    // last datagram.
                    cmdLinePacket.setData(new byte[128]); //clear it
                    cmdSocket.receive(cmdLinePacket);
                    // Datagrams from any host other than the greeted one are dropped without a
                    // reply.
                    if (!allowPacket.getAddress().equals(cmdLinePacket.getAddress()))
                    {
                        System.out.println("ignoring command from " +
                            cmdLinePacket.getAddress());
                        continue;
                    }
                    AllowConnectionGUI.getInstance().getArea().append(
                        "Running: \n   " + iperfpath + " " +
                        new String(cmdLinePacket.getData()).trim() + "\n");
                }
                catch (IOException e2)
                {
                    // closeSockets from the GUI makes the blocked receive throw, and this path is
                    // what ends the loop.
                    System.out.println("closing socket from cmdline receive");
                    running = false;
                    continue;
                }
                iperfReturn = External.launch((iperfpath + " " +
                    new String(cmdLinePacket.getData()).trim()).split("\\s+"));
                try
                {
                    System.out.println(iperfpath + " " +
                        new String(cmdLinePacket.getData()).trim());
                    System.out.println(iperfReturn);
                    // The output goes back to the address and port the command came from, which
                    // need not be the command port.
                    cmdSocket.send(new DatagramPacket(iperfReturn.getBytes(),
                        iperfReturn.getBytes().length,
                        cmdLinePacket.getAddress(), cmdLinePacket.getPort()));
                    if (AllowConnectionGUI.getInstance().getCheckBox1().
                        isSelected())
                    {
                        AllowConnectionGUI.getInstance().getArea().append(
                            "Iperf Return Value: \n   " + iperfReturn + "\n");
                    }
                    AllowConnectionGUI.getInstance().getArea().append(
                        "Iperf output sent to host " +
                        cmdLinePacket.getAddress().toString() + ":" +
                        cmdLinePacket.getPort() + "\n");
                }
                catch (IOException ex1)
                {
                    System.out.println("closing socket during a send");
                    running = false;
                }
            }
            socket.close();
            System.out.println("Thread ending");

        }
        else
        {
            System.out.println("wrong code");
            return;
        }
    }

    /**
     * Closing either socket makes a receive blocked in run() throw, and this is how the GUI ends
     * the worker thread.
     */
    public void closeSockets()
    {
        if (cmdSocket != null)
            cmdSocket.close();
        if (socket != null)
            socket.close();
    }
    /**
     * <p>setIP(String ip)</p>
     * <p>Sets the ip address of the client that Allowing Connections has create sockets with.</p>
     * @param ip String - the ip of the client.
     */
    public void setIP(String ip)
    {
        allowIP = ip;
    }

    /**
     * <p>isRunning</p>
     * @return boolean - Whether a connection has been established or not.
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * <p>setRunning(boolean running)</p>
     * <p>Sets whether Allowing a Connection is successful or not.</p>
     * @param b boolean - Successful or not.
     */
    public void setRunning(boolean b)
    {
        running = b;
    }

    public DatagramSocket getSocket()
    {
        return socket;
    }
    public DatagramSocket getCmdSocket()
    {
        return cmdSocket;
    }
}
