/*
 * Shows a one-row panel with a test button, a progress bar and a result icon for a multicast
 * check. A click is accepted only while isAbileneConnected is true and the button is enabled. It
 * then disables the button, starts the progress timer and runs the check on a new testTask thread.
 * That thread sets the ok or no icon, re-enables the button, and finally stops, hides and resets
 * the bar. Outside callers use multicastTestReady and the not-ready methods to set the flag, the
 * button and the start icon.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

class MulticastTestGUI extends javax.swing.JPanel {

	/** Creates new form Multicast */
	public MulticastTestGUI() {
		initComponents();
	}

	private JLabel multicastLabel1;
	private JLabel multicastLabel2;
	private JLabel picLabel;
	private AppletImage pic, header, button;
	private javax.swing.JButton multicastButton1;
	private testTask testThread;
	MulticastTest mTester;
	private Timer animateProgress;
	private ProgressBarGraphic pbar;
	private boolean isAbileneConnected = false;

	/**
	 * Keeps the check off the event thread; resetting state to 0 at the end makes the next run
	 * start from the first segment.
	 */
	class testTask extends Thread {
		public testTask(String threadName) {
			super(threadName);
		}

		public void run() {
			multicastButton1MouseClicked();
			animateProgress.stop();
			pbar.setVisible(false);
			pbar.setState(0);
		}
	}

	private void initComponents() {
		multicastLabel1 = new javax.swing.JLabel();
		multicastLabel2 = new javax.swing.JLabel();
		multicastButton1 = new javax.swing.JButton();

		pbar = new ProgressBarGraphic(10);
		// Fires every 100 ms on the Swing event thread; with 10 states, one full sweep of the bar
		// takes 11 ticks, about 1.1 s.
		animateProgress = new Timer(100, new ActionListener() { // updating
																// Timer
			public void actionPerformed(ActionEvent evt) {
				// advance the progress bar
				pbar.update();
			}
		});

		try {
			mTester = new MulticastTest();
		} catch (Exception e) {
		}

		multicastButton1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// The button is disabled until multicastTestReady() runs and while a test runs;
				// mouseClicked still fires on a disabled JButton, so both are checked.
				if (isAbileneConnected && multicastButton1.isEnabled()) {
					multicastButton1.setEnabled(false);
					pbar.setVisible(true);
					animateProgress.start();
					testThread = new testTask("Δοκιμή Multicast");
					testThread.start();
				}
			}
		});

		// Null layout: each child below is placed only by its setBounds call, so coordinates must
		// line up with the black strip drawn in paintComponent.
		setLayout(null);
		setBackground(Color.white);

		header = new AppletImage("icons/multicast_head.gif");
		multicastLabel1.setIcon(header.getImage());

		add(multicastLabel1);
		multicastLabel1.setBounds(5, 22, 126, 20);

		multicastLabel2.setFont(new Font("Helvetica", Font.PLAIN, 12));
		multicastLabel2.setText("Έχετε multicast;");
		multicastLabel2.setForeground(new java.awt.Color(133, 133, 134));
		add(multicastLabel2);
		multicastLabel2.setBounds(1, 57, 390, 20);

		multicastButton1.setEnabled(false);
		button = new AppletImage("icons/test_button.gif");
		multicastButton1.setIcon(button.getImage());

		add(multicastButton1);
		multicastButton1.setBounds(157, 22, 78, 19);

		pic = new AppletImage("icons/start.gif");
		picLabel = new JLabel();
		picLabel.setIcon(pic.getImage());
		add(picLabel);
		picLabel.setBounds(344, 4, 46, 38);
		add(pbar);
		pbar.setBounds(254, 22, 56, 20);
		pbar.setVisible(false);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setColor(Color.black);
		// Black strip 20 px high at y 22 behind the header label, button and progress bar, which
		// all sit on that row.
		g.fillRect(0, 22, 390, 20);

	}

	/**
	 * Blocks until runTest() returns, which keeps the button disabled and the bar animating for
	 * the whole check.
	 */
	private void multicastButton1MouseClicked() {
		if (mTester.runTest()) {
			pic = new AppletImage("icons/ok.gif");
			picLabel.setIcon(pic.getImage());
		} else {
			pic = new AppletImage("icons/no.gif");
			picLabel.setIcon(pic.getImage());
		}

		multicastButton1.setEnabled(true);
	}

	String NoTestYet = "Η δοκιμή Multicast δεν έχει τρέξει";

	String MulticastEnabled = "Το Multicast δουλεύει!";

	String MulticastNotAvailable1 = "Το δίκτυό σας δεν έχει multicast";

	String MulticastNotAvailable2 = (new Date()).toString();

	String needAbilene = "Can't run Multicast test without Abilene";

	String needAuto = "Can't run Multicast test on manual interface";

	String ResultLine1 = needAbilene;

	String ResultLine2 = "";

	public void multicastTestReady() {
		isAbileneConnected = true;
		multicastButton1.setEnabled(isAbileneConnected);
		pic = new AppletImage("icons/start.gif");
		picLabel.setIcon(pic.getImage());
		repaint();
	}

	public void multicastTestNotReady() {
		isAbileneConnected = false;
		multicastButton1.setEnabled(isAbileneConnected);
		pic = new AppletImage("icons/start.gif");
		picLabel.setIcon(pic.getImage());
		repaint();
	}

	/**
	 * Unlike multicastTestNotReady, leaves isAbileneConnected as it was, so re-enabling the button
	 * alone, as a finished test does, makes clicks work again.
	 */
	public void multicastTestNotReady2() {
		multicastButton1.setEnabled(false);
		pic = new AppletImage("icons/start.gif");
		picLabel.setIcon(pic.getImage());
		repaint();
	}
}
