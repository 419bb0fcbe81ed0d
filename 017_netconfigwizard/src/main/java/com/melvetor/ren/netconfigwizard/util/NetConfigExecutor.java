/*
 * Builds an ordered list of script invocations from NetConfigExecutorParams at construction and
 * runs them one after another in execute, reporting progress to both a status consumer and the
 * log. The list always starts with the CREATE_FLEX_PREP_SHORTCUTS script. It adds the CAS data
 * script only when the CAS address matches this computer, and it ends with one of two certificate
 * scripts chosen by that same match. In dry-run mode no process is started and each entry gets a
 * synthetic successful result. Execution stops at the first failure.
 */
package com.melvetor.ren.netconfigwizard.util;

import com.melvetor.ren.netconfigwizard.i18n.Resourcable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetConfigExecutor implements Resourcable {		
	/**
	 * These are file names only; createExecuteList resolves each one against the bin or
	 * commonPlatform directory under the install dir.
	 */
	protected static class ScriptNames {
		public static final String CONFIGURE_CERTIFICATES = "configureCertificatesParamBased.bat";
		public static final String CONFIGURE_CERTIFICATE_DEFAULT_CAS = "configureCertificateDefaultCASParamBased.bat";
		public static final String CONFIGURE_CAS_DATA = "opendsfixParamBased.bat";
		public static final String CREATE_FLEX_PREP_SHORTCUTS = "createFLEXPrepShortcuts.bat";	
	}
	
	protected static class ExecuteEntry {		
		public final String resSubKeyPrefix;
		public final Path cmdPath;
		public final String[] cmdArgs;
		
		public ExecuteEntry(final String resSubKeyPrefix, final Path cmdPath, final String[] cmdArgs) {
			this.resSubKeyPrefix = resSubKeyPrefix;
			this.cmdPath = cmdPath;
			this.cmdArgs = cmdArgs;
		}
		
		@Override
		public String toString() {
			return "ExecuteEntry [resSubKeyPrefix=" + resSubKeyPrefix + ", cmdPath="
					+ cmdPath + ", cmdArgs=" + Arrays.toString(cmdArgs) + "]";
		}
	}
	
	
	// ==================================================
	private static final Logger LOG = LoggerFactory.getLogger(NetConfigExecutor.class);

	private final NetConfigExecutorParams params;
	private final Consumer<String> statusConsumer;
	/**
	 * The list is fixed at construction, but getExecuteList returns this same ArrayList, so a
	 * caller that modifies it changes what execute runs.
	 */
	private final List<ExecuteEntry> executeList;

	
	// ==================================================
	public NetConfigExecutor(final NetConfigExecutorParams params, final Consumer<String> statusConsumer) {
		this.params = params;
		this.statusConsumer = statusConsumer;
		this.executeList = createExecuteList(params);
	}
	
	public NetConfigExecutorParams getParams() {
		return params;
	}
	
	public Consumer<String> getStatusConsumer() {
		return statusConsumer;
	}

	public List<ExecuteEntry> getExecuteList() {
		return executeList;
	}

	/**
	 * Returns 0 when every command finished with exit code 0, otherwise 1, because each failure
	 * path increments ret once and then breaks, which skips the remaining commands.
	 */
	public int execute() {
		int ret = 0;
		
		// In dry-run mode this prefix is prepended to every status message and to the executing
		// log line.
		String statusMsgPrefix = params.dryRun ? "[DRYRUN] " : "";
		
		final int executeListSize = executeList.size();
		statusConsumer.accept(statusMsgPrefix + MessageFormat.format(getResource("command.count"), executeListSize));
		LOG.info("There are " + executeListSize + " commands to be executed.");
		
		int executeNum = 0;
		for (ExecuteEntry executeEntry : executeList) {
			executeNum++;
			
			final Path cmdPath = executeEntry.cmdPath;
			// This quoted full path is used only in log lines.
			final String cmdPathQuoted = "\"" + cmdPath + "\"";
			final String[] cmdArgs = executeEntry.cmdArgs;
			
			ProcessExecutor executor = null;
			if (!params.dryRun) {
				executor = new ProcessExecutor(cmdPath, cmdArgs);
			}
			
			// The status consumer sees only the script's file name while the log gets the full
			// path, and both forms quote each argument.
			final String cmdLineForStatusConsumer = getCmdLineForMessages(cmdPath, true, cmdArgs);
			final String consumerExecutingMsg = statusMsgPrefix + MessageFormat.format(getResource("command.executing"), cmdLineForStatusConsumer, executeNum, executeListSize);
			// An empty status line separates each command's messages from those of the previous
			// command.
			statusConsumer.accept("");
			statusConsumer.accept(consumerExecutingMsg);
			final String logExecutingMsg = statusMsgPrefix + "Executing command #" + executeNum + ": " + getCmdLineForMessages(cmdPath, false, cmdArgs);
			LOG.info(logExecutingMsg);
			
			try {
				// Starting and waiting sit in separate try blocks, so a start failure reports
				// process.start.failed and a wait failure reports process.execution.failed.
				if (!params.dryRun) {
					executor.start();
				}
				
			} catch (Exception ex) {
				ret++;
			
				final String errorMsg = statusMsgPrefix + MessageFormat.format(getResource("process.start.failed"), ex.getMessage());
				statusConsumer.accept(errorMsg);
				LOG.error("Command #" + executeNum + ": " + cmdPathQuoted + " " + executor.getClass().getSimpleName() + ".start() failed,", ex);
				break;
			}
		
			try {				
				ProcessExecutor.Result result;
				
				if (!params.dryRun) {
					result = executor.waitFor();
				} else {
					// In a dry run, a synthetic exit code 0 with one output line lets the success
					// path below run unchanged.
					result = new ProcessExecutor.Result(0, false, Arrays.asList(new String[]{statusMsgPrefix + "Nothing was really executed."}));
				}
				
				// Exit code 0 selects command.exitCode.success and any other code selects
				// command.exitCode.error; the format arguments are the command line, exit code,
				// command number and total count.
				final String resultMsgKey = "command.exitCode." + (result.exitCode == 0 ? "success" : "error");
				final String resultMsg = statusMsgPrefix + MessageFormat.format(getResource(resultMsgKey), cmdLineForStatusConsumer, result.exitCode, executeNum, executeListSize);
				statusConsumer.accept(resultMsg);
				LOG.info("Command #{}: {} finished with exit code {}.", executeNum, cmdPathQuoted, result.exitCode);
				// The guard avoids joining all the output lines when debug logging is off.
				if (LOG.isDebugEnabled()) {
					LOG.debug("Command #{}: {} output lines:" + System.lineSeparator() + "{}", executeNum, cmdPathQuoted, String.join(System.lineSeparator(), result.lines));
				}
				
				// Any nonzero code counts as a failure and stops the run, including
				// EXIT_CODE_IF_INTERRUPTED after an interrupted wait.
				if (result.exitCode != 0) {
					ret++;
					break;
				}
			} catch (Exception ex) {
				ret++;
				
				final String errorMsg = statusMsgPrefix + MessageFormat.format(getResource("process.execution.failed"), ex.getMessage());				
				statusConsumer.accept(errorMsg);
				LOG.error("Command #" + executeNum + ": " + cmdPathQuoted + " " + executor.getClass().getSimpleName() + ".waitFor() failed.", ex);
				break;
			}
		}
		
		return ret;
	}

	
	// ==================================================
	private static List<ExecuteEntry> createExecuteList(final NetConfigExecutorParams params) {
		List<ExecuteEntry> ret = new ArrayList<>();
		
		// Both directories resolve under vitekInstallDir using the platform separator; for
		// example, install dir D gives D/bin and D/commonPlatform.
		final Path vitekBinPath = Paths.get(params.vitekInstallDir, "bin");
		final Path vitekCommonPlatformPath = Paths.get(params.vitekInstallDir, "commonPlatform");
		// localMode is true when the CAS address and the computer name are equal, ignoring case,
		// after IDN ASCII conversion, so 'HOST1' and 'host1' match.
		final boolean localMode = isLocalMode(params);
		
		addCreateFLEXPrepShortcutsExecuteEntry(ret, params, vitekBinPath);		
		if (localMode) {
			// CAS data is only configured when the CAS address is this computer.
			addConfigCASDataExecuteEntry(ret, params, vitekCommonPlatformPath);
		}
		// execute runs the entries in this list order and stops at the first failure, so a failing
		// shortcut script prevents the CAS data and certificate scripts from running.
		addConfigCertsExecuteEntry(ret, params, vitekBinPath, localMode);
		
		return ret;
	}
	
	private static boolean isLocalMode(final NetConfigExecutorParams params) {
		return NetConfigUtil.hostOrIpAddressEquals(params.casAddress, params.computerName);		
	}
	
	private static void addConfigCASDataExecuteEntry(final List<ExecuteEntry> ret, final NetConfigExecutorParams params, final Path scriptParentDir) {
		final Path scriptPath = Paths.get(scriptParentDir.toString(), ScriptNames.CONFIGURE_CAS_DATA);
		final String[] args = new String[] {
			params.casAddress,
		};
		
		ret.add(new ExecuteEntry("configure.casData", scriptPath, args));
	}
	
	private static void addConfigCertsExecuteEntry(final List<ExecuteEntry> ret, final NetConfigExecutorParams params, final Path scriptParentDir, final boolean localMode) {
		String script;
		String[] args;
		// With a remote CAS the script receives both the computer name and the CAS address; with a
		// local CAS it receives only the computer name.
		if (!localMode) {
			script = ScriptNames.CONFIGURE_CERTIFICATES;
			args = new String[] {
				params.computerName,
				params.casAddress,
			};
		} else {
			script = ScriptNames.CONFIGURE_CERTIFICATE_DEFAULT_CAS;
			args = new String[] {
				params.computerName,
			};		
		}
		
		final Path scriptPath = Paths.get(scriptParentDir.toString(), script);
		ret.add(new ExecuteEntry("configure.certificates", scriptPath, args));
	}
	
	private static void addCreateFLEXPrepShortcutsExecuteEntry(final List<ExecuteEntry> ret, final NetConfigExecutorParams params, final Path scriptParentDir) {
		final Path scriptPath = Paths.get(scriptParentDir.toString(), ScriptNames.CREATE_FLEX_PREP_SHORTCUTS);		
		// This check compares flexPrepAddress, not casAddress, with the computer name, so this
		// flag can differ from the localMode used for the other entries.
		final boolean localMode = NetConfigUtil.hostOrIpAddressEquals(params.flexPrepAddress, params.computerName);
		final String localOrRemoteFlag = localMode ? "/local" : "/remote";
		final String[] args = new String[] {
			localOrRemoteFlag,
			params.flexPrepAddress
		};
		
		ret.add(new ExecuteEntry("create.flexPrep.shortcuts", scriptPath, args));
	}
	
	/**
	 * Wraps the path and each argument in double quotes, separated by spaces; for example, path
	 * a.bat with args x and y gives "a.bat" "x" "y", and with no args it gives just "a.bat".
	 */
	private static String getCmdLineForMessages(final Path cmdPath, final boolean justUseCmdPathFileName, final String[] args) {
		final String ret = 	"\"" + (justUseCmdPathFileName ? cmdPath.getFileName() : cmdPath) +
				(args.length > 0 ? "\" \"" + String.join("\" \"", args) + "\"" : "");
		
		return ret;
	}
}
