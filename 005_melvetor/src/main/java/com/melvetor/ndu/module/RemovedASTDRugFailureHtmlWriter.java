/*
 * Builds a single HTML page from a RemoveFailures. The page has a translated title and
 * description, then an assay table when isolates are present, then a table of card names when card
 * definitions are present, then the closing tags. It writes the page to outputFile and creates any
 * missing parent directories first. The output file, both tables, the translator and the
 * translation context are supplied through setters and must all be set before writeFailureTable is
 * called.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.ndu.HtmlTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Class to create a single report page that identifies any isolate or cards that have 
 * associations with retired astdrugs that were unabled to be removed.
 *
 *
 */
public class RemovedASTDRugFailureHtmlWriter {

    /**
     * These four keys are resolved by the translator within translationContext.
     */
    private static final String PAGE_DESC_KEY = "desc"; 
    private static final String ASSAY_TITLE_KEY = "assayTitle";
    private static final String AST_TITLE_KEY = "cardTitle";
    private static final String TITLE_KEY = "title"; 
    private File outputFile;
    private HtmlTable<FailedToRemoveAssayInfo> assayTable;
    private HtmlTable<String> cardTable;
    private ManualResourceContext translationContext;
    private Translator translator;
    /**
     * This CSS is placed inline in the page header; it indents cells and header cells by 20px and
     * left-aligns the header text.
     */
    private static final String style = "td {padding-left: 20px;} th {text-align: left; padding-left: 20px;}";
    
    /** 
     * Write out the RemoveFailures data as HTML for easy viewing in an html browser
     */
    public void writeFailureTable(RemoveFailures failures) throws IOException 
    {
        // When there is nothing to report, no file is written at all, and any existing file at
        // outputFile is left untouched.
        if (!failures.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(createHtmlHeader());
            if (failures.getIsolates().size() > 0) {
                createAssayTable(failures, buffer);
            }
            if (failures.getCardDefs().size() > 0) {
                createCardTable(failures, buffer);
            }
            buffer.append(createHtmlFooder());      
            // getAbsoluteFile ensures a relative path still has a parent directory, and mkdirs
            // creates any directories that are missing.
            outputFile.getAbsoluteFile().getParentFile().mkdirs();
            // Writes the page with the two-argument FileUtils call, which uses the platform
            // default encoding.
            FileUtils.writeStringToFile(outputFile, buffer.toString());
        }
    }

    private String createHtmlHeader() {
        return String.format("<html><body><style>%s</style><h3>%s</h3><p>%s</p>", style,translator.getText(translationContext, TITLE_KEY), translator.getText(translationContext, PAGE_DESC_KEY));
    }
    
    
    private void createAssayTable(RemoveFailures failures,
            StringBuilder buffer) {
        List<FailedToRemoveAssayInfo> assayData = failures.getIsolates();
        buffer.append("<h4>").append(translator.getText(translationContext, ASSAY_TITLE_KEY)).append("</h4>");
        buffer.append(assayTable.createTable(assayData));
    }
    
    private void createCardTable(RemoveFailures failures, StringBuilder buffer)
    {
        // Each card is reduced to its name, which is why cardTable works on strings.
        List<String> cardData = new ArrayList<String>();
        for (RenASTCardDefinition card : failures.getCardDefs()) {
            cardData.add(card.getCardName());
        }
        buffer.append("<h4>").append(translator.getText(translationContext, AST_TITLE_KEY)).append("</h4>");
        buffer.append(cardTable.createTable(cardData));
    }
    
    private String createHtmlFooder() {
        // Closes the body and html elements opened by createHtmlHeader.
        return "</body></html>";
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setAssayTable(HtmlTable<FailedToRemoveAssayInfo> assayTable) {
        this.assayTable = assayTable;
    }

    public void setCardTable(HtmlTable<String> cardTable) {
        this.cardTable = cardTable;
    }

    public void setTranslationContext(ManualResourceContext translationContext) {
        this.translationContext = translationContext;
    }

    public void setTranslator(Translator translator) {
        this.translator = translator;
    }

}
