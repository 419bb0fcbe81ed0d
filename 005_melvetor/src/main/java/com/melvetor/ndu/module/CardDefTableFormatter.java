/*
 * Turns each card name into a one-column HTML table row for HtmlTable. The formatter has the
 * single header key cardName and empty title and text keys.
 */
package com.melvetor.ndu.module;

import com.melvetor.ren.ndu.HtmlTable;

import java.util.Arrays;
import java.util.List;

public class CardDefTableFormatter implements HtmlTable.ContentFormatter<String> {
    private static final List<String> HEADER_KEYS = Arrays.asList("cardName");

    /* (non-Javadoc)
     * @see com.melvetor.ren.ndu.HtmlTable.ContentFormatter#getTitleKey()
     */
    @Override
    public String getTitleKey() {
        return "";
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ndu.HtmlTable.ContentFormatter#getTextKey()
     */
    @Override
    public String getTextKey() {
        return "";
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ndu.HtmlTable.ContentFormatter#headerKeys()
     */
    @Override
    public List<String> headerKeys() {
        return HEADER_KEYS;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ndu.HtmlTable.ContentFormatter#createRow(java.lang.Object)
     */
    @Override
    public String createRow(String cardName) {
        // The card name is placed into the cell as given, for example "<tr><td>GN</td></tr>" for
        // "GN".
        return String.format("<tr><td>%s</td></tr>", cardName);
    }

}
