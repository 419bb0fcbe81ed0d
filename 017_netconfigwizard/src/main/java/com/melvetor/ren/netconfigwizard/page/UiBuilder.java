package com.melvetor.ren.netconfigwizard.page;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ExecutionException;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiBuilder {
	public static final Color DISABLED_GRAY = new Color(245, 245, 245);

	private static final Logger log = LoggerFactory.getLogger(UiBuilder.class);

	private final ConfigWizardPage page;

	public UiBuilder(ConfigWizardPage page) {
		this.page = page;
	}

	/**
	 * Matches on the component name equal to the setting's enum name; throws
	 * NoSuchElementException if none matches, and every text component needs a name since
	 * getName() is compared directly.
	 */
	public JTextComponent getTextComponent(SettingsEnum setting) {
		return page.getNamedComponents().stream()
				.filter(c -> c instanceof JTextComponent)
				.map(c -> (JTextComponent) c)
				.filter(c -> c.getName().equals(setting.name()))
				.findFirst().get();
	}

	public JCheckBox getCheckBox(SettingsEnum setting) {
		return page.getNamedComponents().stream()
				.filter(c -> c instanceof JCheckBox)
				.map(c -> (JCheckBox) c)
				.filter(c -> c.getName().equals(setting.name()))
				.findFirst().get();
	}

	/**
	 * A filterSize of zero or less leaves length unlimited. The name is set so getTextComponent
	 * can find the field.
	 */
	public JTextField createAddTextField(SettingsEnum setting, JLabel label, int filterSize, String... optionalMigConstraints) {
		JTextField field = new JTextField(25);

		if (filterSize > 0) {
			((AbstractDocument) field.getDocument()).setDocumentFilter(new LineSizeFilter(filterSize));
		}

		field.setName(setting.name());

		page.add(field, join(optionalMigConstraints));
		label.setLabelFor(field);

		return field;
	}

	public JLabel createAddSettingLabel(SettingsEnum setting, String... optionalMigConstraints) {
		JLabel label = new JLabel(setting.getUi());
		page.add(label, join(optionalMigConstraints));

		return label;
	}

	public JCheckBox createAddCheckBoxWithLabel(SettingsEnum setting, String... optionalMigConstraints) {
		JCheckBox valCheck = new JCheckBox(setting.getUi());
		valCheck.setEnabled(true);
		valCheck.setName(setting.name());

		page.add(valCheck, join(optionalMigConstraints));

		return valCheck;
	}

	public JTextArea createAddHeadingText(String text) {
		JTextArea header = new JTextArea(text, 0, 93);
		Border spaceBorder = BorderFactory.createEmptyBorder(25, 15, 25, 15);
		header.setBorder(spaceBorder);
		header.setWrapStyleWord(true);
		header.setLineWrap(true);
		header.setOpaque(false);
		header.setEditable(false);
		header.setFocusable(false);
		header.setBackground(UIManager.getColor("Label.background"));

		Font font = header.getFont().deriveFont(14f);
		header.setFont(font);

		page.add(header, "spanx");

		return header;
	}

	/**
	 * Constraints are comma-joined; with no arguments this yields an empty string.
	 */
	private String join(String... optionalMigConstraints) {
		return String.join(",", optionalMigConstraints);
	}

	/**
	 * Deferred to the event thread so it may be called from any thread; a setting with no text
	 * field throws there, not here.
	 */
	public void updateEnabled(boolean enabled,
			SettingsEnum... components) {
		SwingUtilities.invokeLater(() -> {
			for (SettingsEnum setting : components) {
				JTextComponent c = getTextComponent(setting);
				c.setEditable(enabled);
				c.setBackground(enabled ? Color.WHITE : DISABLED_GRAY);
			}
		});
	}

	public static boolean execAndWaitDialog(BooleanSupplier longRunningCode,
			String title,
			String msg) {
		return execAndWaitDialog(longRunningCode, title, msg, null, null);
	}


	/**
	 * With a status component the dialog also shows it, a Close button and a result suffix, all of
	 * which need statusResourcable.
	 */
	public static boolean execAndWaitDialog(BooleanSupplier longRunningCode,
			String title,
			String msg,
			JTextComponent status,
			Resourcable statusResourcable) {
		if (status != null && statusResourcable == null) throw new IllegalArgumentException(
			"statusResourcable argument cannot be null when status argument is not null.");

		/* @formatter:off */
		// Save the previous look and feel and use the system look and feel
		// to render this dialog.  This dialog has special needs:
		// (1) centered in primary screen
		// (2) use native platform progress bar
		//   Both are opposition to logical colors used by the JIDE Look and
		// Feel.  Therefore, save previous look and feel, instantiate the
		// look and feel, and then switch back to the previous look and feel.
		/* @formatter:on */
		JDialog dlg = new JDialog((Frame) null, title, true);
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.setLayout(new MigLayout("wrap 1"));

		// The progress bar is built under the system look and feel; the finally block restores the
		// previous one even on failure.
		LookAndFeel previousLF = UIManager.getLookAndFeel();

		JProgressBar progress;

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			progress = new JProgressBar();
		} catch (IllegalAccessException | UnsupportedLookAndFeelException | InstantiationException
				| ClassNotFoundException ex) {
			log.error("Unexpected error", ex);
			throw new RuntimeException(ex);
		} finally {
			try {
				UIManager.setLookAndFeel(previousLF);
			} catch (UnsupportedLookAndFeelException ex) {
				log.error("Unexpected error", ex);
				throw new RuntimeException(ex);
			}
		}

		progress.setPreferredSize(new Dimension(300, 20));
		progress.setIndeterminate(true);

		JLabel label = new JLabel(msg + "...");

		dlg.add(label, "alignx center, gaptop 15, gapbottom 15");
		dlg.add(progress, "alignx center");

		JButton closeButton;

		if (status != null) {
			JScrollPane statusScrollPane = new JScrollPane(
				status,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			dlg.add(statusScrollPane, "alignx center, gaptop 15, gapbottom 15, width 100%, wmin 600");

			closeButton = new JButton(statusResourcable.getResource("execAndWaitDialog.button.close"));
			closeButton.setEnabled(false);
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					dlg.dispose();
				}
			});

			dlg.add(closeButton, "alignx center, gaptop 15, gapbottom 15");
		} else {
			closeButton = null;
		}

		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dlg.pack();

		dlg.setLocationRelativeTo(null);

		// doInBackground runs off the event thread; done runs on it after the supplier returns or
		// throws.
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			public boolean result;

			@Override
			protected Boolean doInBackground() {
				result = longRunningCode.getAsBoolean();
				return result;
			}

			@Override
			protected void done() {
				// Without a status area the dialog closes itself; with one it stays open until the
				// user presses Close.
				if (status == null) {
					dlg.dispose();
				} else {
					if (closeButton != null) {
						closeButton.setEnabled(true);
					}

					progress.setIndeterminate(false);

					String subKey = result ? "succeeded" : "failed";
					label.setText(label.getText() + statusResourcable.getResource("execAndWaitDialog.result." + subKey));
				}
			}
		};

		// If user tries to close the dialog (by clicking the [X]) while the
		// long-running code is still running, ignore them. Otherwise, close
		// the diaglog.
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				// Closing is refused with a beep while the worker still runs.
				if (worker.isDone()) {
					super.windowClosing(evt);
					evt.getWindow().dispose();
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});

		worker.execute();

		// There is a small possibility that no dialog will be drawn to the
		// screen.  The worker task may complete a blink of an eye.  Let's
		// wait a
		// *little bit* before drawing the dialog in case it completes
		// faster. The
		// user may not see a dialog then (or see it flash for a moment).
		// If the
		// task does take longer than 500 msecs then activate the dialog box
		// which
		// will be modal anyway.

		try {
			// A 500 ms grace period: a task done by then never shows the dialog, unless a status
			// area is given.
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			log.info("SwingWorker thread for progress dialog \"{}\"was interrupted", msg);
		}

		// The dialog is modal, so this call blocks until it is disposed; with a status area the
		// method returns only after the user closes it.
		if (!worker.isDone() || status != null) {
			dlg.setVisible(true);
		}

		boolean success;

		try {
			// An exception thrown by the supplier, or an interrupt, counts as failure.
			success = worker.get().booleanValue();
		} catch (InterruptedException | ExecutionException e) {
			success = false;
		}

		return success;
	}
}
