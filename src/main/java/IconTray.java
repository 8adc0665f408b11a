/*
 * Shows a tray icon with a tooltip and one Exit item through systray4j, and listens to both the
 * icon and the item. Choosing Exit destroys External.p if it is set and ends the JVM.
 * Double-clicking the icon makes the shared applet instance visible again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import snoozesoft.systray4j.SysTrayMenu;
import snoozesoft.systray4j.SysTrayMenuEvent;
import snoozesoft.systray4j.SysTrayMenuIcon;
import snoozesoft.systray4j.SysTrayMenuItem;
import snoozesoft.systray4j.SysTrayMenuListener;

public class IconTray implements ActionListener, SysTrayMenuListener {

    private static SysTrayMenu menu;
    static final SysTrayMenuIcon[] icons = {
        new SysTrayMenuIcon("icons/i2-tray")
    };
    private static final String[] toolTips = { "Internet2 Detective" };

    public IconTray() {
	icons[0].addSysTrayMenuListener( this );
	menu = new SysTrayMenu(icons[0], toolTips[0]);
	menu.setIcon( icons[0] );
	SysTrayMenuItem itemExit = new SysTrayMenuItem("Exit", "exit");
	itemExit.addSysTrayMenuListener(this);
	menu.addItem(itemExit);
	menu.showIcon();
    }

    public void menuItemSelected(SysTrayMenuEvent event) {

	// Matches the action command given to itemExit when it was built; any other command is
	// ignored.
	if(event.getActionCommand().equals("exit")) {
	    if(External.p != null)
		External.p.destroy();
	    System.exit(0);
	}
    }

    public void iconLeftClicked(SysTrayMenuEvent event) {
    }

    public void iconLeftDoubleClicked(SysTrayMenuEvent event) {
	I2Detective.getInstance().setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
    }

}
