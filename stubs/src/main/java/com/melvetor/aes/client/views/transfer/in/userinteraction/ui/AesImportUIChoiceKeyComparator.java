// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): orders the keys of import choices.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the keys of the choices an import asks the user to make: null first, keys of different
 * classes by class name, keys of one comparable class in their natural order, other keys by their
 * text (without regard to case, then with).
 */
public final class AesImportUIChoiceKeyComparator implements Comparator<Object>, Serializable {

    private static final long serialVersionUID = 1L;

    private static final AesImportUIChoiceKeyComparator INSTANCE = new AesImportUIChoiceKeyComparator();

    private AesImportUIChoiceKeyComparator() {
    }

    public static AesImportUIChoiceKeyComparator getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.getClass() != b.getClass()) {
            return a.getClass().getName().compareTo(b.getClass().getName());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        String ta = a.toString();
        String tb = b.toString();
        int c = String.CASE_INSENSITIVE_ORDER.compare(ta, tb);
        return c != 0 ? c : ta.compareTo(tb);
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
