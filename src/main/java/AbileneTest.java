import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * <p>This class is used to test if the local host can reach the Abilene test server by
 * sending an echo request to it.</p>
 */
public class AbileneTest
{
    /**
     * The request packet is built once in test() and reused for every connect() attempt, so each
     * interface sends the same request.
     */
    DatagramPacket echo = null;
    DatagramSocket socket = null;
    InetAddress remoteAbileneServer = null;
    /**
     * Replies longer than 128 bytes are cut to 128. The buffer is reused across attempts, and
     * receive() sets its length to the bytes actually received.
     */
    DatagramPacket echoReply = new DatagramPacket(new byte[128], 128);
    int socketReplyTimeOut;
    private static NetworkInterface bindInterface = null;
    /**
     * These are static, so the automatic or manual choice and the chosen interface are shared by
     * every AbileneTest instance.
     */
    private static boolean AUTOMATIC = true;

    /**
     * <p>Tests for connectivity with Abilene.</p>
     * @return TRUE if the test is successful, FALSE otherwise
     */
    public boolean test()
    {
        // Each connect() waits at most 10 s for a reply. With three non-loopback interfaces, a
        // failing run can block about 40 s: the default socket plus three interfaces.
        socketReplyTimeOut = 10000;
        String request = "k";

        try
        {
            remoteAbileneServer = InetAddress.getByName(Prefs.detectiveAbileneServer);
            System.out.println("remote server is" + remoteAbileneServer);
        }
        catch (UnknownHostException e)
        {
            System.out.println("Unable to resolve out host to Abilene Detective Test Server.");
            e.printStackTrace();
            return false;
        }

        System.out.println("port is" + Prefs.echoServerPort);
        int port = Prefs.echoServerPort; //Echo Server

        //-- Create Packet to send to abilene server
        echo = new DatagramPacket(request.getBytes(), request.getBytes().length,
                                  remoteAbileneServer, port);

        //-- Try using a default socket; if no reply comes back then try the other interfaces
        if (AUTOMATIC && !connect(null))
        {
            //Attempting to bind the socket to an interface
            NetworkInterface ni = null;
            boolean success = false;
            Enumeration interfaces;
            try
            {
                interfaces = NetworkInterface.getNetworkInterfaces();
                // The loop stops at the first interface that gets a reply. ni still refers to that
                // interface after the loop, which is why it is read below.
                while (interfaces.hasMoreElements() && !success)
                {
                    ni = (NetworkInterface) interfaces.nextElement();
                    System.out.println(ni);
                    // Loopback interfaces are recognised only by the text "Loopback" in their
                    // toString output.
                    if (ni.toString().indexOf("Loopback") == -1)
                    {
                        try
                        {
                            Enumeration addresses = ni.getInetAddresses();
                            // Only the first address of each interface is tried. If that address
                            // is loopback, the interface is skipped even when it has others.
                            if (addresses.hasMoreElements())
                            {
                                InetAddress temp = (InetAddress) addresses.nextElement();
                                if (temp != null && !temp.isLoopbackAddress())
                                    success = connect(temp);
                            }
                        }
                        catch (Exception ex)
                        {
                            // A failure on one interface only moves the search on to the next.
                            success = false;
                        }
                        System.out.println("Trying next Interface: " + success);
                    }
                    else
                        success = false;
                }
            }
            catch (SocketException e)
            {
                System.out.println("Unable to get Interfaces");
            }

            // When no interface replied, ni holds the last interface seen, so it is stored only on
            // success.
            if (success)
            {
                bindInterface = ni;
                if (ComputerInfoGUI.getIPLabel()!=null && ComputerInfoGUI.getHostLabel()!=null)
                {
                    //-- Show the address of the bound interface
                    InetAddress address;
                    do
                        address = bindInterface.getInetAddresses().nextElement();
                    while (address!=null && address.isLoopbackAddress());
                    if (address!=null)
                    {
                        ComputerInfoGUI.getIPLabel().setText( "IP Address: " + bindInterface.getInetAddresses().
                                                                            nextElement().getHostAddress());
                        ComputerInfoGUI.getHostLabel().setText( "Hostname: " + bindInterface.getInetAddresses().
                                                                            nextElement().getHostName());
                    }
                    return success;
                }
            }
            else
                bindInterface = null;
            return success;
        }

        //-- Not automatic: use the interface that was set beforehand
        if (!AUTOMATIC)
        {
            // In manual mode only the first address of the preset interface is used. With no
            // preset interface this returns false without sending anything.
            if (bindInterface != null && bindInterface.getInetAddresses() != null &&
                bindInterface.getInetAddresses().hasMoreElements())
                return connect(bindInterface.getInetAddresses().nextElement());
            return false;
        }
        // Reached only in automatic mode after the default socket got a reply.
        return true;
    }



    /**
     * Sends echo from an ephemeral port on localAddress, or on the wildcard address when it is
     * null. Returns true on any reply within socketReplyTimeOut and closes the socket on every
     * path. test() must build echo first.
     */
    public boolean connect(InetAddress localAddress)
    {
        try
        {
            System.out.println("Local Address" + localAddress);
            // Create socket (on any free port)
            if (localAddress != null)
            {
                InetSocketAddress bindPoint = new InetSocketAddress(localAddress, 0);
                socket = new DatagramSocket(bindPoint);
            }
            else
            {
                InetSocketAddress bindPoint = new InetSocketAddress(0);
                socket = new DatagramSocket(bindPoint);
            }
            // Must be set before receive(), otherwise a missing reply blocks the caller
            // indefinitely.
            socket.setSoTimeout(socketReplyTimeOut);

//--        Send packet to abilene server and wait for reply.
            socket.send(echo);
            socket.receive(echoReply);

            String reply = new String();
            // Each byte becomes one char with no charset decoding, and only the first getLength()
            // bytes are read.
            for (int i = 0; i < echoReply.getLength(); i++)
                reply += (char) echoReply.getData()[i];

            System.out.println("EchoServer Reply: " + reply);
            socket.close();
            return true;
        }
        catch (IOException e)
        {
            System.out.println("No response from " + Prefs.detectiveAbileneServer);
            // If binding failed, socket is null or left from an earlier attempt, so errors from
            // close() are ignored.
            try
            {
                socket.close();
            }
            catch (Exception ignore)
            {}
            return false;
        }
        catch (Exception e)
        {
            // Close the socket and return as if unsuccessful.
            try
            {
                socket.close();
            }
            catch (Exception ignore)
            {}
            return false;
        }
    }

    /**
     * Get the interface the Detective has bonded too.
     * @return NetworkInterface - the interface Detective has bonded too.
     */
    public static NetworkInterface getBindInterface()
    {
        return bindInterface;
    }

    /**
     * Sets the interface Detective has bonded too.
     * @param i - the interface Detective has bonded too.
     */
    public static void setBindInterface(NetworkInterface i)
    {
        bindInterface = i;
    }

    /**
     * Returns the first address of the bound interface, or an empty string when none is set or it
     * has no address.
     */
    public static String getBindAddress()
    {
        String inetAdd = "";
        if (bindInterface != null && bindInterface.getInetAddresses() != null &&
            bindInterface.getInetAddresses().hasMoreElements())
            inetAdd = bindInterface.getInetAddresses().
                              nextElement().getHostAddress();
        return inetAdd;
    }

    /**
     * With false, test() skips the default socket and the interface search and uses only the
     * interface given to setBindInterface.
     */
    public static void setAutomatic(boolean b)
    {
        AUTOMATIC = b;
    }
    public static boolean getAutomatic()
    {
        return AUTOMATIC;
    }

}
