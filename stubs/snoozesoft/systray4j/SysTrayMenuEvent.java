package snoozesoft.systray4j;

import java.util.EventObject;

/**
 * Stand-in for the SysTray for Java tray library: an event from the tray icon or a menu item.
 */
public class SysTrayMenuEvent extends EventObject {

    private final String actionCommand;

    public SysTrayMenuEvent(Object source, String actionCommand) {
        super(source);
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }
}
