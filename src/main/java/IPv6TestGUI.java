import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel with a test button, a progress bar and a status icon. The button starts disabled until
 * ip6TestReady is called.
 */
public class IPv6TestGUI extends JPanel {

    private JLabel ipLabel1;
    private JLabel ipLabel2;
    private JLabel picLabel;
    private AppletImage pic;
    private AppletImage header;
    private AppletImage button;
    private JButton ipButton1;
    private Timer animateProgress;
    private ProgressBarGraphic pbar;
    // Flag set if Abilene test OK. 
    private boolean isAbileneConnected = false;
    /* Greek text for location of strings in interface. */
    String NoTestYet = "Δεν έχει τρέξει ακόμη η δοκιμή IPv6";
    String ipEnabled = "Το IPv6 είναι ενεργοποιημένο";
    String ipNotAvailable1 = "Το IPv6 δεν είναι ενεργοποιημένο";
    String ipNotAvailable2 = new java.util.Date().toString();
    String needAbilene = "Can't run IPv6 test without Abilene";
    String needAuto = "Can't run IPv6 test on manual interface";
    String ResultLine1 = NoTestYet;
    String ResultLine2 = "";
    testTask testThread;

    public IPv6TestGUI() {
        initComponents();
    }

    /**
     * Runs the test off the event thread so the Timer keeps animating. When the test finishes it
     * stops the timer and hides and resets the bar.
     */
    class testTask extends Thread {

        public testTask(String s) {
            super(s);
        }

        public void run() {
            ipButton1MouseClicked();
            animateProgress.stop();
            pbar.setVisible(false);
            pbar.setState(0);
        }
    }

    private void initComponents() {

        ipLabel1 = new JLabel();
        ipLabel2 = new JLabel();
        ipButton1 = new JButton();
        pbar = new ProgressBarGraphic(10);
        // Fires every 100 ms and advances the bar while testTask runs.
        animateProgress = new Timer(100, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                pbar.update();
            }
        });
        ipButton1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                // The flag stops clicks from starting a test before ip6TestReady. The button stays
                // disabled until the run finishes, and mouseClicked still fires on a disabled
                // JButton, so its enabled state is checked too and runs can't overlap.
                if (isAbileneConnected && ipButton1.isEnabled()) {
                    pbar.setVisible(true);
                    animateProgress.start();
                    ipButton1.setEnabled(false);
                    testThread = new testTask("IPv6 Test");
                    testThread.start();
                }
            }
        });

        setLayout(null);
        setBackground(Color.white);
        // Set the header for the panel.
        header = new AppletImage("icons/ipv6_head.gif");
        ipLabel1.setIcon(header.getImage());
        add(ipLabel1);
        ipLabel1.setBounds(5, 22, 89, 20);
        // Make second header for panel with text.
        ipLabel2.setFont(new Font("Helvetica", Font.PLAIN, 12));
        ipLabel2.setText("Το IPv6 είναι η νέα γενιά του πρωτοκόλλου IP. Έχετε IPv6;");
        ipLabel2.setForeground(new Color(133, 133, 134));
        add(ipLabel2);
        ipLabel2.setBounds(1, 57, 390, 20);
        // Disable button until Abilene test completed.
        ipButton1.setEnabled(false);
        // Button to start test.
        button = new AppletImage("icons/test_button.gif");
        ipButton1.setIcon(button.getImage());
        add(ipButton1);
        ipButton1.setBounds(157, 22, 78, 19);
        // Start icon image.
        pic = new AppletImage("icons/start.gif");
        picLabel = new JLabel();
        picLabel.setIcon(pic.getImage());
        add(picLabel);
        picLabel.setBounds(344, 4, 46, 38);
        // Add progress bar to panel.
        add(pbar);
        pbar.setBounds(254, 22, 56, 20);
        pbar.setVisible(false);
    }

    /**
     * Paint top bar on panel.
     * @param g
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.black);
        g.fillRect(0, 22, 390, 20);
    }

    /**
     * Run the test and show its outcome on the panel.
     */
    private void ipButton1MouseClicked() {
        if (new IPv6Test().test()) {
            pic = new AppletImage("icons/ok.gif");
            picLabel.setIcon(pic.getImage());
        } else {
            pic = new AppletImage("icons/no.gif");
            picLabel.setIcon(pic.getImage());
        }
        ipButton1.setEnabled(true);
    }

    /**
     * Enable the test button after the Abilene test completes.
     * 
     */
    public void ip6TestReady() {
        isAbileneConnected = true;
        ipButton1.setEnabled(isAbileneConnected);
        // Reset the status icon.
        pic = new AppletImage("icons/start.gif");
        picLabel.setIcon(pic.getImage());
        repaint();
    }

    /**
     * Disable the test button because Abilene did not connect OK.
     * 
     */
    public void ip6TestNotReady() {
        isAbileneConnected = false;
        ipButton1.setEnabled(isAbileneConnected);
        // Reset the status icon.
        pic = new AppletImage("icons/start.gif");
        picLabel.setIcon(pic.getImage());
        repaint();
    }

    /**
     * Disables the button and resets the icon like ip6TestNotReady, but leaves isAbileneConnected
     * unchanged.
     */
    public void ip6TestNotReady2() {
        ipButton1.setEnabled(false);
        // Reset the status icon.
        pic = new AppletImage("icons/start.gif");
        picLabel.setIcon(pic.getImage());
        repaint();
    }
}
