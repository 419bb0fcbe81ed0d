package com.melvetor.ren.ds.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciMessage;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class invokes the BCI serial or BCI net message transform depending on the link type
 * of the associated BCI configuration.
 * 
 */
class BciMessageTransform implements IBciMessageTransform {
	
	private static final CommonLogger LOG = new CommonLogger(BciMessageTransform.class);
	
	/**
	 * Both transforms are created once per instance and reused for every message.
	 */
	private BciSerialMessageTransform serialTrf = new BciSerialMessageTransform();
	private BciNetMessageTransform netTrf = new BciNetMessageTransform();
	private BciConfigBS bciConfigBS;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public DataManagementDownloadInfo transform(BciMessage bciMessage) throws BciMarshallingException {

		DataManagementDownloadInfo trfMessage;
		
		// Looked up by link name; null means no configuration exists for that link.
		BciConfiguration bciConfiguration = this.getBciConfiguration(bciMessage);
		
		if (bciConfiguration == null) {
			// An unknown link yields an empty info instead of an exception. The warning records
			// that the message is then dropped without VITEK processing it.
			trfMessage = new DataManagementDownloadInfo();
			LOG.warning("consume", "BCI link name [" + bciMessage.getBciLinkName() +
					"] does not exist.  "+ "The BciMessage will be deleted without being processed by VITEK.\n" + bciMessage);
		} else if(BciLinkTypeEnum.BCI_SERIAL.equals(bciConfiguration.getBciLinkType())) {
			trfMessage = this.serialTrf.transform(bciMessage, bciConfiguration);
		}else{
			// Any link type other than BCI_SERIAL, including a null type, is handled by the net
			// transform.
			trfMessage = this.netTrf.transform(bciMessage, bciConfiguration);
		}
					
		return trfMessage;
	}

	/**
	 * Get the bci configuration object associated with the current bci message being processed.
	 * @param bciMessage The bciMessage to determine the associated bci configuration.
	 * @return The bci configuration associated with the current bci message.
	 */
	private BciConfiguration getBciConfiguration(BciMessage bciMessage) {
		return this.bciConfigBS.getBciConfigurationByLinkName(bciMessage.getBciLinkName());
	}
	
	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}
}
