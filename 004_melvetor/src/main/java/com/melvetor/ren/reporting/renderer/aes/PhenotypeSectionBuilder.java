package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.StyleSheet;

import org.dom4j.Element;

/**
 * Section builder for phenotype section.
 */
public class PhenotypeSectionBuilder
	extends AbstractAESReportSectionBuilder
{
	private static final String TAG = "Phenotype";

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent element
	 */
	public PhenotypeSectionBuilder(Element parent)
	{
		super(parent, TAG);
	}

	/**
	 * Build the phenotype section in the reporting object.
	 * 
	 * @param aesDetail
	 *            aes detail to read from
	 * @param report
	 *            the report to fill
	 * @param reportContext
	 *            source for translated strings
	 */
	@Override
	public void buildSection(AESDetailReportInfoIF aesDetail, StyleSheet report, ReportTranslationContextIF reportContext)
	{
		// INCONSISTENT shows '.noPhenotypeMatchPossible'; UNEXPERTIZED and UNKNOWN show
		// '.notApplicable'.
		if ( RenAesConfidence.INCONSISTENT.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".phenotypeDetail", ".noPhenotypeMatchPossible", reportContext);
		}
		else if ( RenAesConfidence.UNEXPERTIZED.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".phenotypeDetail", ".notApplicable", reportContext);
		}
		else if ( RenAesConfidence.CONSISTENT.equals(aesDetail.getAESConfidence()) || RenAesConfidence.CORRECTED.equals(aesDetail.getAESConfidence()) )
		{
			// There is no '.none' fallback in this branch: CONSISTENT and CORRECTED always get a
			// table, even with no phenotype infos.
			addTable(report, ".phenotypeDetail", new PhenotypesTableModel(reportContext, aesDetail.getPhenotypeInfos()), reportContext);
		}
		else if ( RenAesConfidence.UNKNOWN.equals(aesDetail.getAESConfidence()) )
		{
			addEmptySection(report, ".phenotypeDetail", ".notApplicable", reportContext);
		}
		else
		{
			// Any other confidence value, including null, is rejected rather than rendered.
			throw new IllegalStateException("Illegal AES confidence: " + aesDetail.getAESConfidence());
		}
	}
}
