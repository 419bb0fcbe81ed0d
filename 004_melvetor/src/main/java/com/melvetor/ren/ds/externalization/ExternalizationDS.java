package com.melvetor.ren.ds.externalization;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;

/**
 * <b>ExternalizationDS </b><br>
 * This ds is common to all external processes like backup, restore and others like upload file and so on
 * 
 *
 */
public interface ExternalizationDS extends BS {

	/**
	 * It reads the configuration file to find the destination device for the backup
	 * @return the path to the destination media
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public File getDestinationMedia() throws FileDSException, RenDSInternalException;

	/**
	 * Eject the writable CD-ROM
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public void ejectWritableCDROM() throws FileDSException, RenDSInternalException;
	/**
	 * Validate the media and read fix information on the media
	 * @param mediaPath the path where to find the media data
	 * @throws SystemException in case of error
	 */
	public void validateMediaForReading(String mediaPath) throws SystemException;

	/**
	 * Check if the media is present
	 * @param media the file that represents the media device
	 * @return boolean true if present, false if not
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public boolean isMediaPresent(File media) throws FileDSException, RenDSInternalException;	

	/**
	 * Perform some test on media integrity, triggered by the medias configuration
	 * @param media the file that represents the media device
	 * @return  <code>true</code>, if the media do not answer to the test
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public boolean isMediaDamaged(File media) throws FileDSException, RenDSInternalException;

	/**
	 * Check if the given media is empty, for retro compatibility filePath is provided as paramater
	 * @param filePath the filePath that represents the media device
	 * @return  <code>true</code>, if the media is empty
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public boolean isMediaEmpty(File filePath) throws FileDSException, RenDSInternalException;

	/**
	 * Check if the given media does contain the external
	 * @param homePath file of the path where the external is installed
	 * @param externalType the type of the external
	 * @return boolean: 	
	 * 		true	if the media exists and contains the external
	 * 		false	if the media can't be find or the media does not contains such an external
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public boolean doesMediaContain(String homePath, ExternalizationTypeEnum externalType) throws FileDSException, RenDSInternalException;

	/**
	 * Retro compatibility
	 * @param file to find the space available.
	 * @return the space available in kilobytes on the media.
	 * @throws FileDSException 
	 * @throws RenDSInternalException 
	 */
	public long getSpaceAvailable(File file) throws FileDSException, RenDSInternalException;

	/**
	 * Reboots the PC
	 * @throws ProcessDSException 
	 * @throws RenDSInternalException 
	 */
	public void reboot() throws ProcessDSException, RenDSInternalException;

}
