/*
 * Static helpers that find components by type and text, press menu items and buttons, poll for a
 * condition, and start iperf. Each find method walks the live Swing tree, so its result depends on
 * which windows and panels exist at the time of the call.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JMenuItem;

/**
 * Finds and presses the program's own components, and waits for the threads they start.
 */
class TestSupport {

    /**
     * Depth-first search in component order. A child is tested before its own children, so a
     * matching container is returned without looking inside it. Null when nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        return find(c, type, x -> true);
    }

    static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static <T extends Frame> T shownFrame(Class<T> type, Predicate<T> test) {
        // getFrames also lists frames that are hidden or disposed, so only showing ones are
        // accepted. The first match in that order wins.
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isShowing() && test.test(type.cast(f))) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Presses a menu item that setupMenu built. */
    static void menu(JApplet applet, String menu, String item) {
        for (int i = 0; i < applet.getJMenuBar().getMenuCount(); i++) {
            if (applet.getJMenuBar().getMenu(i).getText().equals(menu)) {
                // Only items directly in the menu are checked; items inside a submenu are not
                // found.
                for (Component c : applet.getJMenuBar().getMenu(i).getMenuComponents()) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                        ((JMenuItem) c).doClick();
                        return;
                    }
                }
            }
        }
        // A missing item fails the test, naming the path it looked for.
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** The test and window buttons listen for mouse clicks, not actions. */
    static void mouseClick(Component c) {
        // dispatchEvent delivers the click at once on the calling thread, with a click count of 1
        // at (1, 1).
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                1, 1, 1, false));
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Checks the condition every 100 ms. The deadline is checked only after a failed check, so
        // a timeout can run up to about 100 ms past millis.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** Starts Debian's iperf with these arguments and waits until it is up. */
    static Process iperf(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "/usr/bin/iperf";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Standard error is merged into the discarded output, so iperf cannot block on a full
        // pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // There is no readiness check: the fixed 700 ms wait is taken as enough for iperf to start
        // listening.
        Thread.sleep(700);
        return p;
    }
}
