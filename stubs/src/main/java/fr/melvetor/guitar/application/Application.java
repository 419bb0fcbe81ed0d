// Stand-in for the maker's Swing client framework (fr.melvetor.guitar): the client application. Components are
// found by name; the application registers itself under "Application" when it is created. Its main window shows
// the working zones one at a time (one tab each, with the buttons of the zone's actions under it) and leaves a
// zone only when the zone allows it.
package fr.melvetor.guitar.application;

import com.melvetor.common.ui.view.WorkingZoneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Application {

    private static final Map<String, Object> COMPONENTS = new ConcurrentHashMap<String, Object>();

    private final Component userInterface;

    private final List<WorkingZoneUI> zones = new ArrayList<WorkingZoneUI>();

    private JTabbedPane zoneTabs;

    /**
     * @param userInterface the main window of the application
     */
    public Application(Component userInterface) {
        this.userInterface = userInterface;
        COMPONENTS.put("Application", this);
    }

    /**
     * An application whose main window (closing it ends the program) shows the working zones added to it.
     *
     * @param title the title of the main window
     */
    public Application(String title) {
        this(new JFrame(title));
        JFrame frame = (JFrame) userInterface;
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        zoneTabs = new JTabbedPane() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setSelectedIndex(int index) {
                int current = getSelectedIndex();
                if (current >= 0 && index != current && !zones.get(current).isWorkingZoneChangeAllowed()) {
                    return;
                }
                super.setSelectedIndex(index);
            }
        };
        frame.getContentPane().add(zoneTabs, BorderLayout.CENTER);
    }

    /**
     * @return the component registered under the name, null if none is
     */
    public static Object getComponent(String name) {
        return COMPONENTS.get(name);
    }

    /**
     * @return the main window, the parent of the application's dialogs
     */
    public Component getUserInterface() {
        return userInterface;
    }

    /**
     * Adds a working zone to the main window, with a button for each of its actions.
     */
    public void addWorkingZone(String title, WorkingZoneUI zone, Action... actions) {
        JPanel page = new JPanel(new BorderLayout());
        page.add(zone, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : actions) {
            buttons.add(new JButton(action));
        }
        page.add(buttons, BorderLayout.SOUTH);
        zones.add(zone);
        zoneTabs.addTab(title, page);
    }

    /**
     * Shows the main window at its preferred size, within the screen.
     */
    public void show() {
        JFrame frame = (JFrame) userInterface;
        frame.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        frame.setSize(Math.min(frame.getWidth(), screen.width), Math.min(frame.getHeight(), screen.height));
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
