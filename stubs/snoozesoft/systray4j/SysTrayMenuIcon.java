package snoozesoft.systray4j;

import java.util.Vector;

/**
 * Stand-in for the SysTray for Java tray library: the tray icon. SysTrayMenu shows a plain image
 * in place of the named icon file.
 */
public class SysTrayMenuIcon {

    final Vector<SysTrayMenuListener> listeners = new Vector<SysTrayMenuListener>();

    public SysTrayMenuIcon(String fileName) {
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener) {
        listeners.add(listener);
    }
}
