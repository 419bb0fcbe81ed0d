package com.melvetor.ren.ndu;

import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of the interface that allows for creating table entries
 * derived from the FailedToRemoveAssayInfo objects.
 */
public class AssayDataHtmlTableFormatter implements HtmlTable.ContentFormatter<FailedToRemoveAssayInfo>
{
    /**
     * Keys are translation keys looked up by HtmlTable, not display text.
     */
    private static final String CREATION_DATE_KEY = "creationDate";
    private static final String CARD_TYPE_KEY = "cardType";
    private static final String BARCODE_KEY = "barcode";
    private static final String ORG_KEY = "organism";
    private static final String ACCESSION_KEY = "accession";

    private static final String TITLE_KEY = "title";
    private static final String TEXT_KEY = "staticText";

    /**
     * Order must match the cell order in createRow: accession, card type, barcode, organism,
     * creation date.
     */
    public static final List<String> REPORT_HEADER_KEYS = Arrays.asList(ACCESSION_KEY , CARD_TYPE_KEY , BARCODE_KEY , ORG_KEY ,
            CREATION_DATE_KEY);

    /**
     * Escaping happens before nullToSpace so the inserted "&nbsp;" is not itself escaped. The date
     * cell is a localized date and is not escaped.
     */
    @Override
    public String createRow(FailedToRemoveAssayInfo data) {

        // Generate the table row.
        return String.format("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>",
                HtmlTable.nullToSpace(escapeHtml(data.getAccessionNumber())),
                HtmlTable.nullToSpace(escapeHtml(data.getCardType())),
                HtmlTable.nullToSpace(escapeHtml(data.getBarcode())),
                HtmlTable.nullToSpace(escapeHtml(data.getOrganism())),
                HtmlTable.nullToSpace(data.getIsolateCreationDate()));
    }

    /**
     * Null passes through so nullToSpace can render it as a space. Example: "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;".
     */
    private static String escapeHtml(String val) {
        if (val == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(val.length());
        for (int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String getTitleKey() {
        return TITLE_KEY;
    }

    @Override
    public List<String> headerKeys() {
        return REPORT_HEADER_KEYS;
    }

    @Override
    public String getTextKey() {
        return TEXT_KEY;
    }
}
