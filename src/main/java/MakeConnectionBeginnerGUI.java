/*
 * Runs a remote-control window that tells a connected client to start an iperf test back to this
 * machine. The user picks TCP or UDP mode with two buttons, which record the choice in a label's
 * text, then sets a UDP rate, a duration and a bi-directional option. The start button turns these
 * into an argument string and hands it to a new MakeConnectionSendCommand. The static handshake
 * connection, the current command connection and the process in External.p are shared state. Mode
 * changes, the exit button and window closing destroy that process and close sockets, and the two
 * ways out also re-enable the I2Detective window.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MakeConnectionBeginnerGUI extends JFrame implements ItemListener { 
    /**
     * Created eagerly when the class loads. Because the constructor ends with setVisible(true),
     * loading the class already shows a window, and getInstance only shows it again.
     */
    private static MakeConnectionBeginnerGUI instance = new MakeConnectionBeginnerGUI();

    /**
     * Static, so one handshake is shared by every instance. restart replaces it; it stays null
     * until restart first runs, which the close paths check for.
     */
    static MakeConnectionHandShake makeConnection;

    /**
     * Replaced on each start click, after the previous one's sockets have been closed.
     */
    MakeConnectionSendCommand cmdConnection;

    String ip;

    String host;
    
    String remoteCmd;

    private JButton button1;

    private JButton button2;

    private JButton button3;

    private JButton button4;

    private JButton button5;

    private JCheckBox jcb;

    private JComboBox testSpeed;
    
    private JComboBox testDur;

    private JLabel label1;
    
    private JLabel label2;
    
    private JLabel label3;
    
    private JLabel label4;

    private JScrollPane jsp;

    JTextArea textArea;
    
    /**
     * UDP rate in Kbps, sent with a K suffix; stays 0 until a speed is picked.
     */
    int testBandwidth;
    
    /**
     * Seconds, sent as -t and also passed to MakeConnectionSendCommand.
     */
    int testDuration;
    
    /**
     * Flipped by the checkbox listener rather than read from the box. It matches the box only
     * because both start unchecked and each change fires one event.
     */
    boolean isBiDirectional = false;

    public MakeConnectionBeginnerGUI() {
        initComponents();
    }

    private void initComponents() {
        // Must match the combo's first item, 1 sec, because the duration listener runs only when
        // the selection changes.
        testDuration = 1; //default duration
    	try {
            // If the local host cannot be resolved, ip and host stay null and the feedback area
            // opens with "Your IP : null".
            ip = InetAddress.getLocalHost().getHostAddress();
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Closing the window runs the same teardown as the exit button, without its log lines: it
        // destroys the process, closes the sockets and re-enables the main window.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                if(External.p != null){
                    External.p.destroy();
                    System.out.println("destroying iperf server process");
                }
                
                if (makeConnection != null) {
                    makeConnection.setRunning(false);
                    makeConnection.closeSockets();
                }
                if (cmdConnection != null) {
                    cmdConnection.closeSockets();
                }
                I2Detective.getInstance().setEnabled(true);
                MakeConnectionBeginnerGUI.this.setVisible(false);
                MakeConnectionBeginnerGUI.this.dispose();

            }

            public void windowIconified(WindowEvent e) {
                if (System.getProperty("os.name").startsWith("Windows")) {
                }
            }
        });
        setSize(400, 550);
        // Null layout: every component is placed with setBounds in absolute pixels, which is why
        // the frame is made non-resizable below.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);

        setTitle("Make Remote Connection");

        setResizable(false);
        
        button1 = new JButton("TCP Stream Mode");
        button1.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button1);
        button1.setBounds(5, 10, 120, 30);
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The command socket is closed only when a server process exists; with no process,
                // a mode change leaves cmdConnection open.
                if(External.p != null){
                    External.p.destroy();
                    if (cmdConnection != null) {
                        cmdConnection.closeSockets();
                    }
                }
                Prefs.tcpStreamMode();
                // The label text is the mode state. The start button compares it with these exact
                // strings, so changing the wording here stops starting from working.
                label1.setText("TCP Stream Mode");
                // TCP mode builds no -b option, so the rate combo is disabled.
                testSpeed.setEnabled(false);
            }
        });

        button2 = new JButton("UDP Stream Mode");
        button2.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button2);
        button2.setBounds(130, 10, 120, 30);
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                if(External.p != null){
                    External.p.destroy();
                    if (cmdConnection != null) {
                        cmdConnection.closeSockets();
                    }
                }
                Prefs.udpStreamMode();
                label1.setText("UDP Stream Mode");
                // UDP mode sends the chosen rate, so the combo is enabled.
                testSpeed.setEnabled(true);
            }
        });

        label1 = new JLabel("New stream mode selected");
        label1.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label1);
        label1.setBounds(255, 10, 140, 30);

        label2 = new JLabel("Bandwidth (UDP): ");
        label2.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label2);
        label2.setBounds(10, 50, 100, 20);
        
        testSpeed = new JComboBox();
        testSpeed.setFont(new Font("Arial", Font.PLAIN, 11));
        testSpeed.addItem("Choose Speed");
        testSpeed.addItem("384 Kbps - H.323");
        testSpeed.addItem("768 Kbps - H.323");
        testSpeed.addItem("1.5 Mbps - MPEG1");
        testSpeed.addItem("3 Mbps - MPEG1");
        testSpeed.addItem("4.5 Mbps - MPEG2");
        testSpeed.addItem("6 Mbps - MPEG2");
        testSpeed.addItem("10 Mbps - MPEG2/MJPEG");
        testSpeed.addItem("15 Mbps - Access Grid");
        testSpeed.addItem("30 Mbps - DVTS");
        testSpeed.addItem("100 Mbps - REALLY FAST");
        testSpeed.addItemListener(this);
        getContentPane().add(testSpeed);
        testSpeed.setBounds(120, 50, 160, 20);
        // Starts disabled; only the UDP button enables it.
        testSpeed.setEnabled(false);
        testSpeed.setBackground(Color.white);
        

        ItemListener ie = new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
            	// Flips once per event; a JCheckBox fires one ItemEvent for each select or
            	// deselect.
            	isBiDirectional = !isBiDirectional;
            	System.out.println("Bi-Directional:  " + isBiDirectional);
            }
        };
        jcb = new JCheckBox("Bi-Directional");
        jcb.setFont(new Font("Arial", Font.PLAIN, 10));
        jcb.addItemListener(ie);
        getContentPane().add(jcb);
        jcb.setBounds(290, 50, 100, 20);
        
        label3 = new JLabel("Duration Test: ");
        label3.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label3);
        label3.setBounds(10, 80, 100, 20);
        
        ItemListener ie2 = new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
            	// Maps the selected index to seconds: 0 gives 1, 1 gives 3, 2 gives 5, 3 gives 10
            	// and 4 gives 15. A combo fires a deselect and a select event per change, so this
            	// runs twice, with the same result both times because it reads the current index.
            	if(testDur.getSelectedIndex() == 0){
            		testDuration = 1;
            	}
            	else if(testDur.getSelectedIndex() == 1){
            		testDuration = 3;
            	}
            	else if(testDur.getSelectedIndex() == 2){
            		testDuration = 5;
            	}
            	else if(testDur.getSelectedIndex() == 3){
            		testDuration = 10;
            	}
            	else if(testDur.getSelectedIndex() == 4){
            		testDuration = 15;
            	}
                repaint();
            }
        };
        
        testDur = new JComboBox();
        testDur.setFont(new Font("Arial", Font.PLAIN, 11));
        testDur.addItem("1 sec");
        testDur.addItem("3 sec");
        testDur.addItem("5 sec");
        testDur.addItem("10 sec");
        testDur.addItem("15 sec");
        testDur.addItemListener(ie2);
        getContentPane().add(testDur);
        testDur.setBounds(120, 80, 80, 20);
        testDur.setEnabled(true);
        testDur.setBackground(Color.white);

        button3 = new JButton("Click to Start Remote Client");
        button3.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button3);
        button3.setBounds(210, 80, 180, 20);
        button3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Nothing is sent until a client has set its address in MakeConnection; otherwise
                // the user gets a message in the feedback area.
                if (MakeConnection.getClient() != null) {
                    if(cmdConnection != null){
                        System.out.println("tearing down command socket");
                        cmdConnection.closeSockets();
                    }
                    try {
                        
                        // When a server process is running, it is destroyed, the mode is set again
                        // and the handler sleeps one second. This runs on the event thread, so the
                        // window is frozen for that second.
                        if(label1.getText().equals("TCP Stream Mode") && External.p != null){
                            External.p.destroy();
                            Prefs.tcpStreamMode();
                            try{
                                Thread.sleep(1000);
                            }
                            catch(InterruptedException e1){
                                e1.printStackTrace();
                            }
                            
                        }
                        if(label1.getText().equals("UDP Stream Mode") && External.p != null){
                            External.p.destroy();
                            Prefs.udpStreamMode();
                            try{
                                Thread.sleep(1000);
                            }
                            catch(InterruptedException e1){
                                e1.printStackTrace();
                            }
                        }
                        
                        // remoteCmd is built only when label1 shows one of the two mode strings;
                        // before either mode button is pressed the label reads "New stream mode
                        // selected", and nothing is sent.
                        if(label1.getText().equals("UDP Stream Mode")){
                        	// Example: UDP, 5 sec and 1.5 Mbps give -c <this host's address> -t 5
                        	// -p <bandwidth test port> -u -b 1500K, so the client connects back
                        	// here as an iperf client for 5 seconds at 1500 Kbps. With no speed
                        	// chosen, the rate goes out as -b 0K.
                        	remoteCmd = "-c " + InetAddress.getLocalHost().getHostAddress() + " -t " + testDuration + " -p " + Prefs.bandwidthTestPort + " -u -b " + testBandwidth + "K";
                        }
                        else if(label1.getText().equals("TCP Stream Mode")){
                        	remoteCmd = "-c " + InetAddress.getLocalHost().getHostAddress() + " -t " + testDuration + " -p " + Prefs.bandwidthTestPort;
                        }
                        else {
                            textArea.append("Choose TCP or UDP Stream Mode first....\n");
                            return;
                        }
                        
                        if(isBiDirectional){
                        	// -d is iperf's dual test, which runs traffic in both directions.
                        	remoteCmd += " -d";
                        }
                        // The duration is passed on its own as well as inside the command string.
                        cmdConnection = new MakeConnectionSendCommand(remoteCmd, testDuration);
                    }
                    catch (UnknownHostException e) {
                        e.printStackTrace();
                        return;
                    }
                    System.gc();
                    // Reached only after cmdConnection was set above; every path that does not set
                    // it returns first.
                    cmdConnection.start();
                }
                else {
                    textArea.append("No client has allowed us to connect yet....\n");
                }
            }
        });

        label4 = new JLabel("Client Feedback");
        label4.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label4);
        label4.setBounds(10, 130, 150, 20);
        
        // Starts with the local address found at the top of initComponents.
        textArea = new JTextArea("Your IP : " + ip + "\n");
        textArea.setEditable(false);
        jsp = new JScrollPane(textArea);
        getContentPane().add(jsp);
        jsp.setBounds(10, 150, 370, 300);

        button4 = new JButton("Exit Command Interface");
        button4.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button4);
        button4.setBounds(25, 470, 165, 30);
        // Uses a mouse listener rather than an action listener, so activating the button from the
        // keyboard does nothing, and a press released elsewhere does not count as a click.
        button4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if(External.p != null){
                    External.p.destroy();
                    System.out.println("destroying iperf server process");
                }
                
                if (makeConnection != null) {
                    makeConnection.setRunning(false);
                    makeConnection.closeSockets();
                    System.out.println("allow socket should be closed now");
                }
                if (cmdConnection != null) {
                    cmdConnection.closeSockets();
                    System.out.println("cmd socket should be closed now");
                }
                I2Detective.getInstance().setEnabled(true);
                MakeConnectionBeginnerGUI.this.setVisible(false);
                MakeConnectionBeginnerGUI.this.dispose();
            }
        });

        button5 = new JButton("Reset Feedback Window");
        button5.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button5);
        button5.setBounds(205, 470, 165, 30);
        button5.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Replaces the whole feedback text rather than appending, then shows the address
                // again.
                textArea.setText("Feedback Cleared" + "\n" + "Yout IP: " + ip
                        + "\n");
            }
        });

        setVisible(true);
    }

    /**
     * Maps the speed combo index to a rate in Kbps, used for -b. Index 0, Choose Speed, leaves the
     * previous rate as it was.
     */
    public void itemStateChanged(ItemEvent e) {
        int mode = testSpeed.getSelectedIndex();

        switch (mode) {
        
        case 0:
            break;
        case 1:
            testBandwidth = 384;
            break;

        case 2:
            testBandwidth = 768;
            break;

        case 3:
            // Index 3, 1.5 Mbps, becomes 1500; each Mbps label is multiplied by 1000 to give Kbps.
            testBandwidth = 1500;
            break;

        case 4:
            testBandwidth = 3000;
            break;

        case 5:
            testBandwidth = 4500;
            break;

        case 6:
            testBandwidth = 6000;
            break;

        case 7:
            testBandwidth = 10000;
            break;

        case 8:
            testBandwidth = 15000;
            break;
            
        case 9:
            testBandwidth = 30000;
            break;
        
        case 10:
            
            testBandwidth = 100000;
            break;
        }
    }

    /**
     * Each call shows the same window again without resetting its fields, so earlier choices and
     * feedback text remain.
     */
    public static MakeConnectionBeginnerGUI getInstance() {
        instance.setVisible(true);
        return instance;
    }

    /**
     * Closes any old handshake's sockets, then builds a new handshake in the shared static field
     * and starts it.
     */
    public static void restart() {
        if (makeConnection != null) {
            makeConnection.closeSockets();
        }
        makeConnection = new MakeConnectionHandShake();
        System.gc();
        makeConnection.start();
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    /**
     * Null until restart has run once.
     */
    public static MakeConnectionHandShake getMakeConnection() {
        return makeConnection;
    }
}
