/*
 * Stores a user's column arrangement for the isolate list and the page size, both set once in the
 * constructor. The list order is the column order, and each column is identified by its selector.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.List;

/**
 * A web user's layout of the isolate list: the columns in their order and the rows per search page.
 */
public class WebUserConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final List<WebUserConfigInfoColumn> arrangedColumns;
    private final int rowsPerSearchPage;

    /**
     * Takes an ArrayList but stores it as a List without copying, so the caller still shares and
     * can change the same list. The final field fixes only which list is held.
     */
    public WebUserConfigInfo(ArrayList<WebUserConfigInfoColumn> arrangedColumns, int rowsPerSearchPage) {
        this.arrangedColumns = arrangedColumns;
        this.rowsPerSearchPage = rowsPerSearchPage;
    }

    public int getRowsPerSearchPage() {
        return rowsPerSearchPage;
    }

    public List<WebUserConfigInfoColumn> getArrangedColumns() {
        return arrangedColumns;
    }

    /** One column of the web isolate list: the field it shows and its width. */
    public static class WebUserConfigInfoColumn implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final String selector;
        private final int width;

        public WebUserConfigInfoColumn(String selector, int width) {
            this.selector = selector;
            this.width = width;
        }

        public String getSelector() {
            return selector;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Only the selector counts: two columns with the same selector and widths 80 and 120 are
         * equal, and a null selector equals only another null selector.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof WebUserConfigInfoColumn && java.util.Objects.equals(selector, ((WebUserConfigInfoColumn) o).selector);
        }

        /**
         * Hashes only the selector, to stay consistent with equals.
         */
        @Override
        public int hashCode() {
            return selector == null ? 0 : selector.hashCode();
        }
    }
}
