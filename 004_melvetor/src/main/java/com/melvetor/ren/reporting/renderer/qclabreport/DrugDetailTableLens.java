/*
 * Builds the drug table for an isolate's printed report from its DrugResultInfo elements. The
 * elements are sorted by drug name and split into two side-by-side groups of three columns. The
 * first half of the sorted list fills the left group top to bottom, and the rest fills the right.
 * Each element passes through getDrugResultInfo, which resolves status, relationship, category
 * call and discrepancy into display strings. displayDrugResult then writes those strings and picks
 * the bold or default font for each row.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCASTResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.valueadapter.drug.CategoryCallDisplayFormatter;
import com.melvetor.ren.common.valueadapter.drug.CategoryCallDisplayFormatterIF;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICChecker;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICCheckerIF;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The drug detail table on the printed visual report.
 * 
 * 
 */
public class DrugDetailTableLens extends AbstractResultReportTableLens
    implements QCASTResultReportConstants, QCASTLabReportRendererConstants {

  /** a logger for DrugDetailTableLens class */
  private static final CommonLogger logger = new CommonLogger(DrugDetailTableLens.class);

  /**
   * Each drug uses three cells: name, actual MIC and expected MIC.
   */
  private static final int COLUMNS_PER_DRUG = 3;

  private static final int DRUGS_PER_ROW = 2;

  private CategoryCallDisplayFormatterIF categoryCallFormatter = new CategoryCallDisplayFormatter();

  /**
   * Decides, for a non-blank MIC, whether it still counts as empty; see isMICEmpty.
   */
  private EmptyMICCheckerIF micChecker = new EmptyMICChecker();

  /**
   * Constructor.
   * 
   * @param isolateElem the Isolate element
   * @param context the report-translator context
   * @throws ParseException
   */
  public DrugDetailTableLens(Element isolateElem, ReportTranslationContextIF context)
      throws ParseException {
    super(context);
    List drugResultList = null;
    Element resultInfoElem = isolateElem.element("ResultInfo");
    Element resultDetailInfoElem = resultInfoElem.element("ResultDetailInfo");
    drugResultList = resultDetailInfoElem.elements("DrugResultInfo");
    // Sorting happens before layout, so names run in the comparator's order down the left group
    // and continue down the right.
    drugResultList = sortByDrugName(drugResultList);
    setAlignment(1);

    if (drugResultList != null && drugResultList.size() > 0) {

      int size = drugResultList.size();
      // The number of data rows is the ceiling of drugs divided by two; for example, 5 drugs give
      // 2 remainder 1, so 3 data rows.
      int tableRow = size / DRUGS_PER_ROW;
      if (size % DRUGS_PER_ROW != 0) {
        tableRow++;
      }

      setRowCount(tableRow + 2); // two header rows
      int tableColumns = COLUMNS_PER_DRUG * DRUGS_PER_ROW; // 6
      setColCount(tableColumns);


      int row = 0;
      setFont(row, 0, RendererUtil.getLargeFont());
      setAlignment(row, 0, 1);
      setObject(row, 0, context.getLocalizedStaticString(".drugDetail"));

      setBackground(row, 0, RendererUtil.SHADOW_COLOR);
      // The title spans columns 0-1; column 2 gets a blank string and is spanned across the
      // remaining four columns.
      setSpan(row, 0, new Dimension(2, 1));
      setObject(row, 2, "   ");
      setSpan(row, 2, new Dimension(tableColumns - 2, 1));

      row++;
      setFont(row, 0, RendererUtil.getDefaultFont());
      for (int i = 0; i < DRUGS_PER_ROW; i++) {
        setColAlignment(i * COLUMNS_PER_DRUG, 1);
        setObject(row, i * COLUMNS_PER_DRUG, context.getLocalizedStaticString(".drugName"));
        setColAlignment(i * COLUMNS_PER_DRUG + 1, 2);
        setObject(row, i * COLUMNS_PER_DRUG + 1,
            context.getLocalizedStaticString(".acutalMICValue"));
        setColAlignment(i * COLUMNS_PER_DRUG + 2, 2);
        setObject(row, i * COLUMNS_PER_DRUG + 2,
            context.getLocalizedStaticString(".expectedMICValue"));
        // The last column of each drug group gets its own border value; the statement after the
        // loop then replaces that value for column 5.
        setColBorder(i * COLUMNS_PER_DRUG + 2, 4098);
      }
      setColBorder(tableColumns - 1, 4097);

      row++;

      List orderedDrugResultList = new ArrayList();
      int secondDrugColumn = COLUMNS_PER_DRUG;
      // Fills column-major: row i takes drug i on the left, and drug i + tableRow on the right
      // when that index exists. With 5 drugs and tableRow 3, the left group holds drugs 0, 1 and 2
      // and the right holds 3 and 4, leaving the right group's last row empty.
      for (int i = 0; i < tableRow; i++) {
        Element elem = (Element) drugResultList.get(i);

        DrugResultInfo dinfo = getDrugResultInfo(elem);
        displayDrugResult(dinfo, i + row, 0);

        int j = i + tableRow;
        if (j < size) {
          Element elm = (Element) drugResultList.get(j);

          dinfo = getDrugResultInfo(elm);
          displayDrugResult(dinfo, i + row, secondDrugColumn);
        }
      }

      setColAutoSize(true);
      setLineWrap(true);
      setRowAutoSize(true);
    }
  }

  private List sortByDrugName(List list) {
    // An empty list is returned as is; otherwise the result is a fixed-size list backed by the
    // sorted array.
    if (list.size() == 0) {
      return list;
    }

    Element[] drugResultsInfo = (Element[]) list.toArray(new Element[0]);
    // Sort by drug names
    Arrays.sort(drugResultsInfo, new DrugResultInfoElementNameComparator());
    return Arrays.asList(drugResultsInfo);
  }

  /**
   * Display the expectedMIC.
   * 
   * @param lowMIC the lowMIC value
   * @param highMIC the highMIC value
   * @return the displayed expectedMIC
   */
  protected String getLocalizedExpectedMICValue(String lowMIC, String highMIC) {
    // Joins the bounds as a range when both are present, so 0.5 and 2 give 0.5 - 2. If only one is
    // non-empty, it is returned alone; if low is empty, high is returned even when it is empty
    // too.
    if (lowMIC == null || lowMIC.length() == 0) {
      return highMIC;
    }
    if (highMIC == null || highMIC.length() == 0) {
      return lowMIC;
    }
    return lowMIC + " - " + highMIC;
  }

  /**
   * Checks whether MIC value is empty. It's used to check if category call is to be displayed.
   * 
   * @param mic MIC value
   * @return is MIC empty
   * @throws ParseException
   */
  private boolean isMICEmpty(String mic) throws ParseException {
    // Null or blank counts as empty without consulting micChecker; any other text is checked as if
    // the drug status were FINAL.
    if ((mic == null) || mic.trim().equals("")) {
      return true;
    }
    return micChecker.isEmptyMIC(DrugStatusEnum.FINAL, mic);
  }

  /**
   * Builds category call enumeration based on String category call code.
   * 
   * @param categoryCallCode String category call code
   * @return category call enumeration
   */
  private RenAesTherapeuticInterpretation getCategoryCall(String categoryCallCode) {
    return (RenAesTherapeuticInterpretation) AbstractEnum.getEnum(
        RenAesTherapeuticInterpretation.class, categoryCallCode);
  }

  /**
   * Pass in element DrugResultInfo.
   * 
   * @param drugResultInfoElem the DrugResultInfo element
   * @return a DrugResultInfo with all data ready for display (translated already)
   * @throws ParseException
   */
  protected DrugResultInfo getDrugResultInfo(Element drugResultInfoElem) throws ParseException {


    Attribute disAtt = drugResultInfoElem.attribute("discrepant");
    // Discrepancy accepts true in any letter case; a missing attribute counts as false.
    String disString = (disAtt == null) ? "false" : disAtt.getValue();
    boolean discrepant = false;

    if (disString.compareToIgnoreCase("true") == 0) {
      discrepant = true;
    }

    String drugName =
        (drugResultInfoElem.attribute("drugName") != null) ? drugResultInfoElem.attribute("drugName")
            .getValue() : "";

    Attribute relationAtt = drugResultInfoElem.attribute("relationshipValue");
    String relationString = getRelationshipString(relationAtt);

    RenAesTherapeuticInterpretation categoryCall =
        getCategoryCall(getAttributeValue(drugResultInfoElem, "categoryCall"));

    String actualMICString = "";
    // actualMICValue is read before the status check, so the attribute is expected even on
    // terminated drugs.
    String micString = drugResultInfoElem.attribute("actualMICValue").getValue();
    // Sets the precedence for the actual MIC cell. A terminated drug shows the localized
    // terminated text, and an empty MIC shows the formatted category call. Otherwise the cell
    // shows the relationship symbol, a space and the MIC; with an EQUALS relationship and MIC 4,
    // the result is a space followed by 4.
    if (isDrugTerminated(drugResultInfoElem)) {
      actualMICString =
          context.getLocalizedStaticString(".terminatedDrugMicValue");
    } else if (isMICEmpty(micString)) {
      actualMICString = categoryCallFormatter.getFormattedCategoryCall(categoryCall);
    } else {
      actualMICString = relationString + " " + micString;
    }

    // The discrepant suffix is appended whichever branch produced the text above.
    if (discrepant) {
      String discrepantString = context.getLocalizedStaticString(".discrepant");
      actualMICString += discrepantString;
    }

    Attribute lowAtt = drugResultInfoElem.attribute("lowExpectedMICValue");
    Attribute highAtt = drugResultInfoElem.attribute("highExpectedMICValue");
    // Missing bounds are passed as empty strings, so a drug with neither bound yields an empty
    // expected MIC.
    String expectedMICString = getLocalizedExpectedMICValue((lowAtt == null) ? "" : lowAtt.getValue(),
        (highAtt == null) ? "" : highAtt.getValue());

    logger.debug("getDrugResultInfo", drugName + "  : " + actualMICString + " : "
        + expectedMICString + " : " + discrepant);

    return new DrugResultInfo(discrepant, drugName, actualMICString, expectedMICString);
  }

  /**
   * Checks if drug is terminated
   * 
   * @param drugResultInfoElem drug result info
   * @return is drug result info terminated
   */
  private boolean isDrugTerminated(Element drugResultInfoElem) {
    // Returns true only when drugStatus is non-blank and its trimmed code resolves to TERMINATED;
    // a missing, blank or other status returns false.
    Attribute statusAtt = drugResultInfoElem.attribute("drugStatus");
    if (statusAtt != null) {
      String statusCode = statusAtt.getValue();
      if (statusCode.trim().length() != 0) {
        DrugStatusEnum statusEnum =
            (DrugStatusEnum) AbstractEnum.getEnum(DrugStatusEnum.class, statusCode.trim());
        if (DrugStatusEnum.TERMINATED.equals(statusEnum)) {
          return true;
        }
      }
    }

    return false;
  }

  private String getRelationshipString(Attribute relationshipAttribute) {
    // Returns no prefix for a missing or blank relationship and for EQUALS, so an exact value
    // shows the MIC alone; other relationships contribute their AST code.
    if (relationshipAttribute == null) {
      return "";
    }

    String relationshipEnumCode = relationshipAttribute.getValue();
    if ((relationshipEnumCode == null) || (relationshipEnumCode.trim().length() == 0)) {
      return "";
    }

    RelationshipValueEnum relationshipEnum =
        (RelationshipValueEnum) AbstractEnum.getEnum(RelationshipValueEnum.class,
            relationshipEnumCode);
    if (RelationshipValueEnum.EQUALS.equals(relationshipEnum)) {
      return "";
    }

    return relationshipEnum.getASTCode();
  }

  /**
   * Writes one drug into three cells starting at col, making all three bold when the drug is
   * discrepant. An actual MIC that trims to 0.0 is shown as a single space, so an EQUALS result of
   * space plus 0.0 prints blank. A discrepant one keeps its suffix and is printed as is.
   */
  private void displayDrugResult(DrugResultInfo dinfo, int row, int col) {
    if (dinfo.isDiscrepant()) {
      setFont(row, col, RendererUtil.getBoldFont());
      setFont(row, col + 1, RendererUtil.getBoldFont());
      setFont(row, col + 2, RendererUtil.getBoldFont());
    } else {
      setFont(row, col, RendererUtil.getDefaultFont());
      setFont(row, col + 1, RendererUtil.getDefaultFont());
      setFont(row, col + 2, RendererUtil.getDefaultFont());
    }
    setObject(row, col, dinfo.getDrugName());
    String actualValue = dinfo.getActualMIC();
    setObject(row, col + 1, actualValue.trim().equals("0.0") ? " " : actualValue);
    setObject(row, col + 2, dinfo.getExpectedMIC());
  }


  /**
   * Holds the display strings that getDrugResultInfo builds for one drug until displayDrugResult
   * writes them; as a non-static inner class, each instance is tied to its enclosing lens.
   */
  class DrugResultInfo {

    boolean discrepant = false;

    String drugName = "";

    String actualMIC = "";

    String expectedMIC = "";

    DrugResultInfo(boolean discrepant, String drugName, String actualMIC, String expectedMIC) {
      this.discrepant = discrepant;
      this.drugName = drugName;
      this.actualMIC = actualMIC;
      this.expectedMIC = expectedMIC;
    }

    String getDrugName() {
      return drugName;
    }

    String getActualMIC() {
      return actualMIC;
    }

    String getExpectedMIC() {
      return expectedMIC;
    }

    boolean isDiscrepant() {
      return discrepant;
    }
  }
}
