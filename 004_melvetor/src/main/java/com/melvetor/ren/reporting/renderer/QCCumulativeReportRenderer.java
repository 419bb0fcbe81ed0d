package com.melvetor.ren.reporting.renderer;

import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.reporting.value.QccData;
import com.melvetor.reporting.Pdf;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the cumulative QC report: the report data (facility, search criteria, the ID and AST
 * groups with their cards and result rows) laid out line by line, one value object in another
 * indented below it, as a PDF.
 */
public class QCCumulativeReportRenderer extends AbstractReportRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * @param data the cumulative QC data
	 * @return the PDF of the report
	 * @throws Exception if the data cannot be read
	 */
	public Pdf render(QccData data) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add(getLocalizedStaticString(".title"));
		lines.add("");
		addLines(data, "", lines);
		return new Pdf(toPdf(lines).getContent());
	}

	/**
	 * Renders the QccData that the parameters carry as their data.
	 */
	@Override
	public Object render(RendererParams params) throws Exception {
		return render((QccData) params.getExtractionResult().getData());
	}

	@Override
	public void setRendererParams(RendererParams params) throws Exception {
		// all the data is in the QccData given to render
	}

	@Override
	public String[] getLocalizedKeyFragments() {
		return new String[] { ".title" };
	}

	private void addLines(Object valueObject, String indent, List<String> lines) throws IllegalAccessException {
		for (Class<?> type = valueObject.getClass(); type != null && type != AbstractValueObject.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				addValue(field.getName(), field.get(valueObject), indent, lines);
			}
		}
	}

	private void addValue(String name, Object value, String indent, List<String> lines) throws IllegalAccessException {
		if (value instanceof AbstractValueObject) {
			lines.add(indent + name + ":");
			addLines(value, indent + "  ", lines);
		} else if (value != null && value.getClass().isArray() && !(value instanceof String[])) {
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				addValue(name + "[" + (i + 1) + "]", Array.get(value, i), indent, lines);
			}
		} else if (value instanceof String[]) {
			lines.add(indent + name + ": " + String.join(" | ", (String[]) value));
		} else {
			lines.add(indent + name + ": " + (value == null ? "" : value));
		}
	}
}
