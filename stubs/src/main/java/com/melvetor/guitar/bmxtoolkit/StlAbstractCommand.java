// Stand-in for the maker's Swing client framework (com.melvetor.guitar): base of the commands the
// client's actions run, in steps: prePerform, perform, then postPerform or, when the command asked
// to abort, postPerformOnAbort.
package com.melvetor.guitar.bmxtoolkit;

import fr.melvetor.guitar.bmxtoolkit.BmxAbstractAction;

public abstract class StlAbstractCommand {

    private volatile boolean aborted;

    /**
     * Runs the command for the action: prePerform, perform, then postPerformOnAbort when abort()
     * was called, postPerform otherwise.
     */
    public void execute(BmxAbstractAction action) {
        aborted = false;
        prePerform(action);
        if (!aborted) {
            perform(action);
        }
        if (aborted) {
            postPerformOnAbort(action);
        } else {
            postPerform(action);
        }
    }

    /** Prepares the command (nothing by default). */
    public void prePerform(BmxAbstractAction action) {
    }

    /** Does the work of the command. */
    public abstract void perform(BmxAbstractAction action);

    /** Ends a command that completed (nothing by default). */
    public void postPerform(BmxAbstractAction action) {
    }

    /** Ends a command that was aborted (nothing by default). */
    public void postPerformOnAbort(BmxAbstractAction action) {
    }

    /** Asks the command to stop: the remaining work is skipped and postPerformOnAbort runs. */
    public void abort() {
        aborted = true;
    }

    public boolean isAborted() {
        return aborted;
    }
}
