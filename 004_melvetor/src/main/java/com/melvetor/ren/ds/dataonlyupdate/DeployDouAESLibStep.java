/*
 * Update step that replaces the AES library under the REN.base folder with the aesLib folder of
 * the package. Old files are deleted first and the new ones are then extracted. Progress is
 * reported as started, then complete or failed.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessageTypeEnum;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

/**
 * Description : step that deletes the old aes library files and copies the aes library folder of the kbu into the application base
 */
public class DeployDouAESLibStep extends DataOnlyUpdateAbstractStep {

	private static final Logger logger = Logger.getLogger(DeployDouAESLibStep.class.getName());

	/**
	 * Read once when the class is initialised, so later changes to the property are not seen.
	 */
	private static final String base = System.getProperty("REN.base");

	/**
	 * The path within the kbu of the AES model library
	 */
	protected static final String AES_LIB_DIR_PATH = "aesLib";

	@Override
	protected void performUpdate(File pathToKbuFile, Map<String, Object> configProperties,
			Map<String, Object> stepResults) throws DataOnlyUpdateStepException {
		sendMessage(DataOnlyUpdateMessageTypeEnum.AESLIB_UPDATE_STARTED);
		
		try{
			logger.fine("deleting old AES Library reports");

			deleteOldFiles();

			logger.fine("copying new AES Library reports");
			copyNewFiles(pathToKbuFile);
			
			sendMessage(DataOnlyUpdateMessageTypeEnum.AESLIB_UPDATE_COMPLETE);
		} catch (Throwable e){ //NOSONAR - Assume exception, no matter which type, results in failed aeslib deployment
			sendMessage(DataOnlyUpdateMessageTypeEnum.AESLIB_UPDATE_FAILED);
			throw new DataOnlyUpdateStepException(e);
		}
	}

	/**
	 * Deletes the previously existing aes lib files
	 * @throws IOException
	 */
	private void deleteOldFiles() throws IOException {
		File dir = new File(base + File.separator + AES_LIB_DIR_PATH);
		// A missing library folder is not an error; there is simply nothing to delete.
		if(dir.exists()){
			FileUtility.deleteFilesIn(dir);
		}
	}

	/**
	 * Copies the new aes library files into the application base
	 * @param pathToKbuFile
	 * @throws DataOnlyUpdateStepException
	 */
	private void copyNewFiles(File pathToKbuFile)
			throws DataOnlyUpdateStepException {
		try(ZipFile zip = new ZipFile(pathToKbuFile)){
			// Extracts the aesLib entries of the package under base, recreating the aesLib folder
			// there.
			ZipUtilities.extractSubdirFromZip(zip, new File(base), AES_LIB_DIR_PATH);
		} catch (FileBSException | PropertyNotFoundException | IOException | MediaAgentException e) {
			throw new DataOnlyUpdateStepException(e);
		}
	}
}
