/*
 * Holds the localization keys for the AST report, including the organism, technician, entry time,
 * analysis message, drug and MIC labels. It extends the shared lab report key set, so a class that
 * implements it sees both sets of keys.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

/**
 * Localization keys relevant to the AST report renderer.
 * <p>
 */
public interface QCASTLabReportRendererConstants extends QCLabReportRendererConstants {

	/**
	 * Each key starts with a dot. The AST summary table lens passes these keys straight to
	 * context.getLocalizedStaticString, just as it does with inline keys such as ".cardType".
	 */
	public static final String ACTUAL_ORGANISM_KEY = ".actualOrganism";
	public static final String ENTERED_TECH_KEY = ".enteredBy";
	public static final String ENTERED_TIME_KEY = ".enteredTime";
	public static final String ANALYSIS_MESSAGES_KEY = ".astAnalysisMessages";
	public static final String DRUG_DETAIL_KEY = ".drugDetail";
	public static final String DRUG_NAME_KEY = ".drugName";
	public static final String ACTUAL_MIC_KEY = ".acutalMICValue";
	public static final String EXPECTED_MIC_KEY = ".expectedMICValue";
	public static final String LESS_THAN_RELATIONSHIP_KEY = ".lessThan";
	public static final String GREATER_THAN_RELATIONSHIP_KEY = ".greaterThan";
	public static final String EQUALS_RELATIONSHIP_KEY = ".equals";

	/** Keys for each symbol we need an explanation for */
	public static final String SYMBOL_EXPLANATION_KEY = ".symbolExplanation";
}
