// Stand-in for the maker's common library (com.melvetor.common): a label showing the state of one step: not started, running, done or failed.
package com.melvetor.common.ui;

import java.awt.Color;

import javax.swing.JLabel;

public class ProgressLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public ProgressLabel() {
        setNotStartedState();
    }

    public void setNotStartedState() {
        setText(" ");
        setForeground(Color.GRAY);
    }

    public void setStartedState() {
        setText("...");
        setForeground(Color.BLUE);
    }

    public void setSuccessfulState() {
        setText("\u2714");
        setForeground(new Color(0, 128, 0));
    }

    public void setFailedState() {
        setText("\u2718");
        setForeground(Color.RED);
    }
}
