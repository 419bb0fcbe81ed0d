package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * This defines the DAO required for Bci Messages.
 */
public interface BciMessageDA extends GenericDA<BciMessage, Long> {

	/**
	 * Retrieves all the messages associated with the specified bciLinkName
	 * 
	 * @param bciLinkName
	 * @return
	 */
	public List<BciMessage> getMessagesByLinkName(final String bciLinkName);

	/**
	 * Retrieves all upload messages associated with the specified bciLinkType. This only applies to upload
	 * messages.
	 * 
	 * @param bciLinkType
	 * @return
	 */
	public List<BciMessage> getUploadMessagesByLinkType(BciLinkTypeEnum bciLinkType);

	/**
	 * Retrieves all download messages only. This only applies to download messages.
	 * 
	 * @return
	 */
	public List<BciMessage> getDownloadMessages();

	/**
	 * Deletes all BciMessages for a given link name
	 * 
	 * @return
	 */
	public int deleteAllMessagesForLinkName(final String bciLinkName);

	/**
	 * This deletes ALL BciMessages in the repository.
	 * 
	 * @return
	 */
	public int deleteAllMessages();
}
