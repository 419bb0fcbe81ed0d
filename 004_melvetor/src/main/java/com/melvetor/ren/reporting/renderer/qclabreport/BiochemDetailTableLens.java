/*
 * Lays out one isolate's well results as a printable grid. It walks Isolate, ResultInfo and
 * ResultDetailInfo down to the WellResultInfo elements. The wells are placed three across, four
 * cells per well, under a title row and a repeated column-header row. Wells fill the first group
 * of columns top to bottom before moving on to the next group. Every cell is set in the
 * constructor.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.QCIDResultReportConstants;
import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.reporting.presenters.KeyIndicatorWellCell;
import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;
import com.melvetor.ren.reporting.renderer.BiochemWellNumberFormatter;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The biochemical detail table on the printed visual report.
 * 
 * 
 */
public class BiochemDetailTableLens extends AbstractResultReportTableLens
    implements QCIDResultReportConstants, QCIDLabReportRendererConstants {

  private static final long serialVersionUID = 1L;

  /** a logger for BiochemDetailTableLens class */
  private static final CommonLogger logger = new CommonLogger(BiochemDetailTableLens.class);

  /**
   * Each well takes four adjacent cells, in this order: well number, biochemical code, actual
   * reaction and expected reaction.
   */
  private static final int COLUMNS_PER_WELL = 4;

  /**
   * Number of well groups placed side by side; multiplied by COLUMNS_PER_WELL it gives the 12
   * table columns.
   */
  private static final int WELLS_PER_ROW = 3;

  /**
   * Constructor.
   * 
   * @param isolateElem the Isolate element
   * @param context the report-translator context
   */
  public BiochemDetailTableLens(Element isolateElem, ReportTranslationContextIF context) {
    super(context);
    List wellResultList = null;
    Element resultInfoElem = isolateElem.element("ResultInfo");
    Element resultDetailInfoElem = resultInfoElem.element("ResultDetailInfo");
    wellResultList = resultDetailInfoElem.elements("WellResultInfo");
    logger.debug("Constructor", "how many wells: " + wellResultList.size());
    setAlignment(1);

    // With no wells, neither the row count nor the column count is set, so the table stays empty.
    if (wellResultList != null && wellResultList.size() > 0) {
      int wellCount = wellResultList.size();
      // The number of data rows is the ceiling of wells divided by three; for example, 7 wells
      // give 7 / 3 = 2 remainder 1, so 3 data rows.
      int tableRow = wellCount / WELLS_PER_ROW;
      if (wellCount % WELLS_PER_ROW != 0) {
        tableRow++;
      }

      setRowCount(tableRow + 2); // two header rows
      int tableColumns = COLUMNS_PER_WELL * WELLS_PER_ROW; // 12
      setColCount(tableColumns);


      int row = 0;
      setFont(row, 0, RendererUtil.getLargeFont());
      setObject(row, 0, context.getLocalizedStaticString(".biochemicalDetail"));
      // The title covers the first group's four columns, and the remaining eight columns of row 0
      // are merged into one span.
      setSpan(row, 0, new Dimension(COLUMNS_PER_WELL, 1));
      setBackground(row, 0, RendererUtil.SHADOW_COLOR);
      setSpan(row, COLUMNS_PER_WELL, new Dimension(tableColumns - COLUMNS_PER_WELL, 1));

      row++;
      setFont(row, 0, RendererUtil.getDefaultFont());
      // Writes the same four headers once per group and sets the alignment for each column as a
      // whole; the last column of each group gets its own border value.
      for (int i = 0; i < WELLS_PER_ROW; i++) {
        setColAlignment(i * COLUMNS_PER_WELL, 1);
        setObject(row, i * COLUMNS_PER_WELL, context.getLocalizedStaticString(".well"));
        setColAlignment(i * COLUMNS_PER_WELL + 1, 1);
        setObject(row, i * COLUMNS_PER_WELL + 1, context.getLocalizedStaticString(".biochemicalCode"));
        setColAlignment(i * COLUMNS_PER_WELL + 2, 2);
        setObject(row, i * COLUMNS_PER_WELL + 2, context.getLocalizedStaticString(".acutalReaction"));
        setColAlignment(i * COLUMNS_PER_WELL + 3, 2);
        setObject(row, i * COLUMNS_PER_WELL + 3, context.getLocalizedStaticString(".expectedReaction"));
        setColBorder(i * COLUMNS_PER_WELL + 3, 4098);
      }
      // Runs after the loop, so this value replaces the one the loop gave column 11.
      setColBorder(tableColumns - 1, 4097);


      row++;
      int startRow = row;
      int rowIndex = startRow;
      int baseCol = 0;

      for (int i = 0; i < wellCount; i++) {
        Element elem = (Element) wellResultList.get(i);
        String biochemicalCodeString =
            (elem.attribute("biochemCode") != null) ? elem.attribute("biochemCode").getValue() : "";
        // Unlike biochemCode, both reaction attributes are read without a fallback, so every
        // WellResultInfo is expected to carry them.
        String expectedReactionString =
            getLocalizedReaction(elem.attribute("expectedWellReaction").getValue());
        String actualReactionString = getLocalizedReaction(elem.attribute("actualWellReaction").getValue());
        Attribute discrepantAtt = elem.attribute("discrepant");
        // Only the exact lowercase string true marks a well as discrepant or key-indicator; any
        // other value, or a missing attribute, counts as false.
        boolean isDiscrepant = (discrepantAtt == null) ? false : discrepantAtt.getValue().equals("true");
        Attribute keyIndicatorWellAtt = elem.attribute("isKeyIndicatorWell");
        boolean isKeyIndicatorWell = (keyIndicatorWellAtt == null) ? false : keyIndicatorWellAtt
            .getValue().equals("true");
        Font selectedFont;
        // A discrepant well gets the localized discrepant suffix on its actual reaction and bold
        // text in all four of its cells.
        if (isDiscrepant) {
          actualReactionString += context.getLocalizedStaticString(".discrepant");
          selectedFont = RendererUtil.getBoldFont();
        } else {
          selectedFont = RendererUtil.getDefaultFont();
        }

        // Moves to the next group each time tableRow wells have been placed, restarting at row 2.
        // With 7 wells and tableRow 3, wells 0-2 land in columns 0-3, wells 3-5 in columns 4-7 and
        // well 6 in columns 8-11.
        if ((tableRow != 0) && (i != 0) && ((i % tableRow) == 0)) {
          baseCol += COLUMNS_PER_WELL;
          rowIndex = startRow;
        }

        setFont(rowIndex, baseCol, selectedFont);
        String wellNum = BiochemWellNumberFormatter.formatBiochemWellNumberForReport(elem);
        setObject(rowIndex, baseCol, wellNum);

        setFont(rowIndex, baseCol + 1, selectedFont);
        if (isKeyIndicatorWell) {
          setObject(rowIndex, baseCol + 1, new KeyIndicatorWellCell(biochemicalCodeString));
        } else {
          setObject(rowIndex, baseCol + 1, biochemicalCodeString);
        }

        setFont(rowIndex, baseCol + 2, selectedFont);
        setObject(rowIndex, baseCol + 2, actualReactionString);

        setFont(rowIndex, baseCol + 3, selectedFont);
        setObject(rowIndex, baseCol + 3, expectedReactionString);

        rowIndex++;
      }
      setColAutoSize(true);
      setLineWrap(true);
      setRowAutoSize(true);
    }
  }
}
