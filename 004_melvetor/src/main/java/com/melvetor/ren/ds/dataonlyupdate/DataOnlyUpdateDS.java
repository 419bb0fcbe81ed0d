package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.dou.DataOnlyUpdateModel;
import com.melvetor.ren.common.value.messaging.DataOnlyUpdateMessage;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Description : Data Only Update interface<br>
 */
public interface DataOnlyUpdateDS extends BS {
	
	/**
	 * Marker file to denote if a KBU update is in progress
	 */
	public static final String KB_UPDATE_MARKER_FILE = "_KnowledgeBaseUpdateActive.tmp";
	
	/**
	 * The backup restore strategy
	 */
	public static final String BACKUP_RESTORE_STRATEGY = "backupRestoreStrategy";
	
	/**
	 * The BCI config DS name
	 */
	public static final String BCI_CONFIG_DS = "bci_config_ds";
	
	/**
	 * The base name of the backup info file 
	 */
	public static final String BACKUP_FILE = "BackupFile";
	
	/**
	 * The flag to tell us if the DOU resources have been deployed
	 */
	public static final String DOU_RESOURCES_DEPLOYED = "DOU_RESOURCES_DEPLOYED";
	
	/**
	 * The hl7 BS name
	 */
	public static final String HL7_CONFIG_BS = "hl7_config_bs";
	
	/**
	 * clear REN AST Analysis memory property name
	 */
	public static final String CLEAR_AST_ANALYSIS_MEMORY = "clearASTAnalysisMemory";
	
	/**
	 * Get the data only update model
	 * 
	 * @param path to the update file
	 * @return the model for the update file
	 * @throws Exception 
	 */
	public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(String path)
			throws Exception;

	/**
	 * @param kbFile
	 * @return the model reflecting the KBU file provided
	 * @throws IOException 
	 * @throws ZipException 
	 */
	public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(
			File kbFile) throws ZipException, IOException;

	/**
	 * Applies the data only update.<br>
	 *
	 * @param path - path to the data only kb update file to use
	 * @return connection type data
	 * @throws DSException if an error occurs opening/reading the file
	 */
	public Map<String, Object> performUpdate(String path, UserRequestWO userRequest) throws DSException;

	/**
	 * @return the current version information
	 * @throws DSException 
	 */
	public String getCurrentVersionInformation() throws DSException;

	/**
	 * Return the location of the kbu update log
	 * @return log file location
	 */
	public String getLogFileLocation();

	/**
	 * Return the latest data only update status message 
	 */
	public DataOnlyUpdateMessage getLatestUpdateStatus();
	
	/**
	 * Update App Desciprotor
	 * @param appDecriptor
	 */
	public void updateApplicationDescriptor(String appDecriptor);
	
	/**
	 * Retrieves and validate Vitek base folder from system property
	 * @return vitek base folder
	 */
	String getMelvetorVitekBase();

}
