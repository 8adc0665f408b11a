import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel holding the speed choice, server choice, test button, progress bar and result smiley; the
 * iperf test runs on a separate thread.
 */
class BandwidthTestGUI extends JPanel implements ItemListener {

    private JLabel bandwidthLabel1 ;
    private JLabel bandwidthLabel2 ;
    private JLabel bandwidthLabel3 ;
    private JLabel picLabel ;
    private AppletImage pic;
    private AppletImage header;
    private AppletImage button;
    private JButton bandwidthButton1 ;
    private JComboBox testSpeed ;
    private int testBandwidth ;
    private boolean isAbileneConnected = false;
    /**
     * A new thread is made for each click so the Swing event thread is not blocked while iperf
     * runs.
     */
    private testTask testThread ;    // to run the iperf
    private Timer animateProgress;   // timer to animate pbar
    private ProgressBarGraphic pbar; // progress indicator
    private JComboBox iperfServerName;
    
    String CannotRunTest1 = "Can't run bandwidth test without Abilene";
    String CannotRunTest2 = "See FAQ";
    String ResultLine1 = CannotRunTest1;
    String ResultLine2 = CannotRunTest2;    
    
    /**
     * Selected index of testSpeed; 0 is the placeholder entry, and no test runs while it is
     * selected.
     */
    int mode = 0;

    /**
     * Constructor
     */
    public BandwidthTestGUI() {
        initComponents();
    }

    /**
     * Thread to hold the iperf test work
     */
    class testTask extends Thread {

        /**
         * Constructor
         */
        public testTask(String name) {
            super(name);
        }

        /**
         * overide run method for the task
         */
        public void run() {

            // Runs on testTask, not on the event thread, and changes labels and icons from there.
            bandwidthButton1MouseClicked() ;

            // finished test, so stop the process bar animation
            animateProgress.stop();
            // Reset only after the test has returned, so the bar animates for the whole iperf run.
            pbar.setState(0);
            pbar.setVisible(false);

        } //end run
    } // end test task


    /**
     * Setups all the main screen GUI components
     */
    private void initComponents() {

        bandwidthLabel1 = new JLabel();
        bandwidthLabel2 = new JLabel();
        bandwidthLabel3 = new JLabel();
        bandwidthButton1 = new JButton();
        testSpeed = new JComboBox();
        pbar =  new ProgressBarGraphic(10);
        iperfServerName = new JComboBox();

        iperfServerName.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));
        iperfServerName.addItem("iperf1.example");
        iperfServerName.addItem("iperf2.example");
        // Both combo boxes share itemStateChanged, which always reads testSpeed's index.
        iperfServerName.addItemListener(this);
        add(iperfServerName);
        iperfServerName.setBounds(166, 42, 160, 20);
        // Editable so any host can be typed; BandwidthTest rejects names with whitespace or a
        // leading dash.
        iperfServerName.setEditable(true);
        iperfServerName.setBackground(Color.white);

        
        /**
         * Timer to fire event every 100 milliseconds
         * to move the progressbar
         */
        animateProgress = new javax.swing.Timer(100, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        pbar.update();
                    }
                });

        bandwidthButton1.addMouseListener(
                new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // The button stays disabled until bandwidthButton1MouseClicked re-enables it, and
                // mouseClicked still fires on a disabled JButton, so a disabled one starts nothing.
                if (!bandwidthButton1.isEnabled()) {
                    return;
                }
                pbar.setVisible(true);
                bandwidthButton1.setEnabled(false);
                animateProgress.start();
                testThread = new testTask("BandwidthTestGUI");
                testThread.start();
            }
        }); //end listener

        // With no layout manager, every child needs explicit setBounds.
        setLayout(null);
        setBackground(Color.white);

        header = new AppletImage("icons/bandwidth_head.gif");
        bandwidthLabel1.setIcon(header.getImage());
        add(bandwidthLabel1);
        bandwidthLabel1.setBounds(5, 22, 107, 20);

        testSpeed.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));
        // Entry order must match the indexes in itemStateChanged's switch.
        testSpeed.addItem("Επιλέξτε ταχύτητα");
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
        add(testSpeed);
        testSpeed.setBounds(0, 42, 165, 20);
        testSpeed.setBackground(Color.white);

        bandwidthLabel3.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 10));
        bandwidthLabel3.setText("");
        bandwidthLabel3.setForeground(new java.awt.Color(133, 133, 134));
        add(bandwidthLabel3);
        bandwidthLabel3.setBounds(170, 43, 200, 20);

        bandwidthLabel2.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 12));
        bandwidthLabel2.setText("Πόσο γρήγορη είναι η σύνδεσή σας;");

        bandwidthLabel2.setForeground(new java.awt.Color(133, 133, 134));
        add(bandwidthLabel2);
        bandwidthLabel2.setBounds(1, 59, 390, 20);

        button = new AppletImage("icons/test_button.gif");
        bandwidthButton1.setIcon(button.getImage());
        add(bandwidthButton1);
        bandwidthButton1.setBounds(157, 22, 78, 19);

        pic  = new AppletImage("icons/start.gif");
        picLabel = new JLabel();
        picLabel.setIcon(pic.getImage());

        add(picLabel);
        picLabel.setBounds(344, 4, 46, 38);
        
        add(pbar);
        pbar.setBounds(254, 22, 56, 20);
        pbar.setVisible(false);
        
    }

    /**
     * override paintComponent to draw the little
     * black bar under the header
     */
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        g.setColor(Color.black);
        // The black strip at y 22 to 42 sits behind the header label, button and progress bar
        // placed at y 22.
        g.fillRect(0,22,390,20);
    }


    /**
     * Method to run when the test button is pressed
     */
    private void bandwidthButton1MouseClicked() {

        // skip the test if no speed has been selected
        if (mode > 0 ) {

            // A new tester per run, so no result state carries over from the last test.
            BandwidthTest bt = new BandwidthTest();     
            
            // depending upon the outcome of the test,
            // make necessary changes to the GUI
            if (bt.test(testBandwidth, iperfServerName.getSelectedItem())) {
                bandwidthLabel2.setText("Έχετε αρκετό εύρος ζώνης");              
                bandwidthLabel2.setForeground(new Color(170, 208, 55));
                
                //make it the happy smiley
                pic  = new AppletImage("icons/ok.gif");
                picLabel.setIcon(pic.getImage());
                
            } else {
                bandwidthLabel2.setForeground(new Color(170, 0, 0));
                
                // test returns false both when the server was unreachable and when the rate was
                // too low; this tells the two apart.
                if (bt.isIperfServer()) {               
                    bandwidthLabel2.setText("Χμμ..έχετε μόνο "+bt.getTestValue());                  
                } else {
                    bandwidthLabel2.setText("Cannot find testing server.");
                }
                //make the sad smiley
                pic  = new AppletImage("icons/no.gif");
                picLabel.setIcon(pic.getImage());
                
            }
        } // end if mode >0

        // Re-enabled on every path, including when no speed was chosen.
        bandwidthButton1.setEnabled(true);
    }

    /**
     * ItemListener callback for the JComboBox
     */
    public void itemStateChanged(ItemEvent e) {

        // Index 0 leaves testBandwidth at its previous value, but mode 0 keeps the test from
        // running.
        mode = testSpeed.getSelectedIndex();

        switch(mode) {

        case 0:
            break;  // Επιλέξτε ταχύτητα

        case 1: // 384 Kbps
            testBandwidth = 384;
            break;

        case 2: // 768 Kbps
            testBandwidth = 768;
            break;

        case 3: // 1,500 Kbps
            testBandwidth = 1500;
            break;

        case 4: // 3,000 Kbps
            testBandwidth = 3000;
            break;

        case 5: // 4,500 Kbps
            testBandwidth = 4500;
            break;

        case 6: // 6,000 Kbps
            testBandwidth = 6000;
            break;

        case 7: // 10,000 Kbps
            testBandwidth = 10000;
            break;

        case 8: // 15,000 Kbps
            testBandwidth = 15000;
            break;

        case 9: // 30,000 Kbps
            testBandwidth = 30000;
            break;

        case 10: // 100,000 Kbps
            testBandwidth = 100000;
            break;

        } // end case
    } // end action selected

    /**
     * Method to enable the GUI componets when we detect a response
     * from the abilene receiver
     */
    public void bandwidthTestReady() {

        // The connection flag also drives whether the controls are enabled.
        isAbileneConnected = true;

        // enable comboBox and button
        testSpeed.setEnabled(isAbileneConnected);
        bandwidthLabel3.setText("");
        bandwidthButton1.setEnabled(isAbileneConnected);

        // make the white block to "continue"
        pic  = new AppletImage("icons/start.gif");
        picLabel.setIcon(pic.getImage());

        this.repaint();
    }

        /**
         * Method to disable the GUI componets when there is no response
         * from the abilene receiver
         */
        public void bandwidthTestNotReady() {            
            isAbileneConnected = false;
              
            // disable comboBox and button
            testSpeed.setEnabled(isAbileneConnected);
            bandwidthLabel3.setText("");
            bandwidthButton1.setEnabled(isAbileneConnected);

            // make the white block to "continue"
            pic  = new AppletImage("icons/start.gif");
            picLabel.setIcon(pic.getImage());

            this.repaint();
        }

    /**
     * Disables the test controls without changing the connection state
     */
    public void bandwidthTestNotReady2() {
        
        // disable comboBox and button
        testSpeed.setEnabled(false);
        // Unlike bandwidthTestNotReady, this leaves isAbileneConnected unchanged.
        bandwidthButton1.setEnabled(false);
        bandwidthLabel3.setText("");

        // make the white block to "continue"
        pic  = new AppletImage("icons/start.gif");
        picLabel.setIcon(pic.getImage());

        this.repaint();
    }

    /**
     * Return a reference to the speed choice menu
     */
    public JComboBox getTestSpeedBox() {
            return testSpeed;
    }

    /**
     * Return a reference to the button
     */
    public JButton getButton() {
    	return this.bandwidthButton1;
    }
    
} // end class
