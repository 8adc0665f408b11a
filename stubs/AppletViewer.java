import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Stand-in for the applet host (no browser plug-in or applet viewer runs on Java 17): shows the
 * named applet's shared instance in a window. Usage: AppletViewer <applet class>
 */
public class AppletViewer {

    public static void main(String[] args) throws Exception {
        // The JDK appletviewer reads an HTML page and constructs the applet itself. This calls the
        // class's getInstance instead.
        JApplet applet = (JApplet) Class.forName(args[0]).getMethod("getInstance").invoke(null);
        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setPreferredSize(
                new Dimension(applet.getWidth(), applet.getHeight()));
        frame.getContentPane().add(applet);
        frame.pack();
        applet.init();
        frame.setVisible(true);
        applet.start();
    }
}
