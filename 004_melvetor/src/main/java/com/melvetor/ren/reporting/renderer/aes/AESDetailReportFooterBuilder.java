/*
 * Lays out the AES detail report footer on an inetsoft StyleSheet: product version and page
 * number, then parameter set and guideline names, plus basis lines only when the parameter set is
 * based on another. setParameters must run before build, because build reads the stored report and
 * aesDetail.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.AbstractReportRenderer;

import inetsoft.report.StyleSheet;

import org.dom4j.Element;

public class AESDetailReportFooterBuilder extends AbstractAESDetailReportBuilder implements AESDetailReportConstants {

	private static final String FOOTER_TAG = "Footer";
	private AESDetailReportInfoIF aesDetail;

	public AESDetailReportFooterBuilder(Element parent) {
		super(parent, FOOTER_TAG);
	}

	/**
	 * Set appropriate values for builder
	 * 
	 * @param report
	 *            stylesheet being generated
	 * @param context
	 *            renderer context
	 * @param aesDetail
	 * @return
	 */
	public AESDetailReportFooterBuilder setParameters(StyleSheet report, AbstractReportRenderer context, AESDetailReportInfoIF aesDetail) {
		setParams(report, context);
		this.aesDetail = aesDetail;
		return this;
	}

	/**
	 * Add footer elements to the report
	 */
	@Override public void build() {
		this.report.setFooterFromEdge(1.3);
		this.report.addFooterSeparator(4097);

		this.report.setCurrentFont(RendererUtil.getDefaultFont());
		this.addItem(".renaissanceVersion", 1);
		this.addItem(".pageNumber", 4);

		this.report.addFooterNewline(2);
		this.report.setCurrentFont(RendererUtil.getSmallFont());
		addItem(".aesParameterSetName", 1);
		addItem(".micInterpretationGuildelineName", 4);

		addItem(".aesParameterLastModified", 1);

		// Without a basis the basis keys are never printed, even though the translation preparer
		// still registers empty-string arguments for them.
		if (hasBasis()) {
			addItem(".micInterpretationGuidelineBasis", 4);

			addItem(".aesParameterSetBasis", 1);
			addItem(".theapeuticInterpretationGuildelineName", 4);
			report.addFooterNewline(1);
			addItem(".theapeuticInterpretationGuidelineBasis", 4);
		} else {
			addItem(".theapeuticInterpretationGuildelineName", 4);
		}
	}

	/**
	 * A null parameter set counts as having no basis, so this check never dereferences null.
	 */
	private boolean hasBasis() {
		return aesDetail.getParameterSet() != null && aesDetail.getParameterSet().getBasedOn() != null;
	}

	/**
	 * Sends text written through the shared addItem logic to the footer instead of the header.
	 */
	@Override protected void addText(StyleSheet report, String value) {
		report.addFooterText(value);
	}
}
