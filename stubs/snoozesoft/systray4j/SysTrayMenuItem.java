package snoozesoft.systray4j;

import java.util.Vector;

/**
 * Stand-in for the SysTray for Java tray library: an item of the tray icon's menu.
 */
public class SysTrayMenuItem {

    final String label;
    final String actionCommand;
    final Vector<SysTrayMenuListener> listeners = new Vector<SysTrayMenuListener>();

    public SysTrayMenuItem(String label, String actionCommand) {
        this.label = label;
        this.actionCommand = actionCommand;
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener) {
        listeners.add(listener);
    }
}
