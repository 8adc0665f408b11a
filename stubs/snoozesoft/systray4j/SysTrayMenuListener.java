package snoozesoft.systray4j;

/**
 * Stand-in for the SysTray for Java tray library: what a tray icon and its menu items tell.
 */
public interface SysTrayMenuListener {

    void menuItemSelected(SysTrayMenuEvent event);

    void iconLeftClicked(SysTrayMenuEvent event);

    void iconLeftDoubleClicked(SysTrayMenuEvent event);
}
