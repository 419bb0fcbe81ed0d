package com.melvetor.ren.ndu;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;

import java.util.Date;
import java.util.List;

/**
 * Class that generically generates an HTML file of tabular information. This relies on
 * a content formatter and translation keys to generate localized text.
 */
public class HtmlTable<T> {
	
	/** String expressed as HTML space character. */
	private final static String HTML_SPACE = "&nbsp;";

	private ContentFormatter<T> contentFormatter;

	private ManualResourceContext translatorContext;

	private Translator translator;

	private String htmlFileName = null;

	/**
	 * Generates the full "html" page that strucurally defines the page.
	 * @param content The collection of items of type "T" used to generate table entries.
	 * @return The complete HTML page as a String.
	 */
	public String createFullTable(List<T> content)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(createHeader());
		buffer.append(createTable(content));
		buffer.append(createFooter());
		return buffer.toString();
	}
	
	/**
	 * Simply creates the table entries from all of the header
	 * definition entries, and each content row item.
	 * @param content The collection of items of type "T" used to generate table entries.
	 * @return The table entries as a String, containing a start and end tag set.
	 */
	public String createTable(List<T> content)
	{
		// Row markup is appended as returned; escaping is the formatter's job. An empty list still
		// yields the header row.
		StringBuffer buffer = new StringBuffer();
		buffer.append(createTableHeader());
		for(T data: content)
			 buffer.append(contentFormatter.createRow(data));
		buffer.append(createTableFooter());			
		return buffer.toString();
	}

	/**
	 * Generates the page header with the style, the translated title and the static text,
	 * opening a named form when an HTML file name is set.
	 * @return The page header as a String.
	 */
	private String createHeader() 
	{
		// translator, translatorContext and contentFormatter must be set before this runs; none is
		// checked for null.
		if (htmlFileName != null)
			return String.format("<html><head><style>%s</style></head><body><form name=%s><h3>%s</h3><p>%s</p>",
					getStyle(), htmlFileName, translator.getText(translatorContext, contentFormatter.getTitleKey()),
					translator.getText(translatorContext, contentFormatter.getTextKey()));
		else
			return String.format("<html><head><style>%s</style></head><body><h3>%s</h3><p>%s</p>", getStyle(),
				translator.getText(translatorContext, contentFormatter.getTitleKey()),
				translator.getText(translatorContext, contentFormatter.getTextKey()));
	}

	/**
	 * Provide the style of the header information.
	 * @return Generates the style information for the header in the table.
	 */
	private String getStyle() {
		return "td {padding-left: 20px;} th {text-align: left; padding-left: 20px;}";
	}

	/**
	 * Generates the table header structure.
	 * @return The table header structure.
	 */
	private String createTableHeader()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<table>").append("<tr>");
                
		// One header cell per key; the count should match the cells createRow emits, but nothing
		// checks it.
		for(String headerKey: contentFormatter.headerKeys())
			buf.append("<th>")
				.append(translator.getText(translatorContext, headerKey))
				.append("</th>");

		buf.append("</tr>");		
		return buf.toString();
	}
	
	/**
	 * Generates the table footer structure.
	 * @return The table footer structure.
	 */
	private String createTableFooter()
	{
		return "</table>";
	}
	
	/**
	 * Generates the closing tags for the document (e.g. the </html> tag), closing the form if one was opened.
	 * @return The page footer as a String.
	 */
	private String createFooter()
	{
		if (htmlFileName != null)
			return "</form></body></html>";
		else 
			return "</body></html>";
	}
	
	/**
	 * Convert a date to a localized string, 
	 * or show a space in the event the value is null.
	 * @param date A date value.
	 * @return The localized version of the date, or a space if null, as a String.
	 */
	public static String nullToSpace(Date date) {
		
		// If the date is null, place a space, otherwise format with the localized date.
		if (date == null) {
			return HTML_SPACE;
		} else {
			return IDateTime.localizeDate(date);
		}
	}

	/**
	 * A safe way of adding the null string to a region of the HTML table.
	 * @param val Any string to be displayed, any value that is null or empty being shown as a space.
	 * @return The value provided if not null or empty, and a space otherwise.
	 */
	public static String nullToSpace(String val) {
		
		// Return the value if there is a value, or an html space in the case of a null or empty String.
		if((val == null) || (val.length() == 0)) {
			return HTML_SPACE;
		}
		
		// Return the provided value.
		return val;
	}

	/**
	 * Sets the Content formatter associated to this HTML Table.
	 */
	public void setContentFormatter(ContentFormatter<T> contentFormatter) {
		this.contentFormatter = contentFormatter;
	}

	public void setTranslatorContext(ManualResourceContext translatorContext) {
		this.translatorContext = translatorContext;
	}

	public void setTranslator(Translator translator) {
		this.translator = translator;
	}
	
	/**
	 * Title, text and header values are translation keys. createRow returns one complete <tr>
	 * element.
	 */
	public interface ContentFormatter<T> {
		String getTitleKey();
		String getTextKey();
		List<String> headerKeys();
		String createRow(T data);
	};

	public void setHtmlFileName(String inputFileName) {
		this.htmlFileName = inputFileName;
		
	}
}
