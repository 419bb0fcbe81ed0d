// Stand-in for the maker's Swing client framework (fr.melvetor.guitar): the client application. Components are
// found by name; the application registers itself under "Application" when it is created.
package fr.melvetor.guitar.application;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Application {

    private static final Map<String, Object> COMPONENTS = new ConcurrentHashMap<String, Object>();

    private final Component userInterface;

    /**
     * @param userInterface the main window of the application
     */
    public Application(Component userInterface) {
        this.userInterface = userInterface;
        COMPONENTS.put("Application", this);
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
}
