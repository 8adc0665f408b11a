/*
 * Draws MAX thin segments that light up one by one as update() cycles state from 0 to MAX and back
 * to 0.
 */
import java.awt.Color;
import java.awt.Graphics;

public class ProgressBarGraphic extends javax.swing.JPanel {

	private int state, MAX, height, width, margin;

	public ProgressBarGraphic(int num_states) {
		this.setBackground(Color.black);
		state = 0;
		MAX = num_states;
		height = 20;
		width = 2;
		margin = 4;
	}

	public void update() {
		if (state < MAX)
			state++;
		else
			state = 0;

		repaint();
	}

	public void setState(int s) {
		state = s;
	}

	public void paint(Graphics g) {
		super.paint(g);
		setBackground(Color.black);
		for (int i = 0; i < MAX; i++) {
			// With MAX 10 the integer steps are 6, 2 and 2, so a lit segment d places behind state
			// gets (177+6d, 203-2d, 55+2d).
			if (i <= state)
				g.setColor(new Color(177 + 61 / MAX * (state - i),
						203 - 29 / MAX * (state - i), 55 + 20 / MAX
								* (state - i)));
			else
				g.setColor(new Color(238, 174, 75));
			g.fillRect(i * (width + margin) + margin, 0, width, height);
			g.setColor(Color.black);
		}
	}
}
