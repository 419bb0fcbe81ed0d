package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.dou.DataOnlyUpdateStepException;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * The purpose of this class is to deploy the Vitek2 AST Result Mirth Channel.
 */
public class DeployMirthChannelUpdateStep extends DataOnlyUpdateAbstractStep {
	/**
	 * Limit passed to TimedCommandExecuter for the batch run: 120000 ms, or 2 minutes.
	 */
	private static final int DEPLOYMENT_TIMEOUT = 120000;// 2 minutes in millis
	private static final Logger logger = Logger.getLogger(DeployMirthChannelUpdateStep.class.getName());
	static final String VITEK2_AST_RESULT_XML = "Vitek2 AST Result.xml";
	/**
	 * Read once at class load. If REN.base is unset, the batch path starts with "null".
	 */
	private static final String REN_BASE = System.getProperty("REN.base");
	private static final String DEPLOY_MIRTH_CHANNEL_BATCH = String.format("%s/commonPlatform/DeployMirthChannelForVitek.bat",
			REN_BASE);
	private final String melvetorDataHome;

	public DeployMirthChannelUpdateStep() {
		this(System.getenv("MELVETOR_DATA"));
	}

	DeployMirthChannelUpdateStep(final String melvetorDataHome) {
		this.melvetorDataHome = melvetorDataHome;
	}

	@Override
	protected void performUpdate(final File kbuFile, final Map<String, Object> configProperties, final Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {
		// 1. Copy script from file to disk
		// 2. Execute script: DeployMirthChannelForVitek.bat
		// 3. Check whether the script was successful and fail the step if not
		
		try {
		    File oldScriptFilePath = getMirthScriptFile();
		    // The channel file on disk is replaced before the batch runs, so it stays replaced
		    // even when the command fails.
		    File scriptFile = ZipUtil.extractFile(logger, kbuFile, VITEK2_AST_RESULT_XML);

		      // Copy the file to disk
		      FileUtils.copyFile(scriptFile, oldScriptFilePath);
		      
		      // Execute the batch file
		     
		      logger.log(Level.INFO, "Deploying mirth channels: {0} ", DEPLOY_MIRTH_CHANNEL_BATCH);

		      TimedCommandExecuter timedCommandExecuter = getCommandExecutor();
		      int returnCode = timedCommandExecuter.execute();
		      // Only return code 0 counts as success.
		      boolean successful = 0 == returnCode;

		      if (!successful){
		        String errorMsg = String.format("Deploy mirth channel command failed with result %d : %s", returnCode, DEPLOY_MIRTH_CHANNEL_BATCH);
		        logger.log(Level.SEVERE, errorMsg);
		        throw new DataOnlyUpdateStepException(errorMsg);
		      }
		} catch (Exception e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}

	/**
	 * Package-private and not final, so a subclass in this package can supply a different
	 * executor.
	 */
	TimedCommandExecuter getCommandExecutor() {
		return new TimedCommandExecuter(DEPLOY_MIRTH_CHANNEL_BATCH, DEPLOYMENT_TIMEOUT);
	}

	private File getMirthScriptFile() {
		// <MELVETOR_DATA>/V2S/bci/channel/Vitek2 AST Result.xml. A null data home throws from
		// Paths.get and is wrapped.
		return Paths.get(melvetorDataHome, "V2S", "bci", "channel", VITEK2_AST_RESULT_XML).toFile();
	}
}
