/*
 * Decides whether an isolate holds a usable susceptibility result for one drug code whose
 * interpretation matches this condition's positive or negative flag. isMet walks each AST assay's
 * analysis results and takes the category call, or for BLA the first offline result fetched
 * through the lookup. It classes PLUS, RESISTANT and SYNERGY_RESISTANT as positive and succeeds
 * when the flag for that side is non-empty. The constructors and setters keep both flags non-null.
 * toXml writes the drug code and both flags as child elements, and fromXml restores them one
 * element at a time as a parser reports each element's name and text.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * <p>
 * Title: TestCondition
 * </p>
 * <p>
 * Description: Contains the condition parameters for determining if a specific test exists in the isolate
 */

public class TestCondition extends BioARTCondition {
  private final static CommonLogger logger = new CommonLogger(TestCondition.class);

  private static final String XML_DRUG_CODE = "drugCode";
  private static final String XML_POS_RESULT = "posResult";
  private static final String XML_NEG_RESULT = "negResult";

  private String drugCode;
  /**
   * negResult and posResult work as flags: isMet only checks whether each is empty, never its
   * text.
   */
  private String negResult = "";
  private String posResult = "";

  public TestCondition() {
    super();
  }

  /**
   * @param drugCodeIn
   * @param neg
   * @param pos
   * @param id
   */
  public TestCondition(final String drugCodeIn, final String neg, final String pos, final long id) {
    super(id);
    this.drugCode = drugCodeIn;
    this.negResult = neg;
    this.posResult =
        pos;
    // Turns null flags into empty strings, so the isEmpty checks and XML output always get a
    // string.
    replaceNullsWithEmptyString();
  }

  private void replaceNullsWithEmptyString() {
    if (this.negResult == null)
      this.negResult = "";
    if (this.posResult == null)
      this.posResult = "";
  }

  /**
   * Get the drug code being examined for the condition that a test has been done.
   *
   * @return String
   */
  public String getDrugCode() {
    return this.drugCode;
  }

  /**
   * Set the drug code being examined for the condition that a test has been done.
   *
   * @param String
   */
  public void setDrugCode(final String code) {
    this.drugCode = code;
  }

  /**
   * @see BioARTCondition#isMet(Isolate, BioARTBSLookup)
   */
  @Override
  public boolean isMet(final Isolate renIsolate, BioARTBSLookup bioARTBSLookup) {
    final List<ASTAssay> assayList = renIsolate.getASTAssayList();

    for (final ASTAssay assay : assayList) {
      final ASTAssayResult astAssayResult = assay.getResult();
      final List<ASTAnalysisResult> analysisResults = astAssayResult.getAnalysisResults();
      for (final ASTAnalysisResult susResult : analysisResults) {

        // A null drugCode never matches, since the mnemo is compared to it with equals.
        if (susResult.getDrug().getMnemo().equals(this.drugCode)) {
          // Only results with no drug status message are judged; any other status ends the scan of
          // this assay.
          if (ASTDrugAnalysisMessageEnum.AST_DRUG_NONE.equals(susResult.getDrugStatusInfo())) {
            RenAesTherapeuticInterpretation interp = susResult.getCategoryCall();

            // For BLA the interpretation comes from the offline result
            if ("BLA".equals(susResult.getDrug().getMnemo())) {
              // Replaces the category call with the offline interpretation, which is NONE when the
              // lookup fails or has no offline results.
              interp = getOfflineInterp(assay, bioARTBSLookup);
            }

            // If still no interp then stop checking this assay
            if (RenAesTherapeuticInterpretation.NONE.equals(interp))
              break;

            // Example: interp RESISTANT with posResult "Y" returns true; with posResult "" there
            // is no match and the scan moves on to the next result.
            final boolean b1 = RenAesTherapeuticInterpretation.PLUS.equals(interp);
            final boolean b2 =
                RenAesTherapeuticInterpretation.RESISTANT.equals(interp);
            final boolean b3 = RenAesTherapeuticInterpretation.SYNERGY_RESISTANT
                .equals(interp);
            final boolean positiveCaRDResult = b1 || b2 || b3;

            // A positive result matches when posResult is set, a negative result when negResult is set
            if (positiveCaRDResult && !StringUtils.isEmpty(this.posResult)) {
              // Found the result!
              return true;
            }
	    else if (!positiveCaRDResult && !StringUtils.isEmpty(this.negResult)) {
            // Found the result!
              return true;
            }
          } else {
            // A result with a status message cannot be judged, so the rest of this assay's results
            // are skipped and the next assay is checked.
            break;
          }
        }
      }

    }
    // not found
    return false;
  }

  /**
   * @param bo
   * @param bioARTBSLookup
   * @return
   */
  private RenAesTherapeuticInterpretation getOfflineInterp(final ASTAssay bo, BioARTBSLookup bioARTBSLookup) {
    ASTTestInfo testInfo = null;
    // Any exception from the lookup is logged as a warning and treated as no test info, so the
    // result becomes NONE.
    try {
	    testInfo = bioARTBSLookup.getTestVOPopulator().getASTTestInfo(bo);
    } catch (Exception e) {
      logger.warning(e.toString());
    }

    OfflineResultInfo offline = null;

    // Only the first offline result is used; any others are ignored.
    if (testInfo != null && testInfo.getOfflineResults() != null && testInfo.getOfflineResults().length > 0)
      offline = testInfo.getOfflineResults()[0];

    // There is no offline results, return dummy
    if (offline == null)
      return RenAesTherapeuticInterpretation.NONE;

    return (RenAesTherapeuticInterpretation) AbstractEnum.getEnum(RenAesTherapeuticInterpretation.class, offline.getTestValue());
  }

  /**
   * Both setters route through the null check, so callers may pass null to clear a flag.
   */
  public void setNegResult(String negIn) {
    this.negResult = negIn;

    replaceNullsWithEmptyString();
  }

  public void setPosResult(String posIn) {
    this.posResult = posIn;

    replaceNullsWithEmptyString();
  }

  public String getNegResult() {
    return this.negResult;
  }

  public String getPosResult() {
    return this.posResult;
  }

  @Override
  public void toXml(final Element conditionElement, final Document elementCreator) {
    // The flags are never null, so posResult and negResult elements are always written, empty when
    // unset.
    Element drugCodeElement = DOMUtil.createElementWithValue(elementCreator, XML_DRUG_CODE, this.drugCode);
    conditionElement.appendChild(drugCodeElement);

    if (posResult != null) {
      drugCodeElement = DOMUtil.createElementWithValue(elementCreator, XML_POS_RESULT, this.posResult);
      conditionElement.appendChild(drugCodeElement);
    }
    if (negResult != null) {
      drugCodeElement = DOMUtil.createElementWithValue(elementCreator, XML_NEG_RESULT, this.negResult);
      conditionElement.appendChild(drugCodeElement);
    }
  }

  @Override
  public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri,
      final String localName, final String name) {
    // Called once per parsed element; unknown names are ignored, and flags pass through the
    // setters so the same normalization applies.
    if (XML_DRUG_CODE.equals(name)) {
      this.drugCode = charBuffer.toString();
    } else if (XML_POS_RESULT.equals(name)) {
      setPosResult(charBuffer.toString());
    } else if (XML_NEG_RESULT.equals(name)) {
      setNegResult(charBuffer.toString());
    }
  }
}
