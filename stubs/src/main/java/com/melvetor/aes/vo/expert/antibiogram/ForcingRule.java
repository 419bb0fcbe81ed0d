// Stand-in for the expert system API (com.melvetor.aes): a forcing rule of the expertise.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.Objects;

/**
 * A rule that forced an interpretation, with its displayed number and message.
 */
public class ForcingRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int displayNumber;
    private final String message;

    public ForcingRule(int displayNumber, String message) {
        this.displayNumber = displayNumber;
        this.message = message;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ForcingRule && displayNumber == ((ForcingRule) other).displayNumber
                && Objects.equals(message, ((ForcingRule) other).message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(displayNumber), message);
    }
}
