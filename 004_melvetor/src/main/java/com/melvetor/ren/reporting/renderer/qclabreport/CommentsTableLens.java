/*
 * Builds a two-column table of an isolate's comments. Column 0 holds a shaded, bold header whose
 * cell spans down the comment rows, and column 1 gets each Comment element's text, one per row.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.common.reporting.renderer.RendererUtil;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import inetsoft.report.lens.DefaultTableLens;

import java.awt.Dimension;
import java.util.List;

import org.dom4j.Element;

/**
 * The comment table on the printed visual report.
 * 
 * 
 */
public class CommentsTableLens extends DefaultTableLens implements QCLabReportRendererConstants {

  private ReportTranslationContextIF context;


  /**
   * Constructor.
   * 
   * @param commentElems a list of Comment dom4j elements
   * @param context the translation context
   */
  public CommentsTableLens(List commentElems, ReportTranslationContextIF context) {
    this.context = context;
    int commentCount = commentElems.size();

    // At least one row is kept, so the header still has a cell when the list is empty.
    setRowCount((commentCount > 1) ? commentCount : 1);
    setColCount(2);

    setColWidth(1, 0);

    int row = 0;
    int col = 0;

    // add header
    setFont(row, col, RendererUtil.getBoldFont());
    setSpan(row, col, new Dimension(1, commentCount));
    setObject(row, col, context.getLocalizedStaticString(".comments"));
    setBackground(row, col, RendererUtil.SHADOW_COLOR);

    // add comments
    for (int i = 0; i < commentCount; i++) {
      // Sets the table-wide font rather than a per-cell one; row i of column 1 then receives the
      // i-th comment's text.
      setFont(RendererUtil.getDefaultFont());
      Element aCommentElem = (Element) commentElems.get(i);
      setObject(i, 1, aCommentElem.getText());
    }

    setColAutoSize(true);
    setLineWrap(true);
    setRowAutoSize(true);

  }
}
