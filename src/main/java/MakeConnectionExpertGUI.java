/*
 * A single Swing window for expert mode, where the user types raw Iperf arguments and a remote
 * address, sends them to a peer and reads its replies. A static handshake thread, started by
 * restart, records the peer that asked to connect. sendCommand proceeds only once such a peer is
 * known, then starts a command thread that sends the text and later appends the reply to textArea.
 * The handshake and command threads reach textArea and remoteIP through getInstance, so they all
 * share one instance. closeMakeExpertConnection stops both threads by closing their sockets and
 * gives control back to the main window.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MakeConnectionExpertGUI extends JFrame {
    /**
     * Created when the class loads; initComponents ends with setVisible(true), so the first use of
     * this class opens the window.
     */
    private static MakeConnectionExpertGUI instance = new MakeConnectionExpertGUI();
    /**
     * Static so that restart can replace it without an instance; closed by both restart and
     * closeMakeExpertConnection.
     */
    static MakeConnectionHandShake makeConnection;
    /**
     * Latest command thread, kept so its socket can be closed before a new one binds the same
     * port, or when the window closes.
     */
    MakeConnectionSendCommand cmdConnection;
    
    private JButton button1, button2, button3, button4;
    private JLabel label1, label2, label3;
    private JScrollPane jsp;
    JTextArea textArea;
    private JTextArea textAreaNote;
    JTextField iperfCommand;
    private JTextField remoteIP;
    String ip;
    String host;
    String iperfText;
    String note = "Note: Expert mode does not automatically start an Iperf server; the user\n" +
                  "must start their own server from the commandline.  To run a simple TCP-\n" +
                  "mode Iperf server, run \"iperf.exe -s\".  To run in UDP mode, type\n" +
                  "\"iperf.exe -s -u\".  Run \"iperf.exe --help\" for more advanced flags.";

    
    public MakeConnectionExpertGUI() {
        initComponents();
    }
    
    private void initComponents() {
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        iperfText = "-c " + ip + " -p 8888";
        // Closing the window runs the same teardown as the exit button, so sockets are closed and
        // the main window re-enabled either way.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeMakeExpertConnection();
            }
            public void windowIconified(WindowEvent e) {
                if (System.getProperty("os.name").startsWith("Windows")) {
                }
            }
        });
        
        setSize(420, 550);
        // With a null layout every component is placed by the absolute setBounds calls below, and
        // setResizable(false) keeps the frame matching those positions.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);
        setTitle("Make Remote Connection");
        setResizable(false);
        
        label1 = new JLabel("Iperf Parameters: ");
        label1.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label1);
        label1.setBounds(5, 10, 100, 20);
        
        iperfCommand = new JTextField(iperfText);
        iperfCommand.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(iperfCommand);
        iperfCommand.setBounds(115, 10, 260, 20);
        
        label2 = new JLabel("Remote IP: ");
        label2.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(label2);
        label2.setBounds(5, 40, 70, 20);
        
        remoteIP = new JTextField();
        remoteIP.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(remoteIP);
        remoteIP.setBounds(85, 40, 135, 20);
        
        
        button1 = new JButton("Send Command to Client");
        button1.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(button1);
        button1.setBounds(230, 40, 160, 20);
        button1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
                sendCommand(iperfCommand.getText(), remoteIP.getText());
            }
        });
        
        label3 = new JLabel("Client Feedback");
        label3.setFont(new Font("Arial", Font.PLAIN, 10));
        getContentPane().add(label3);
        label3.setBounds(10, 70, 150, 10);
        
        textArea = new JTextArea("Your IP : " + ip + "\n");
        textArea.setEditable(false);
        jsp = new JScrollPane(textArea);
        getContentPane().add(jsp);
        jsp.setBounds(10, 90, 390, 300);
        
        button2 = new JButton("Exit Command Interface");
        button2.setFont(new Font("Arial", Font.PLAIN, 9));
        getContentPane().add(button2);
        button2.setBounds(5, 410, 140, 30);
        button2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                closeMakeExpertConnection();
                System.out.println("closing");
            }
        });
        
        button3 = new JButton("Reset Feedback Window");
        button3.setFont(new Font("Arial", Font.PLAIN, 9));
        getContentPane().add(button3);
        button3.setBounds(150, 410, 140, 30);
        button3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt){
                textArea.setText("Feedback Cleared\n" + "Yout IP: " + ip + "\n");
            }
        });
        
        // resets the 'iperfCommand' textfield content
        button4 = new JButton("Reset Parameters");
        button4.setFont(new Font("Arial", Font.PLAIN, 9));
        getContentPane().add(button4);
        button4.setBounds(295, 410, 115, 30);
        button4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt){
                iperfCommand.setText(iperfText);
            }
        });
        
        textAreaNote = new JTextArea(note);
        textAreaNote.setEditable(false);
        textAreaNote.setFont(new Font("Arial", Font.PLAIN, 11));
        getContentPane().add(textAreaNote);
        textAreaNote.setBounds(10, 450, 370, 100);
        
        
        setVisible(true);
        
    }
    
    
    /**
     * Needs a client already recorded by the handshake thread; otherwise it only reports that in
     * the feedback area.
     */
    private void sendCommand(String cmdField, String remoteIp){
    	int d;
    	if (MakeConnection.getClient() != null)
        {
            // The old thread still holds Prefs.cmdPort, so closing it first frees the port for the
            // new socket and ends any receive it is blocked in.
            if (cmdConnection!= null) {
		System.out.println("tearing down command socket");
                cmdConnection.closeSockets();
            }
            Vector result = new Vector();
            StringTokenizer tokens = new StringTokenizer(cmdField);
            while(tokens.hasMoreTokens()) {
                result.add(tokens.nextToken());
            }
            if (result.indexOf("-t") == -1) {
                d= 10;
            } else {
                // If -t is the last token, elementAt throws ArrayIndexOutOfBoundsException, and a
                // non-numeric value makes parseInt throw; either way d falls back to 10.
                try {
                    d = Integer.parseInt(result.elementAt((result.indexOf("-t"))+1).toString());
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    d = 10;
                }
            }
                try {
                    // The typed address replaces the client the handshake recorded. A name that
                    // cannot be resolved stops here, before any thread starts.
                    MakeConnection.setClient(InetAddress.getByName(remoteIp));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    textArea.append("Cannot find remote IP " + remoteIp + "\n");
                    return;
                }
            

            cmdConnection= new MakeConnectionSendCommand(cmdField, d);
	    System.gc();
            cmdConnection.start();
        }
        else {
            textArea.append("No client has allowed us to connect yet....\n");
        }
     }
    /**
     * Clearing running alone would not wake a thread blocked in receive; closing the socket makes
     * receive throw, which ends the handshake loop.
     */
    final void closeMakeExpertConnection() {
        if (makeConnection != null) {
            makeConnection.setRunning(false);
            makeConnection.closeSockets();
        }
        if(cmdConnection != null) {
            cmdConnection.closeSockets();
        }
        I2Detective.getInstance().setEnabled(true);
        setVisible(false);
        dispose();
    }
    
    /**
     * The previous socket is closed first because the new thread binds the same port; otherwise
     * the new constructor's bind fails and its run exits at once.
     */
    public static void restart(){
        
        if (makeConnection != null) {
            makeConnection.closeSockets();
        }
        
        makeConnection = new MakeConnectionHandShake();
	System.gc();
        makeConnection.start();
    }
    
    
    /**
     * Shows the window each time it is fetched, including when the network threads call it to
     * reach textArea and remoteIP.
     */
    public static MakeConnectionExpertGUI getInstance() {
        instance.setVisible(true);
        return instance;
    }
    public JButton getButton2() {
        return button2;
    }

    public void setButton2(JButton button2) {
        this.button2 = button2;
    }

    public JTextArea getTextArea() {
        return textArea;
    }
    public JTextField getRemoteIP() {
        return remoteIP;
    }
    
    
}
