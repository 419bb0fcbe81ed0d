// Stand-in for the maker's common library (com.melvetor.common): a search pattern with * (any text) and ? (one character), case-insensitive.
package com.melvetor.common.util.misc;

import java.io.Serializable;
import java.util.regex.Pattern;

public class Wildcard implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String pattern;
    private transient Pattern regex;

    public Wildcard(String pattern) {
        this.pattern = pattern;
    }

    /** True if the whole text matches the pattern (null never matches). */
    public boolean isMatch(String text) {
        if (text == null) {
            return false;
        }
        if (regex == null) {
            StringBuilder b = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                if (c == '*') {
                    b.append(".*");
                } else if (c == '?') {
                    b.append('.');
                } else {
                    b.append(Pattern.quote(String.valueOf(c)));
                }
            }
            regex = Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        return regex.matcher(text).matches();
    }

    @Override
    public String toString() {
        return pattern;
    }
}
