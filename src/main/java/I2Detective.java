/*
 * Builds the main applet window: a white content pane with null layout holds one 390 by 410 pixel
 * test panel, into which five sub-panels are stacked at fixed offsets. The constructor lays out
 * these panels, init adds the menu bar and tray icon, and start shows the window. The Abilene
 * panel is handed the bandwidth, multicast and IPv6 panels, and the computer-info panel is handed
 * the same three. Exit destroys External.p if it is set, then ends the JVM.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class I2Detective extends JApplet {

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the tray icon uses
     * this instance to show the window again.
     */
    private static I2Detective instance = new I2Detective();
    /**
     * Declare sub-panels.
     */
    private AbileneTestGUI abileneTest;
    private MulticastTestGUI multicastTest;
    private BandwidthTestGUI bandwidthTest;
    private IPv6TestGUI ipTest;
    private ComputerInfoGUI computerInfo;
    /**
     * Declare menu.
     */
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu connectMenu;
    private JMenu helpMenu;
    private JMenuItem menuItem;
    String currentDir = new File(".").getAbsolutePath();

    public static I2Detective getInstance() {
        return instance;
    }

    public I2Detective() {
        initComponents();
    }

    private void initComponents() {

        setSize(500, 575);
        // Instantiate main panel for applet.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);
        // Instantiate test panel for applet.
        JPanel pneTests = new JPanel();
        pneTests.setLayout(null);
        pneTests.setBackground(Color.white);
        // Panels are placed by absolute bounds. The first four are 75 pixels tall at y = 0, 75,
        // 150 and 225, and the computer-info panel sits at 300 with height 110, ending at 410,
        // which is this panel's height.
        pneTests.setBounds(0, 0, 390, 410);
        // Place sub-panels into the main panel.
        abileneTest = new AbileneTestGUI();
        abileneTest.setLayout(null);
        pneTests.add(abileneTest);
        abileneTest.setBounds(0, 0, 390, 75);

        bandwidthTest = new BandwidthTestGUI();
        bandwidthTest.setLayout(null);
        // The bandwidth panel must be built before it is passed here, or the Abilene panel would
        // receive null; the multicast and IPv6 panels follow the same order.
        abileneTest.setBandwidthComponents(bandwidthTest);
        pneTests.add(bandwidthTest);
        bandwidthTest.setBounds(0, 75, 390, 75);

        multicastTest = new MulticastTestGUI();
        multicastTest.setLayout(null);
        abileneTest.setMulticastComponents(multicastTest);
        pneTests.add(multicastTest);
        multicastTest.setBounds(0, 150, 390, 75);

        ipTest = new IPv6TestGUI();
        ipTest.setLayout(null);
        abileneTest.setIPv6Components(ipTest);
        pneTests.add(ipTest);
        ipTest.setBounds(0, 225, 390, 75);

        computerInfo = new ComputerInfoGUI();
        computerInfo.setBounds(0, 300, 390, 110);
        // The computer-info panel is given the same three panel instances as the Abilene panel, so
        // both refer to the panels actually added to pneTests.
        computerInfo.setBandwidthComponents(bandwidthTest);
        computerInfo.setIPv6Components(ipTest);
        computerInfo.setMulticastComponents(multicastTest);
        pneTests.add(computerInfo);

        getContentPane().add(pneTests);
    }

    /** 
     * Declare Menu bar.
     */
    public void setupMenu() {
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        menuBar.setBackground(Color.white);

        fileMenu = new JMenu("File");
        fileMenu.setBackground(Color.white);
        menuBar.add(fileMenu);
        // The menuItem field is reused for every item, so each listener is attached right after
        // its item is created and before the field is reassigned.
        menuItem = new JMenuItem("Close");
        fileMenu.add(menuItem);
        fileMenu.addSeparator();
        menuItem = new JMenuItem("Exit");
        fileMenu.add(menuItem);
        // Exit on user click.
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                exitForm();
            }
        });

        connectMenu = new JMenu("Connect");
        connectMenu.setBackground(Color.white);
        menuBar.add(connectMenu);
        menuItem = new JMenuItem("Allow Connection");
        connectMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                AllowConnectionGUI.getInstance();
                // After the connection window is obtained, the applet itself is disabled; the Make
                // Connection item does the same.
                setEnabled(false);
            }
        });
        menuItem = new JMenuItem("Make Connection");
        connectMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                MakeConnectionGUI.getInstance();
                setEnabled(false);
            }
        });

        helpMenu = new JMenu("Help");
        helpMenu.setBackground(Color.white);
        menuBar.add(helpMenu);
        menuItem = new JMenuItem("Glossary");
        helpMenu.add(menuItem);
        menuItem = new JMenuItem("FAQ");
        helpMenu.add(menuItem);
        helpMenu.addSeparator();
        menuItem = new JMenuItem("Change Log");
        helpMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // A new LegalText is built on each click, and its text is shown under the given
                // title.
                LegalText.showText("Change Log", new LegalText().getLogText());
            }
        });
        helpMenu.addSeparator();
        menuItem = new JMenuItem("About");
        helpMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                LegalText.showText("About", new LegalText().getAboutText());
            }
        });
    }

    private void exitForm() {
        // External.p is destroyed only when set, and then the JVM exits with status 0.
        if (External.p != null) {
            External.p.destroy();
        }
        System.exit(0);
    }

    /**
     * Applet lifecycle hook, called by the applet host before start.
     */
    public void init() {
        // The menu and tray icon are set up here rather than in the constructor, so they exist
        // before start makes the window visible.
        setupMenu();
        new IconTray();
    }

    public void start() {
        setVisible(true);
        repaint();
    }
}
