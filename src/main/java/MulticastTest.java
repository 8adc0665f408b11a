import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

public class MulticastTest {
  protected final int MAX_PACKET_LEN = 1024;
  protected String successRedirect = null;
  protected String failureRedirect = null;
  protected String securityRedirect = null;
  protected String internalRedirect = null;
  protected boolean timeToQuit=false;
  protected int timeExpired=0;
  protected int timeOutSeconds=30;
  protected InetAddress multicastGroup=null;
  protected int multicastPort=9875;
  protected boolean tested=false;
  protected boolean works=false;
  protected boolean internal=false;
  protected String internalMessage=null;
  protected Thread myself=null;

  public MulticastTest() throws UnknownHostException {
    multicastGroup = InetAddress.getByName("224.2.127.254");
  }

 public boolean runTest() {
  timeExpired=0;
  works=false;
  tested=false;
  try {
        Thread.sleep(500);
  } catch (Exception e) {
  }

  MulticastSocket s1 = null;
  try {

    DatagramPacket mpak;

    // When AbileneTest returns null, the socket keeps its default interface.
    NetworkInterface bindInterface = AbileneTest.getBindInterface();
    // Create a socket to receive the multicast
    s1 = new MulticastSocket(multicastPort);

    if (bindInterface != null) {
      s1.setNetworkInterface(bindInterface);
      System.out.println (bindInterface);
    }
    System.out.println("interface is" + s1.getNetworkInterface() + "\nbindinterface is"+bindInterface);
    s1.joinGroup(multicastGroup);
    s1.setSoTimeout(1000);

    while (timeExpired < timeOutSeconds) {
      try {
        byte b[] = new byte[MAX_PACKET_LEN];
        mpak = new DatagramPacket(b, b.length);
        s1.receive(mpak);
        works=true;
        break;
      } catch (InterruptedIOException ex) {
        timeExpired++;
      }
    }
  }
  catch (Exception e) {
    e.printStackTrace();
    internal=true;
    internalMessage=e.getMessage();
  }
  finally {
    try {
        // tested is set only if leaving the group and closing both succeed. If the socket was
        // never created, leaveGroup throws and the null check skips the close.
        s1.leaveGroup(multicastGroup);
        s1.close();
        tested=true;
    }
    catch (Exception e) {
        if (s1 != null) s1.close();
    }
  }

  // True only when a packet arrived and the cleanup completed.
  if (works && tested) return true;
  return false;
 } // boolean runTest()

}
