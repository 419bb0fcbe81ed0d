/*
 * Holds fonts and spacing once and applies them per row: each call sets the two labels' fonts,
 * adds them to the panel and pins both with SpringLayout constraints measured from the panel's
 * north and west edges. The panel must use the layout passed in, and rows are numbered from 1.
 */
package com.melvetor.ren.client.views.dataonlyupdate.view;

import com.melvetor.common.ui.ProgressLabel;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * Lays out the rows of a progress panel (a task label with its progress label on its right) in a
 * SpringLayout: row n (from 1) sits (n - 1) row heights below the top margin.
 */
public class SpringLayoutSetup {

	private final Font taskFont;
	private final Font progressFont;
	private final int leftMargin;
	private final int topMargin;
	private final int taskLabelWidth;
	private final int rowHeight;
	private final int progressGap;

	/**
	 * @param taskFont the font of the task labels
	 * @param progressFont the font of the progress labels
	 * @param leftMargin the space left of the task labels
	 * @param topMargin the space above the first row
	 * @param taskLabelWidth the width kept for the task labels
	 * @param rowHeight the distance between the tops of two rows
	 * @param progressGap the space between a task label column and its progress label
	 */
	public SpringLayoutSetup(Font taskFont, Font progressFont, int leftMargin, int topMargin,
			int taskLabelWidth, int rowHeight, int progressGap) {
		this.taskFont = taskFont;
		this.progressFont = progressFont;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.taskLabelWidth = taskLabelWidth;
		this.rowHeight = rowHeight;
		this.progressGap = progressGap;
	}

	/**
	 * Adds the task label and its progress label to the panel as the given row.
	 *
	 * @param taskLabel the label naming the task
	 * @param progressLabel the label showing the progress of the task
	 * @param panel the panel (laid out by the layout)
	 * @param layout the layout of the panel
	 * @param row the row, 1 for the first
	 */
	public void setupTaskLabel(JLabel taskLabel, ProgressLabel progressLabel, JPanel panel,
			SpringLayout layout, int row) {
		taskLabel.setFont(taskFont);
		progressLabel.setFont(progressFont);
		panel.add(taskLabel);
		panel.add(progressLabel);
		// Example: topMargin 10, rowHeight 25 and row 3 give 10 + 2 * 25 = 60. Row 1 sits at the
		// top margin, and row 0 would sit a row above it.
		int top = topMargin + (row - 1) * rowHeight;
		layout.putConstraint(SpringLayout.NORTH, taskLabel, top, SpringLayout.NORTH, panel);
		layout.putConstraint(SpringLayout.WEST, taskLabel, leftMargin, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, progressLabel, top, SpringLayout.NORTH, panel);
		// The progress label's x is fixed, not tied to the task label's east edge. With leftMargin
		// 10, taskLabelWidth 150 and progressGap 8 it sits at 168 in every row, so the progress
		// labels form one column whatever the widths of the task texts.
		layout.putConstraint(SpringLayout.WEST, progressLabel, leftMargin + taskLabelWidth + progressGap,
				SpringLayout.WEST, panel);
	}
}
