// Stand-in for the maker's Swing client framework (fr.melvetor.guitar): base of the client's actions (menu
// items, buttons), handed to the commands they run.
package fr.melvetor.guitar.bmxtoolkit;

import javax.swing.AbstractAction;

public abstract class BmxAbstractAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
}
