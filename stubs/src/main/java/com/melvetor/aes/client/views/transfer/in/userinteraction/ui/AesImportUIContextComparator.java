// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): orders the labels of import choice contexts.
package com.melvetor.aes.client.views.transfer.in.userinteraction.ui;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the labels of the configuration parts (contexts) an import asks about: alphabetically
 * without regard to case, labels equal but for case in their natural order; null first.
 */
public final class AesImportUIContextComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    private static final AesImportUIContextComparator INSTANCE = new AesImportUIContextComparator();

    private AesImportUIContextComparator() {
    }

    public static AesImportUIContextComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int c = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return c != 0 ? c : a.compareTo(b);
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
