/*
 * A warning window that lets the user choose beginner or expert remote-connection mode, or leave.
 * Choosing a mode sets the shared beginner flag in MakeConnection, which the handshake and command
 * threads read to decide which window gets their feedback. It then opens that mode's window and
 * calls its restart before disposing of itself. Every way out re-enables the main I2Detective
 * window.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MakeConnectionGUI extends JFrame{
    
    /**
     * Built when the class loads; the constructor ends by showing the window, and getInstance
     * shows the same object again.
     */
    private static MakeConnectionGUI instance = new MakeConnectionGUI();
    private JLabel label1, label2, label3, label4, label5, label6, label7, label8;
    private JButton button1, button2, button3; 
    /**
     * Eight fragments, one per label, because a JLabel shows plain text on a single line.
     */
    private String warningMessage1, warningMessage2, warningMessage3, warningMessage4, warningMessage5, warningMessage6, warningMessage7, warningMessage8;
    
    public MakeConnectionGUI() {
        warningMessage1 = "WARNING: Improper use of Internet2 ";
        warningMessage2 = "Detective's \nremote connection feature";
        warningMessage3 = "may make your computer vulnerable to ";
        warningMessage4 = "unauthorized access. If you have any";
        warningMessage5 = "questions, yo u are strongly advised ";
        warningMessage6 = "to consult your network administrator";
        warningMessage7 = "before proceeding. Complete documentation";
        warningMessage8 = "is available at http://docs.example.";
        initComponents();
    }
    
    private void initComponents() {
        
        addWindowListener(new java.awt.event.WindowAdapter() {
            // Only re-enables the main window; the JFrame default close operation hides this frame
            // rather than disposing of it.
            public void windowClosing(WindowEvent evt) {
                System.out.println("closing");
                I2Detective.getInstance().setEnabled(true);
            }
            public void windowIconified(WindowEvent e) {
                if (System.getProperty("os.name").startsWith("Windows")) {
                }
            }
        });
        
        label1 = new JLabel(warningMessage1);
        label2 = new JLabel(warningMessage2);
        label3 = new JLabel(warningMessage3);
        label4 = new JLabel(warningMessage4);
        label5 = new JLabel(warningMessage5);
        label6 = new JLabel(warningMessage6);
        label7 = new JLabel(warningMessage7);
        label8 = new JLabel(warningMessage8);
        
        setSize(350, 270);
        // Null layout with fixed bounds: each label sits 15 pixels below the last, from y=20 to
        // y=125, and the three buttons share the row at y=175.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);
        setTitle("Internet2 Detective - Make Connection");
        setResizable(false);
        setFont(new Font("Arial", Font.PLAIN, 5));
        
        getContentPane().add(label1);
        label1.setBounds(30, 20, 280, 10);
        
        getContentPane().add(label2);
        label2.setBounds(30, 35, 280, 10);
        
        getContentPane().add(label3);
        label3.setBounds(30, 50, 280, 10);
        
        getContentPane().add(label4);
        label4.setBounds(30, 65, 280, 10);
        
        getContentPane().add(label5);
        label5.setBounds(30, 80, 280, 10);
        
        getContentPane().add(label6);
        label6.setBounds(30, 95, 280, 10);
        
        getContentPane().add(label7);
        label7.setBounds(30, 110, 280, 10);
        
        getContentPane().add(label8);
        label8.setBounds(30, 125, 280, 10);
        
        button1 = new JButton("Proceed-Beginner");
        button1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                proceedBeginner(evt);
            }
        });
        
        button2 = new JButton("Proceed-Expert");
        button2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                proceedExpert(evt);
            }
        });
        
        button3 = new JButton("Exit");
        button3.addMouseListener(new java.awt.event.MouseAdapter() {
            // Unlike the window's close box, Exit also hides and disposes of this window after
            // re-enabling the main one.
            public void mouseClicked(MouseEvent evt) {
                System.out.println("closing");
                I2Detective.getInstance().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        
        getContentPane().add(button1);
        button1.setBounds(5, 175, 130, 20);
        button1.setFont(new Font("Arial", Font.PLAIN, 11));
        
        getContentPane().add(button2);
        button2.setBounds(140, 175, 130, 20);
        button2.setFont(new Font("Arial", Font.PLAIN, 11));
        
        getContentPane().add(button3);
        button3.setBounds(275, 175, 65, 20);
        button3.setFont(new Font("Arial", Font.PLAIN, 11));
        
        setVisible(true);
    }
    /**
     * The flag is set first because the handshake and command threads read it to choose which
     * window gets their messages. The beginner window is fetched through getInstance, then its
     * restart is called.
     */
    final void proceedBeginner(MouseEvent evt) {
        MakeConnection.setBeginner(true);
        MakeConnectionBeginnerGUI.getInstance();
        MakeConnectionBeginnerGUI.restart();
        setVisible(false);
        dispose();
    }
        /**
         * Same order for expert mode; MakeConnectionExpertGUI.restart closes any earlier handshake
         * socket before a new one binds the port.
         */
        final void proceedExpert(MouseEvent evt) {
            MakeConnection.setBeginner(false);
            MakeConnectionExpertGUI.getInstance();
            MakeConnectionExpertGUI.restart();
            setVisible(false);
            dispose();
    
        }
    
    /**
     * Shows the one shared window again each time it is requested.
     */
    public static MakeConnectionGUI getInstance(){
        instance.setVisible(true);
        return instance;
    }
}
