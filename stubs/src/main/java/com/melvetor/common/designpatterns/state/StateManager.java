// Stand-in for the maker's common library (com.melvetor.common): keeps the current state of a client component (by name).
package com.melvetor.common.designpatterns.state;

public class StateManager {

    private volatile String currentState;

    public StateManager() {
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String state) {
        currentState = state;
    }
}
