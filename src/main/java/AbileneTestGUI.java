import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * <p>Title: Internet 2 Detective</p>
 */

class AbileneTestGUI extends JPanel  {

  private JLabel abileneLabel1;
  private JLabel abileneLabel2;
  private JLabel picLabel;
  private AppletImage pic;
  private AppletImage header;
  private AppletImage button;
  private JButton abileneButton1;

  /**
   * This is static so isConnectedToAbilene() works without a panel instance. It holds the result
   * of the last completed test.
   */
  private static boolean connectedToAbilene = false;
  /**
   * These three must be set through the set...Components methods before a test runs, because
   * runTest() calls them unconditionally.
   */
  private BandwidthTestGUI bandwidthTest = null;
  private IPv6TestGUI ipv6Test = null;
  private MulticastTestGUI multiTest = null;
  private testTask testThread;
  private Timer animateProgress;  //Timer that animates the progress bar.

  //-- Progress Bar lets the user know that the network test is occuring.
  private ProgressBarGraphic pbar;

  /**
   * <p>Constructor for the Abilene Test GUI.</p>
   */
  public AbileneTestGUI()
  {
    initComponents();
  }



  /**
   * Runs the blocking network test off the event thread so the progress timer can keep repainting
   * while it waits.
   */
  class testTask extends Thread
  {
    public testTask (String name)
    {
      super (name);
    }
    public void run()
    {
      runTest();
      // The bar is stopped, reset and hidden whatever the test outcome.
      animateProgress.stop();
      pbar.setState(0); //reset
      pbar.setVisible(false);
    }
  }

  /**
   * <p>Initializes the GUI for the test.</p>
   */
  private void initComponents()
  {
    abileneLabel1 = new JLabel();
    abileneLabel2 = new JLabel();
    abileneButton1 = new JButton();
    pbar = new ProgressBarGraphic(10);
    // The timer fires every 100 ms on the event thread and advances the bar while testTask blocks.
    animateProgress = new Timer(100, new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        pbar.update();
      }
    });


    abileneButton1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
      // displayLoad() disables the button and runTest() re-enables it. This check is what keeps a
      // second test from starting while one is running.
      if (!abileneButton1.isEnabled())
        return;
      displayLoad();
        testThread = new testTask("AbileneTest");
        testThread.start();
      }
    });

    // With a null layout every child is placed only by the absolute bounds set below.
    setLayout(null);
    setBackground(Color.white);

    header = new AppletImage("icons/abilene_head.gif");
    abileneLabel1.setIcon(header.getImage());
    add(abileneLabel1);
    abileneLabel1.setBounds(5, 22, 106, 20);

    abileneLabel2.setFont(new Font("Helvetica", Font.PLAIN, 12));
    abileneLabel2.setText("\u039c\u03c0\u03bf\u03c1\u03b5\u03af\u03c4\u03b5 \u03bd\u03b1 \u03c3\u03c5\u03bd\u03b4\u03b5\u03b8\u03b5\u03af\u03c4\u03b5 \u03c3\u03c4\u03bf \u0395\u0394\u0395\u03a4;");
    abileneLabel2.setForeground(new Color(133, 133, 134));
    add(abileneLabel2);
    abileneLabel2.setBounds(1, 57, 300, 20);


    button = new AppletImage("icons/test_button.gif");
    abileneButton1.setIcon(button.getImage());
    add(abileneButton1);
       abileneButton1.setBounds(157, 22, 78, 19);

    pic = new AppletImage("icons/start.gif");
    picLabel = new JLabel();
    picLabel.setIcon(pic.getImage());
    add(picLabel);
    picLabel.setBounds(344, 4, 46, 38);

    add(pbar);
    pbar.setVisible(false);
    pbar.setBounds(254, 22, 56, 20);
  }

  /**
   * <p>paintComponent(Graphics g)</p>
   * @param g Graphics
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.black) ;
    // Paints the black band at y 22 to 42 behind the header, the test button and the progress bar,
    // which all sit at y 22.
    g.fillRect(0,22,390,20);

  }
/**
 * <p>Displays a progress bar to let the user know that the test are being performed.</p>
 */
  private void displayLoad()
  {
    pbar.setVisible(true);
    animateProgress.start();
    abileneButton1.setEnabled(false);
  }

/**
 * <p>Runs the actual Abilene Test</p>
 */
  private void runTest()
  {
    // A new AbileneTest is used per run. Its result also decides whether the bandwidth, IPv6 and
    // multicast panels are marked ready.
    if(new AbileneTest().test())
    {
        bandwidthTest.bandwidthTestReady();
        ipv6Test.ip6TestReady();
        multiTest.multicastTestReady();
        pic = new AppletImage("icons/ok.gif");
        picLabel.setIcon(pic.getImage());
        connectedToAbilene = true;
    }
    else
    {
        pic = new AppletImage("icons/no.gif");
        bandwidthTest.bandwidthTestNotReady();
        ipv6Test.ip6TestNotReady();
        multiTest.multicastTestNotReady();
        picLabel.setIcon(pic.getImage());
        connectedToAbilene = false;
    }
    // The button is re-enabled only after the result icon and flag are set, so a new test cannot
    // start earlier.
    abileneButton1.setEnabled(true);
  }

  public JButton getAbileneButton1()
  {
    return abileneButton1;
  }

  public JLabel getAbileneLabel1()
  {
      return abileneLabel1;
  }

  public JLabel getAbileneLabel2()
  {
      return abileneLabel2;
  }

  /**
   * <p>Returns the JLabel used to show the result of the Abilene Test.</p>
   * @return JLabel - The label indicating whether Abilene test is successful or not.
   */
  public JLabel getPicLabel()
  {
      return picLabel;
  }

  public static void setConnectedToAbilene(boolean b)
  {
      connectedToAbilene = b;
  }
 /**
  * <p>Used for enabling or disabling the tests due to a successful result of an Abilene Test.</p>
  * @param bandwidthTest - The panel of the bandwidth test.
  */
  public void setBandwidthComponents(BandwidthTestGUI bandwidthTest)
  {
      this.bandwidthTest = bandwidthTest;
  }

 /**
  * <p>Used for enabling or disabling the tests due to a successful result of an Abilene Test.</p>
  * @param ipv6Test - The panel of the IPv6 test.
  */
  public void setIPv6Components(IPv6TestGUI ipv6Test)
  {
      this.ipv6Test = ipv6Test;
  }

 /**
  * <p>Used for enabling or disabling the tests due to a successful result of an Abilene Test.</p>
  * @param multiTest - The panel of the Multicast test.
  */
  public void setMulticastComponents(MulticastTestGUI multiTest)
  {
      this.multiTest = multiTest;
  }
  /**
   * <p>Returns an indicator as to whether the local machine has connectivity with Abilene or not.</p>
   * @return boolean - true, if the test is successful, false otherwise.
   */
  public static boolean isConnectedToAbilene()
  {
      return connectedToAbilene;
  }

}
