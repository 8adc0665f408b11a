/*
 * Unlike the library, which shows the icon file given to SysTrayMenuIcon, this always shows a
 * blank 16x16 image. Later setIcon calls never change the picture; they only change which icon's
 * listeners receive clicks.
 */
package snoozesoft.systray4j;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Stand-in for the SysTray for Java tray library: a tray icon with a menu, handed on to
 * java.awt.SystemTray.
 */
public class SysTrayMenu {

    private SysTrayMenuIcon icon;
    private final String toolTip;
    private final Vector<SysTrayMenuItem> items = new Vector<SysTrayMenuItem>();

    public SysTrayMenu(SysTrayMenuIcon icon, String toolTip) {
        this.icon = icon;
        this.toolTip = toolTip;
    }

    public void setIcon(SysTrayMenuIcon icon) {
        this.icon = icon;
    }

    public void addItem(SysTrayMenuItem item) {
        items.add(item);
    }

    /**
     * Shows a plain image in the desktop's tray, with the items in its popup menu.
     */
    public void showIcon() {
        if (!SystemTray.isSupported()) {
            System.err.println("No system tray on this desktop: the tray icon is not shown.");
            return;
        }
        PopupMenu popup = new PopupMenu();
        for (final SysTrayMenuItem item : items) {
            MenuItem menuItem = new MenuItem(item.label);
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SysTrayMenuEvent event = new SysTrayMenuEvent(item, item.actionCommand);
                    for (SysTrayMenuListener listener : item.listeners) {
                        listener.menuItemSelected(event);
                    }
                }
            });
            popup.add(menuItem);
        }
        TrayIcon trayIcon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB),
                toolTip, popup);
        trayIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                SysTrayMenuEvent event = new SysTrayMenuEvent(icon, null);
                for (SysTrayMenuListener listener : icon.listeners) {
                    if (e.getClickCount() == 2) {
                        listener.iconLeftDoubleClicked(event);
                    } else {
                        listener.iconLeftClicked(event);
                    }
                }
            }
        });
        try {
            SystemTray.getSystemTray().add(trayIcon);
        } catch (AWTException e) {
            System.err.println("The tray icon could not be shown: " + e.getMessage());
        }
    }
}
