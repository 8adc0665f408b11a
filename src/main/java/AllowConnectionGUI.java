/*
 * Builds a single window where the user types a four-part IPv4 address and starts an
 * AllowConnection thread for it. The window holds a text area for that thread's progress messages
 * and a checkbox that decides whether iperf output is echoed there. The static instance is created
 * when the class loads, and the constructor ends by showing the window. Closing the window or
 * pressing Close stops the current thread's loop, closes its sockets, hides the window and
 * re-enables the main I2Detective window. AllowConnection reaches the area and the checkbox
 * through getInstance.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * <p>Title: Internet2 Detective - Allow Connection</p>
 * <p>Description:The Allow Connection GUI, allows the user to allow a remote host
 * to run iperf from the local machine.</p>
 */
public class AllowConnectionGUI extends JFrame
{
  /**
   * Created eagerly, so loading the class already builds and shows the window.
   */
  private static AllowConnectionGUI instance = new AllowConnectionGUI();

  private JLabel label1;
  private JButton button1;
  private JButton button2;

  /**
   * Receives the status lines appended by the AllowConnection thread; the user cannot edit it.
   */
  private JTextArea area;
  private JTextField field1;
  private JTextField field2;
  private JTextField field3;
  private JTextField field4;
  private JCheckBox checkBox1;
  private JScrollPane scrollPane;

  GridBagLayout gridbag;
  GridBagConstraints c;

  /**
   * The last address entered, in dotted form such as 10.0.0.7.
   */
  String allowIP;
  /**
   * The one worker this window controls; each press of Allow replaces it rather than reusing it.
   */
  AllowConnection allowConnection;

  /**
   * <p>Constructor for the Allow Connect GUI.</p>
  *
   */
  public AllowConnectionGUI()
  {
    initComponents();
  }

  private void initComponents()
  {
     //
     // windowListener that stops the connection and hides the window on close
     //
     addWindowListener(new WindowAdapter()
     {
       public void windowClosing(WindowEvent evt)
       {
         // Clearing running alone would not end a thread blocked in receive; closing the sockets
         // makes that receive throw.
         if (allowConnection != null)
         {
           allowConnection.setRunning(false);
           allowConnection.closeSockets();
         }
         AllowConnectionGUI.getInstance().setVisible(false);
         I2Detective.getInstance().setEnabled(true); //-- Enable the Main Panel
       }
       public void windowIconified (WindowEvent e)
       {
          if (System.getProperty("os.name").startsWith("Windows"))
          {
          }
       }
     });
    setSize(400, 450);
    setTitle("Internet2 Detective - Allow Connection");
    setResizable(true);


    // A single constraints object is shared by every component, so each setting carries over to
    // later components until it is changed.
    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    c.weightx = .5;
    c.weighty = .5;
    c.anchor = GridBagConstraints.NORTH;
    getContentPane().setLayout(gridbag);


    label1 = new JLabel("Enter IP Address Allowed to Connect: ");
    //--Add label to Panel
    c.gridx = 0;
    c.gridy = 0;
    gridbag.setConstraints(label1, c);
    getContentPane().add(label1);


    //--The IP boxes
    field1 = new JTextField(3);
    //--Add field to Panel
    c.gridx = 1;
    c.gridy = 0;
    gridbag.setConstraints(field1, c);
    getContentPane().add(field1);

    field1.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent event)
      {}

      public void keyReleased(KeyEvent event)
      {}

      public void keyTyped(KeyEvent event)
      {
        // Jumps to the next box when a key is typed while this box already holds two characters,
        // such as on the third digit of 192.
        if (field1.getText().length() == 2)
          field2.grabFocus();
      }
    });


    field2 = new JTextField(3);
    //--Add field to Panel
    c.gridx = 2;
    c.gridy = 0;
    gridbag.setConstraints(field2, c);
    getContentPane().add(field2);

    field2.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent event)
      {}

      public void keyReleased(KeyEvent event)
      {}

      public void keyTyped(KeyEvent event)
      {
        if (field2.getText().length() == 2)
          field3.grabFocus();
      }
    });


    field3 = new JTextField(3);
    //--Add field to Panel
    c.gridx = 3;
    c.gridy = 0;
    gridbag.setConstraints(field3, c);
    getContentPane().add(field3);

    field3.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent event)
      {}

      public void keyReleased(KeyEvent event)
      {}

      public void keyTyped(KeyEvent event)
      {
        if (field3.getText().length() == 2)
          field4.grabFocus();
      }
    });


    field4 = new JTextField(3);
    //--Add field to Panel
    c.gridx = 4;
    c.gridy = 0;
    gridbag.setConstraints(field4, c);
    getContentPane().add(field4);

    field4.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent event)
      {}

      public void keyReleased(KeyEvent event)
      {}

      /**
       * <p>keyTyped</p>
       * <p>Performs action of button by the return key being pressed.</p>
       */
      public void keyTyped(KeyEvent event)
      {
        // Pressing Enter in the last box acts like pressing Allow.
        if (event.getKeyChar() == '\n')
          button1.doClick();
      }
    });


    button1 = new JButton("Allow");
    //-- Add button to Panel
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 5;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(button1, c);
    getContentPane().add(button1);

    button1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Joins the four boxes without checking them; 10, 0, 0 and 7 give 10.0.0.7.
        allowIP = field1.getText() + "." + field2.getText() + "." +
            field3.getText() + "." + field4.getText();
        System.out.println(allowIP);
        //-- if this is the first time allowing a connection
        if (allowConnection == null)
        {
          allowConnection = new AllowConnection();
          allowConnection.setIP(allowIP);
          allowConnection.start();
        }
        else
        {
          System.out.println("Another Allow Socket");
          // The old worker has to free Prefs.directConnectionPort first; otherwise the new
          // constructor's bind fails and its run() ends at once.
          allowConnection.closeSockets();
          allowConnection = new AllowConnection();
          allowConnection.setIP(allowIP);
          System.gc();
          allowConnection.start();
        }
      }
    });

    area = new JTextArea(18, 1);
    scrollPane = new JScrollPane(area);
    Border loweredetched = BorderFactory.createEtchedBorder(
        EtchedBorder.LOWERED);
    Border textBorder = BorderFactory.createTitledBorder(loweredetched,
        "Client Feedback");
    area.setEditable(false);
    scrollPane.setBorder(textBorder);
    //-- Add scroll pane to Panel
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 5;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(scrollPane, c);
    getContentPane().add(scrollPane);


    checkBox1 = new JCheckBox("Show Results");
    //-- Add check box to Panel
    c.gridx = 0;
    c.gridy = 3;
    // gridwidth and fill are reset here because the scroll pane left them at 5 and HORIZONTAL;
    // button2 then inherits fill NONE.
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    gridbag.setConstraints(checkBox1, c);
    getContentPane().add(checkBox1);


    button2 = new JButton("Close");
    //-- Add button to Panel
    c.gridx = 3;
    c.gridy = 3;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.LINE_END;
    gridbag.setConstraints(button2, c);
    getContentPane().add(button2);

    button2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        System.out.println("closing");
        // Follows the same shutdown steps as closing the window: stop the loop, close the sockets,
        // hide this window, then re-enable the main one.
        if (allowConnection != null)
        {
          allowConnection.setRunning(false);
          allowConnection.closeSockets();
        }
        AllowConnectionGUI.getInstance().setVisible(false);
        I2Detective.getInstance().setEnabled(true); //-- Enable the Main Panel
      }
    });

    setVisible(true);
  }

  /**
   * <p>
   * getInstance</p>
   * <p>
   * Singleton to maintain only one GUI being opened.</p>
   * @return AllowConnectionGUI
   */
  public static AllowConnectionGUI getInstance()
  {
    // Shows the window on every call, so each status line that AllowConnection appends makes the
    // window visible again if it was hidden.
    instance.setVisible(true);
    return instance;
  }



  /**
   * <p>
   * getArea
   * </p>
   * @return JTextArea
   */
  public JTextArea getArea()
  {
    return area;
  }

  /**
   * <p>
   * getCheckBox1
   * </p>
   * @return JCheckBox1
   */
  public JCheckBox getCheckBox1()
  {
    // AllowConnection reads this after each iperf run to decide whether to append the output to
    // the area.
    return checkBox1;
  }

  /**
   * <p>
   * getButton1
   * </p>
   * @return JButton1
   */
  public JButton getButton1()
  {
    return button1;
  }
}
