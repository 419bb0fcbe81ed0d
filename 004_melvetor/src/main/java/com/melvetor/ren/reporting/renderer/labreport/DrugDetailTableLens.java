/*
 * Lays out an isolate's drug results as an 8-column table made of two side-by-side halves below a
 * header. The constructor builds the drug list and reads two isolate-level MIC suppression flags.
 * It then computes the break index, picks a header builder, sizes the table and lets the builder
 * fill the header. Next, setDrugs writes one row per drug and calls extractResultFlags. The
 * suppression flags must be read before setDrugs, because MIC formatting depends on them. The
 * summary flags returned by the getters are only meaningful after construction finishes.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.assay.DrugScreener;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportFormatter;
import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportRule;
import com.melvetor.ren.common.valueadapter.drug.DrugResultLayoutStrategy;
import com.melvetor.ren.common.valueadapter.drug.DrugResultLayoutStrategyIF;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICChecker;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICCheckerIF;
import com.melvetor.ren.common.valueadapter.drug.InfectionSiteResultIF;
import com.melvetor.ren.reporting.renderer.AbstractResultReportRenderer;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class DrugDetailTableLens extends AbstractLabReportTableLens{
	private static final long	serialVersionUID					= 1L;

	/**
	 * Decides whether a non-blank MIC still counts as empty for the drug's status.
	 */
	private EmptyMICCheckerIF micChecker = new EmptyMICChecker();

	/**
	 * Instance initializers run after super(renderer), so this strategy receives the context as
	 * the superclass constructor left it.
	 */
	private DrugResultDisplayStrategyIF displayStrategy = new DefaultDrugResultDisplayStrategy(context);

	/**
	 * Computes the index at which drugs move to the right half of the table.
	 */
	private DrugResultLayoutStrategyIF layoutStrategy = new DrugResultLayoutStrategy();

	private DrugResultListBuilder drugResultListBuilder;

	/**
	 * Read from isolate attributes in the constructor and passed to every
	 * SuppressMICOnChartReportFormatter and SuppressMICOnChartReportRule built here.
	 */
	private boolean hasSuppressedChartReportMICsForTheraCorr;
	
	private boolean hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr;

	/**
	 * Set by extractResultFlags when any drug's MIC is suppressed by the rule.
	 */
	private boolean hasSuppressedMICs;

	/**
	 * Each summary flag starts false, can only be switched to true by extractResultFlags, and is
	 * never reset.
	 */
	private boolean		hasPrelimFamilyAnalysisTermDrug					= false;
	private boolean		hasPrelimFamilyAnalysisPartialPrelimFamily		= false;
	private boolean		isMissingRequiredTest							= false;
	private boolean		hasIEInterpretation								= false;
	private boolean		hasDashInterpretation							= false;
	private boolean		hasDisabledWithComment							= false;
	private boolean		hasSDDInterpretation							= false;

    private final static CommonLogger logger = new CommonLogger(DrugDetailTableLens.class);

	/**
	 * Constructor.
	 * @param isolateElem The isolate XMLElement. Must not be null
	 * @param configElem The config XMLElement.
	 * @param renderer the parent AbstractResultReportRenderer. Must not be null
	 * @param simpleHeader true if a smaller header must be used. Else default header will be used.
	 * @throws ParseException
	 */
	public DrugDetailTableLens(Element isolateElem, Element configElem, AbstractResultReportRenderer renderer, boolean simpleHeader) throws ParseException
	{
		super(renderer);
		drugResultListBuilder = new DrugResultListBuilder(isolateElem);
		boolean includingSuppressedDrugs = !simpleHeader; // suppressed drugs are only included with the default header
		List<DrugResult> drugList = drugResultListBuilder.getDrugList(includingSuppressedDrugs);
		// A null list is replaced with an empty one, so the layout and sorting still work and the
		// table holds only header rows.
		if( null == drugList )
		{
			logger.warning("DrugDetailTableLens", "Received an empty drug result list");
			drugList = new ArrayList<DrugResult>();
		}
		hasSuppressedChartReportMICsForTheraCorr = toBoolean(isolateElem.attribute("hasSuppressedChartReportMicsForTheraCorr"));
		hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr = toBoolean(isolateElem.attribute("hasSuppressedChartReportMicsForBioCorrWithTheraCorr"));
		
		int tableCount = 2;
		
		// breakIndex is both the list index at which the right half begins and the number of data
		// rows reserved for the table.
		int breakIndex = getBreakPoint(drugList, tableCount);
		// Each half uses 4 columns: a name spanning 2, then MIC and interpretation. The left half
		// covers columns 0 to 3 and the right half 4 to 7.
		int colCount = 8;
		setColCount(colCount);

		// build header
		DrugDetailTableHeaderBuilderIF headerBuilder = null;
		if (simpleHeader)
		{
			headerBuilder = new SimpleDrugDetailTableHeaderBuilder(isolateElem, renderer);
		}
		else
		{
			headerBuilder = new DefaultDrugDetailTableHeaderBuilder(isolateElem, renderer);
		}
		
		int headerRowCount = headerBuilder.getHeaderRowCount();
		setHeaderRowCount(headerRowCount);
		// For example, 3 header rows and a break index of 6 give 9 rows; with 11 drugs, the right
		// half's 5 drugs land in rows 3 to 7.
		setRowCount(breakIndex + headerRowCount);
		// The table is sized first, because the header builder writes into rows 0 to
		// headerRowCount-1.
		headerBuilder.createHeader(this);
				
		String aesChangePrefix  = context.getLocalizedStaticString(".modifiedInterpretationPrefix");
		String userChangePrefix = context.getLocalizedStaticString(".userModifiedInterpretationPrefix");
		setDrugs(drugList, headerRowCount, breakIndex, aesChangePrefix, userChangePrefix);
	}

	/**
	 * Only the exact text "true" yields true; a missing attribute yields false.
	 */
	private boolean toBoolean(Attribute attribute)
	{
		if(attribute != null)
			return attribute.getText().equals("true");
		
		return false;
	}
	
	private int getBreakPoint(List<DrugResult> drugList, int tableCount)
	{
		InfectionSiteResultIF[] drugs = drugList.toArray(new InfectionSiteResultIF[0]);
		return layoutStrategy.getBreakPoint(drugs, tableCount);
	}
	
	private void setDrugs(List<DrugResult> drugs, int startRow, int breakIndex, String aesChangePrefix, String userChangePrefix) throws ParseException
	{
		// Sorts the list in place by DrugResult's natural ordering, so the caller's list is
		// reordered too.
		Collections.sort(drugs);

		int rowIndex = startRow;
		
		int startCol = 0;

		for(int i = 0; i < drugs.size(); i++)
		{
			// At the break, writing returns to the first data row and shifts to column 4.
			if(i == breakIndex)
			{
				rowIndex = startRow;
				startCol = 4;
			}
			
			DrugResult drug = drugs.get(i);
			
			int colIndex = startCol;
			
			setFont(RendererUtil.getDefaultFont());
			setObject(rowIndex, colIndex, getDisplayName(drug));
			// The name cell spans 2 columns and 1 row, so the MIC goes two columns to the right.
			setSpan(rowIndex, colIndex, new Dimension(2,1));
			setColLineWrap(colIndex, true);

			colIndex += 2;
			setObject(rowIndex, colIndex, getDisplayMic(drug));
			setAlignment(rowIndex, colIndex, 2);

			colIndex++;
			setObject(rowIndex, colIndex, getDisplayInterpretation(drug, aesChangePrefix, userChangePrefix));
			setAlignment(rowIndex, colIndex, 2);
			
			rowIndex++;
		}
		
		// Every row from the one after the last drug written to the end of the table gets its
		// column-4 border set to 0; with rows 0 to 8 and the right half ending at row 7, only row
		// 8 is affected.
		while(rowIndex < getRowCount())
		{
			setColBorder(rowIndex++, 4, 0);
		}

		extractResultFlags(drugs);
	}
	
	/**
	 * Each flag becomes true at the first drug that shows the property; a null list is treated as
	 * empty.
	 */
	protected void extractResultFlags( List<DrugResult> drugs )
	{
		if( drugs == null )
		{
			drugs = new LinkedList<>();
		}
		for( DrugResult drugResult : drugs )
		{
			if( !hasSuppressedMICs && isMICSuppressed(drugResult))
				hasSuppressedMICs = true;
			
			// The status lookup is skipped once both family flags are already set.
			if( !hasPrelimFamilyAnalysisPartialPrelimFamily
					|| !hasPrelimFamilyAnalysisTermDrug )
		    {
		    	PreliminaryExpertizationStatusEnum prelimExpertizationStatus = drugResult.getPrelimExpertizationStatus();
		    	if( !hasPrelimFamilyAnalysisPartialPrelimFamily
		    			&& PreliminaryExpertizationStatusEnum.NON_FINAL_DRUGS_IN_FAMILY.equals(prelimExpertizationStatus) )
		    		hasPrelimFamilyAnalysisPartialPrelimFamily = true;
		    	
		    	if( !hasPrelimFamilyAnalysisTermDrug && PreliminaryExpertizationStatusEnum.TERMINATED_DRUGS_IN_FAMILY.equals(prelimExpertizationStatus) )
		    		hasPrelimFamilyAnalysisTermDrug = true;
		    }


		    if( !isMissingRequiredTest && drugResult.isUnexpertizedDueToMissingRequiredTest() )
		    	isMissingRequiredTest = true;

		    // Each drug's interpretation is tested against DASH, then SDD, then IE, so a single
		    // drug can set at most one of these three flags.
		    if( !hasDashInterpretation && RenAesTherapeuticInterpretation.DASH.equals(drugResult.getInterpretation()) )
		    	hasDashInterpretation = true;
		    else if( !hasSDDInterpretation && RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT.equals(drugResult.getInterpretation()) )
		    	hasSDDInterpretation = true;
		    else if( !hasIEInterpretation && RenAesTherapeuticInterpretation.IE.equals(drugResult.getInterpretation()) )
		    	hasIEInterpretation = true;

		    if( !hasDisabledWithComment && drugResult.isDisabledWithComment() )
		    	hasDisabledWithComment = true;
		}
	}

	protected String getDisplayName(DrugResult drug)
	{
		// The indented infection site replaces the drug name only on per-site rows of a multi-site
		// drug; the aggregated row, which has a blank site, falls through to the name.
		if(drug.hasMultiInfectionSites() && drug.getInfectionSite() != null && drug.getInfectionSite().trim().length() > 0)
			return "  " + drug.getInfectionSite();
		
		String name = drug.getName();
		
		if(drug.isDeduced())
			name = context.getLocalizedStaticString(".deducedDrugPrefix") + name;

		// The disabled prefix is added after the deduced prefix, giving the order disabled prefix,
		// deduced prefix, name.
		if(drug.isDisabledWithComment())
			name = context.getLocalizedStaticString(".disabledWithCommentPrefix") + name;

		return name;	
	}
	
	/**
	 * Determines if the MIC of the drug is empty.
	 * @param drug the drug result
	 * @return true if the MIC is missing, blank or considered empty by the MIC checker
	 * @throws ParseException
	 */
	private boolean isEmptyMIC(DrugResult drug) throws ParseException
	{
		// A null or blank MIC counts as empty before the checker is consulted.
		if(drug.getMic() == null || drug.getMic().trim().length() == 0)
			return true;
		
		return micChecker.isEmptyMIC(drug.getStatus(), drug.getMic());
	}
	
	protected String getDisplayMic(DrugResult drug) throws ParseException
	{
		// Checks run in this order: terminated drugs show a fixed value; deduced drugs and the
		// aggregated multi-site row show blank; some drugs show an interpretation instead of the
		// MIC; an empty MIC shows blank; otherwise the formatted MIC is shown.
		if(DrugStatusEnum.TERMINATED.equals(drug.getStatus()))
			return context.getLocalizedStaticString(".terminatedDrugMicValue");
		
		if(drug.isDeduced() || (drug.hasMultiInfectionSites() && (drug.getInfectionSite() == null || drug.getInfectionSite().trim().length() == 0)))
			return "";

		if( isInterpretationDisplayedForMIC(drug) )
		{
			return getInterpretationDisplayedForMIC(drug);
		}

		if(isEmptyMIC(drug))
			return "";
		
		// A corrected MIC gets the modified-interpretation marker appended as a suffix.
		String micCorrectedKey = drug.isMICCorrected() ? context.getLocalizedStaticString(".modifiedInterpretationPrefix") : "";
		String returnedMic = drug.getMic() + micCorrectedKey;
		// The relationship is placed before the MIC with a space, for example "<=" and "0.5" give
		// "<= 0.5".
		if(drug.getRelationship().trim().length() > 0)
        	returnedMic = drug.getRelationship()+" "+returnedMic;
		SuppressMICOnChartReportFormatter formatter = new SuppressMICOnChartReportFormatter(hasSuppressedChartReportMICsForTheraCorr, hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr);
		return formatter.format(returnedMic, drug.isModifiedByValidation(), drug.isMICCorrected());
	}
	
	/**
	 * Determines if the MIC should be suppressed
	 * @param drug
	 * @return true if MIC should be suppressed
	 */
	protected boolean isMICSuppressed(DrugResult drug)
	{
		// Uses the same inputs as the MIC formatter, but only to set the hasSuppressedMICs summary
		// flag.
		SuppressMICOnChartReportRule rule = new SuppressMICOnChartReportRule(hasSuppressedChartReportMICsForTheraCorr, hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr);
		return rule.isMICSuppressed(drug.isModifiedByValidation(), drug.isMICCorrected());
	}
	
	/**
	 * Whether the MIC of any displayed drug is suppressed
	 * @return true if MICs were suppressed
	 */
	public boolean hasSuppressedMICs()
	{
		return hasSuppressedMICs;
	}
	
	/**
	 * Determines how interpretation is to be displayed for MIC
	 * @param drug
	 * @return True if interpretation is to be displayed for MIC
	 */
	private boolean isInterpretationDisplayedForMIC(DrugResult drug)
	{
		RenAesTherapeuticInterpretation astCategoryCall = drug.getASTCategoryCall();
		RenAesTherapeuticInterpretation interp = drug.getInterpretation();
		String drugCode = drug.getDrugCode();
		
		// BLA and ESB codes, codes that DrugScreener treats as tests, synergy category calls, and
		// a DASH interpretation all show interpretation text in the MIC column.
		boolean isInterpDisplayForMIC = "BLA".equals(drugCode) ||
				     					"ESB".equals(drugCode) ||
				     					DrugScreener.getInstance().isDrugCodeATest(drugCode) ||
				     					RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.equals(astCategoryCall) ||
				     					RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.equals(astCategoryCall) ||
				     					RenAesTherapeuticInterpretation.DASH.equals(interp);
		return isInterpDisplayForMIC;
	}
	
	/**
	 * Gets the interpretation which is displayed for the MIC
	 * @param drug
	 * @return String containing the interpretation to display
	 */
	private String getInterpretationDisplayedForMIC(DrugResult drug)
	{
		String returnedMic = "";
		
		// DASH shows its own text. Otherwise the AST category call decides: PLUS and MINUS map to
		// localized offline labels, UNKNOWN and NONE give a blank, and any other call shows its
		// toString.
		if( RenAesTherapeuticInterpretation.DASH.equals(drug.getInterpretation()) )
		{
			returnedMic = drug.getInterpretation().toString();
		}
		else
		{
			RenAesTherapeuticInterpretation astCategoryCall = drug.getASTCategoryCall();
			
			if ( RenAesTherapeuticInterpretation.PLUS.equals(astCategoryCall) )
				returnedMic = context.getLocalizedStaticString(".offlinePositive");
			else if ( RenAesTherapeuticInterpretation.MINUS.equals(astCategoryCall) )
				returnedMic = context.getLocalizedStaticString(".offlineNegative");
			else if ( RenAesTherapeuticInterpretation.UNKNOWN.equals(astCategoryCall) || RenAesTherapeuticInterpretation.NONE.equals(astCategoryCall) )
				returnedMic = "";
			else
				returnedMic = astCategoryCall.toString();
		}
		
		SuppressMICOnChartReportFormatter formatter = new SuppressMICOnChartReportFormatter(hasSuppressedChartReportMICsForTheraCorr, hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr);
		return formatter.format(returnedMic, drug.isModifiedByValidation(), drug.isMICCorrected());
	}
	
	private String getDisplayInterpretation(DrugResult drug, String aesChangePrefix, String userChangePrefix)
	{
		// The prefixes are passed in the strategy's parameter order, user prefix first.
		return displayStrategy.getInterpretationDisplayText(drug, userChangePrefix, aesChangePrefix);
	}
	
	public boolean hasPrelimFamilyAnalysisTermDrug()
	{
		return this.hasPrelimFamilyAnalysisTermDrug;
	}

	public boolean hasPrelimFamilyAnalysisPartialPrelimFamily()
	{
		return this.hasPrelimFamilyAnalysisPartialPrelimFamily;
	}

	public boolean isMissingRequiredTest()
	{
		return this.isMissingRequiredTest;
	}

	/**
	 * @return the hasIEInterpretation
	 */
	public boolean hasIEInterpretation()
	{
		return hasIEInterpretation;
	}

	/**
	 * @return the hasDashInterpretation
	 */
	public boolean hasDashInterpretation()
	{
		return hasDashInterpretation;
	}
	
	/**
	 * @return the hasSDDInterpretation
	 */
	public boolean hasSDDInterpretation()
	{
		return hasSDDInterpretation;
	}
	
	/**
	 * @return hasDisabledWithComment
	 */
	public boolean hasDisabledWithComments()
	{
		return hasDisabledWithComment;
	}
}
