/*
 * Drives the wizard in two ways. In this JVM, it builds the wizard on the event thread, steps its
 * WizardContainer through next and finish with /dryRun, and checks the settings, dialog texts and
 * log file. As a child java process, it checks exit codes and printed messages for bad command
 * lines. The exit status and the log-dir property are JVM-wide, so the in-process test sets them
 * first and undoes the property and logging at the end; each Swing step goes through invokeAndWait
 * so the test thread waits for it.
 */
package com.melvetor.ren.netconfigwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardSettings;
import com.melvetor.ren.netconfigwizard.page.ComputerNamePage;
import com.melvetor.ren.netconfigwizard.page.FinalPage;
import com.melvetor.ren.netconfigwizard.page.OtherSystemsPage;
import com.melvetor.ren.netconfigwizard.page.SettingsSummaryPage;
import com.melvetor.ren.netconfigwizard.page.setting.SettingMode;
import com.melvetor.ren.netconfigwizard.page.setting.SettingsEnum;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogManager;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard is a JDialog, so these tests need a display (Xvfb on Linux); they are skipped without one.
 */
public class NetConfigWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void needsDisplay() {
		Assume.assumeFalse("NetConfigWizard needs a display", GraphicsEnvironment.isHeadless());
	}

	/** The install-dir setting: the one internal setting that is always required. */
	private static String installDirArg(File dir) {
		// Takes the first constant whose mode is INTERNAL_REQUIRED and builds name=dir; get()
		// throws if no constant has that mode.
		return Arrays.stream(SettingsEnum.values())
			.filter(s -> s.getMode() == SettingMode.INTERNAL_REQUIRED)
			.findFirst().get().name() + "=" + dir;
	}

	@Test
	public void dryRunWalksThePagesAndListsTheScriptsItWouldRun() throws Exception {
		System.setProperty(NetConfigWizard.SYSPROPNAME_LOG_DIR, tmp.getRoot().getPath());
		File installDir = tmp.newFolder("install");
		// The exit status is static and outlives a test, so it is set to an error first; the
		// SUCCESS check below then shows that this run set it.
		NetConfigWizard.setExitStatus(NetConfigWizard.ExitStatus.CONFIG_EXECUTION_ERROR);
		String[] args = {"/dryRun", installDirArg(installDir), "computerName=pc1"};
		// A one-element holder, because the lambda run on the event thread cannot assign a local
		// variable.
		NetConfigWizard[] wizard = new NetConfigWizard[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				wizard[0] = new NetConfigWizard(args);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Closing the wizard would end the JVM (System.exit): the test drops that listener first.
		Arrays.stream(wizard[0].getWindowListeners()).forEach(wizard[0]::removeWindowListener);
		WizardContainer wc = (WizardContainer) wizard[0].getContentPane().getComponent(0);

		ComputerNamePage first = find(wc, ComputerNamePage.class);
		assertEquals("pc1", find(first, JTextField.class).getText());
		SwingUtilities.invokeAndWait(wc::next);
		find(wc, OtherSystemsPage.class);   // "No" is preselected
		SwingUtilities.invokeAndWait(wc::next);
		find(wc, SettingsSummaryPage.class);

		// Started before finish so that the dialogs finish brings up are pressed and their texts
		// kept; it is interrupted once finish has returned.
		DialogCloser closer = new DialogCloser();
		closer.start();
		SwingUtilities.invokeAndWait(wc::finish);
		closer.interrupt();

		find(wc, FinalPage.class);
		assertEquals(NetConfigWizard.ExitStatus.SUCCESS, NetConfigWizard.getExitStatus());
		assertEquals(0, NetConfigWizard.getExitStatus().exitCode);
		WizardSettings settings = wc.getSettings();
		assertEquals(Boolean.FALSE, settings.get(SettingsEnum.haveOtherSystems.name()));
		// With no other systems, both addresses are set to the computer name pc1.
		assertEquals("pc1", settings.get(SettingsEnum.casAddress.name()));
		assertEquals("pc1", settings.get(SettingsEnum.flexPrepAddress.name()));

		String status = String.join("\n", closer.texts);
		// Status texts name only the scripts; the log checked below gives their full paths under
		// the install folder's bin and commonPlatform folders.
		assertTrue(status, status.contains("[DRYRUN] Commands to run: 3"));
		assertTrue(status, status.contains("Running command 1 of 3: \"createFLEXPrepShortcuts.bat\" \"/local\" \"pc1\""));
		assertTrue(status, status.contains("Running command 2 of 3: \"opendsfixParamBased.bat\" \"pc1\""));
		assertTrue(status, status.contains("Running command 3 of 3: \"configureCertificateDefaultCASParamBased.bat\" \"pc1\""));
		assertTrue(status, status.contains("Running the configuration scripts... finished successfully."));

		String log = new String(Files.readAllBytes(tmp.getRoot().toPath().resolve("NetConfigWizard.log")), StandardCharsets.UTF_8);
		String dir = installDir.getPath();
		assertTrue(log, log.contains("[DRYRUN] Executing command #1: \"" + Paths.get(dir, "bin", "createFLEXPrepShortcuts.bat") + "\" \"/local\" \"pc1\""));
		assertTrue(log, log.contains("[DRYRUN] Executing command #2: \"" + Paths.get(dir, "commonPlatform", "opendsfixParamBased.bat") + "\" \"pc1\""));
		assertTrue(log, log.contains("[DRYRUN] Executing command #3: \"" + Paths.get(dir, "bin", "configureCertificateDefaultCASParamBased.bat") + "\" \"pc1\""));
		SwingUtilities.invokeAndWait(wizard[0]::dispose);
		System.clearProperty(NetConfigWizard.SYSPROPNAME_LOG_DIR);
		LogManager.getLogManager().readConfiguration();   // the JVM's default logging again
	}

	@Test
	public void badArgumentExitsWith1AndMissingInstallDirWith2() throws Exception {
		// Exit code 1 for an unknown option even when the install dir is present, and 2 for a
		// command line that lacks the required install-dir setting; split takes that setting's
		// name from installDirArg.
		int status = runProgram("/bogus", installDirArg(tmp.newFolder("a")));
		assertEquals(output, 1, status);
		assertTrue(output, output.contains("Unknown option in argument #1 (/bogus)."));
		status = runProgram("computerName=pc1");
		assertEquals(output, 2, status);
		assertTrue(output, output.contains("Required settings missing from the command line: "
			+ installDirArg(tmp.getRoot()).split("=")[0]));
	}

	/**
	 * Merged stdout and stderr of the last runProgram call, used as the assertion message.
	 */
	private String output;

	/** Runs the program in its own JVM, since it ends with System.exit; returns the exit code. */
	private int runProgram(String... args) throws Exception {
		// Under Maven Surefire the test classpath is in surefire.test.class.path; otherwise the
		// JVM's own classpath is passed to the child.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", cp,
			"-D" + NetConfigWizard.SYSPROPNAME_LOG_DIR + "=" + tmp.getRoot(), DialogCloser.class.getName());
		pb.command().addAll(Arrays.asList(args));
		File out = tmp.newFile();
		pb.redirectErrorStream(true).redirectOutput(out);
		Process p = pb.start();
		// Output is read before the timeout check, so a hung child's output goes into the failure
		// message; after 60 seconds the child is killed.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		if (!ended) {
			p.destroyForcibly();
			throw new AssertionError("program did not end:\n" + output);
		}
		return p.exitValue();
	}

	private static <T> T find(Container parent, Class<T> type) {
		// Fails the test with the missing class's name; search walks the tree depth first and
		// returns the first match in component order.
		T found = search(parent, type);
		if (found == null) {
			throw new AssertionError(type.getSimpleName() + " not shown");
		}
		return found;
	}

	private static <T> T search(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			T found = c instanceof Container ? search((Container) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
