/*
 * Lays out an applet whose white 390 by 75 panel holds one MulticastTestGUI. The panel is marked
 * ready at once, so its button is enabled without any outside call. init() adds a menu bar where
 * Exit ends any External process and the JVM, and Change Log and About open LegalText windows.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Applet that shows the multicast test panel.
 */
public class TestMulticast extends JApplet {

	/**
	 * Built eagerly at class load; getInstance returns this object, which is separate from any
	 * applet made by calling the constructor elsewhere.
	 */
	private static TestMulticast instance = new TestMulticast();

	private MulticastTestGUI multicastTest;

	private ComputerInfoGUI computerInfo;

	public static TestMulticast getInstance() {
		return instance;
	}

	public TestMulticast() {
		initComponents();
	}

	private void initComponents() {
		setSize(500, 100);
		getContentPane().setLayout(null);
		getContentPane().setBackground(java.awt.Color.white);

		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(java.awt.Color.white);
		panel.setBounds(0, 0, 390, 75);

		multicastTest = new MulticastTestGUI();
		multicastTest.setLayout(null);
		panel.add(multicastTest);
		multicastTest.setBounds(0, 0, 390, 75);
		multicastTest.multicastTestReady();

		getContentPane().add(panel);
	}

	/**
	 * Absolute path of the working directory at construction, ending in the "." passed to File.
	 */
	String currentDir = (new File(".")).getAbsolutePath();

	private JMenuBar menuBar;

	private JMenu fileMenu;

	private JMenu connectMenu;

	private JMenu helpMenu;

	private JMenuItem menuItem;

	/**
	 * The menuItem field is reused, so each addActionListener binds to the item created just
	 * before it; Close, Glossary, FAQ and the Connect menu get no listener.
	 */
	public void setupMenu() {
		// File
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		menuBar.setBackground(java.awt.Color.white);

		fileMenu = new JMenu("File");
		fileMenu.setBackground(java.awt.Color.white);
		menuBar.add(fileMenu);

		menuItem = new JMenuItem("Close");
		fileMenu.add(menuItem);

		fileMenu.addSeparator();

		menuItem = new JMenuItem("Exit");
		fileMenu.add(menuItem);

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitForm();
			}
		});

		// Connect
		connectMenu = new JMenu("Connect");
		connectMenu.setBackground(java.awt.Color.white);
		menuBar.add(connectMenu);

		// Help
		helpMenu = new JMenu("Help");
		helpMenu.setBackground(java.awt.Color.white);
		menuBar.add(helpMenu);

		menuItem = new JMenuItem("Glossary");
		helpMenu.add(menuItem);

		menuItem = new JMenuItem("FAQ");
		helpMenu.add(menuItem);

		helpMenu.addSeparator();

		menuItem = new JMenuItem("Change Log");
		helpMenu.add(menuItem);

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				LegalText.showText("Change Log", new LegalText().getLogText());
			}
		});

		helpMenu.addSeparator();

		menuItem = new JMenuItem("About");
		helpMenu.add(menuItem);

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				LegalText.showText("About", new LegalText().getAboutText());
			}
		});

	}

	/**
	 * Stops the child process started through External, if any, before the JVM exits.
	 */
	private void exitForm() {
		// kill running tasks
		if (External.p != null) {
			External.p.destroy();
		}
		// exit the program
		System.exit(0);
	}

	public void init() {
		setupMenu();
	}

	/**
	 * Makes the applet visible and asks for a repaint each time the host starts it.
	 */
	public void start() {
		setVisible(true);
		repaint();
	}
}
