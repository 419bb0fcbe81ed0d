/*
 * Sends HL7 messages through hlsMessageSender, covering both result uploads for an isolate and
 * work queries for a specimen. For results, sendResults looks up the isolate and skips it if
 * IsolateBS rejects the upload. It then translates codes in place, sends an ID message for
 * ID-origin organisms and always an AST message, and finally marks the assays and the isolate's
 * upload time. Send failures are turned into alarms of severity 2 instead of being thrown. The
 * setters inject alarmBS, hlsMessageSender, isolateBS and hlsCodeResolver, and all of them must be
 * set before any send.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.impl.FMLAMessageImpl;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.bs.hls.marshaller.HlsMarshallerFactory;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation for {@link HlsUploadMessageManagerBS} interface.
 */
public class HlsUploadMessageManagerBSImpl extends RenBaseBS implements HlsUploadMessageManagerBS {

	private static final Logger LOGGER = Logger.getLogger(HlsUploadMessageManagerBSImpl.class.getName());

	private AlarmBS alarmBS;
	/**
	 * Taken from the factory singleton when the object is built, not injected through a setter.
	 */
	private HlsMarshallerFactory hlsMarshallerFactory = HlsMarshallerFactory.getInstance();
	private HlsMessageSender hlsMessageSender;
	private IsolateBS isolateBS;
	private HlsCodeResolverBSImpl hlsCodeResolver;

	/**
	 * Returns false when the isolate is blocked or any step before bookkeeping throws. An empty
	 * marshalled message still ends in true, because tryToSend only logs it.
	 */
	@Override
	public boolean sendResults(final DataManagementUpdateInfo data) throws DataManagementCompositeException {

		LOGGER.fine("HlsUploadMessageManagerBSImpl HL7 sendResults - DataManagementUpdateInfo: " + data);
		// Declared outside the try so that the catch can report which message type was being sent.
		// It is still null if the failure came before any marshaller was picked, and the result
		// type is then reported as "".
		AbstractFmlaMarshaller<DataManagementUpdateInfo> abstractMarshaller = null;
		try {
			Isolate isolate = getIsolate(data);
			if (shouldBlockIsolateUpload(isolate)) {
				return false;
			}
			// The resolver changes data itself, so both the ID and the AST messages carry the
			// translated codes.
			convertEncodingsUsingHlsMappings(data);
			// ID results are only sent for ID organisms, AST results always
			if (data.getOrgOrigin() == OrganismSourceEnum.ID ) {
				abstractMarshaller = hlsMarshallerFactory.getIDResultMarshaller();
				tryToSend(data, abstractMarshaller);
			}
			abstractMarshaller = hlsMarshallerFactory.getASTResultMarshaller();
			tryToSend(data, abstractMarshaller);
			
			// Bookkeeping errors are logged only, so results that were already sent still return
			// true.
			try {
				// The assays are flagged as sent only for result status "F" or "f". Any other
				// status, or a blank one, leaves the assay flags alone, but the upload time stamp
				// is still set.
				if (StringUtils.isNotBlank(data.getResultStatus()) && data.getResultStatus().equalsIgnoreCase("F")){
					updateAssaySentResultStatus(isolate);
				}
				udpateIsolateUploadTimeStamp(isolate);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,
						"An error occured while trying to update the Isolate with sent to LIS time stamp. IsolateId: "
								+ (data != null && data.getIsolateId() != null ? data.getIsolateId() : null));
			}
			
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "Unable to send results to HL7.", t);
			// For example, if the AST marshaller was active, its type
			// "fmlait_any_fmlait_AstResult" yields "AST".
			String resultType = getSendResultType(abstractMarshaller);
			// For example, specimen "S1" with isolate number "2" gives "S1-2".
			String accessionNumber = getAccessionNumber(data);
			addAlarm(new SystemMessage(HlsSystemMessageCode.UNABLE_TO_SEND_RESULTS,
					new Serializable[] { resultType, accessionNumber }));
			return false;
		}

		return true;
	}
	
	/**
	 * Swallows only EmptyHLSMessageException, so an empty ID message does not stop the AST message
	 * from being sent. Transport and marshalling errors still propagate.
	 */
	private void tryToSend(DataManagementUpdateInfo data,
			AbstractFmlaMarshaller<DataManagementUpdateInfo> abstractMarshaller) throws JAXBException,
			UnknownHostException, IOException {
		try {
			sendResult(data, abstractMarshaller);
		} catch (EmptyHLSMessageException e) {
			LOGGER.log(Level.WARNING, "Unable to send results to HL7. Marshaller returned no message.");
		}
	}

	@Override
	public void sendResult(final DataManagementUpdateInfo data,
			AbstractFmlaMarshaller<DataManagementUpdateInfo> marshaller) throws JAXBException, UnknownHostException,
			IOException, EmptyHLSMessageException {
		// Repeats the lookup and the block check so that callers of sendResult itself are also
		// gated. Through sendResults, this means the isolate is fetched again for each message.
		Isolate isolate = getIsolate(data);
		if (shouldBlockIsolateUpload(isolate)) {
			return;
		}
		FMLAMessage mm = new FMLAMessageImpl();
		mm.setMessageType(marshaller.getMessageType());
		mm.setMessageVersion(marshaller.getMessageVersion());
		String msgString = marshaller.marshal(data);
		// A null or empty marshal result becomes EmptyHLSMessageException, and nothing is sent.
		if (msgString != null && !msgString.isEmpty()) {
			mm.setContent(msgString);
			hlsMessageSender.sendHL7Message(mm);
			LOGGER.fine("DataManagementUpdateInfo Results successfully sent.");
		} else {
			throw new EmptyHLSMessageException(new SystemMessage(HlsSystemMessageCode.UNABLE_TO_SEND_RESULTS));
		}
	}

	private void addAlarm(final SystemMessage systemMessage) {
		// Every alarm raised in this class uses severity 2.
		addAlarm(systemMessage, 2);
	}

	private void addAlarm(final SystemMessage systemMessage, final int alarmSeverity) {
		// A failure to record the alarm is only logged, so alarm problems never escape the send
		// paths.
		try {
			alarmBS.addHlsAlarm(systemMessage, alarmSeverity);
		} catch (UnableToAddBSException e) {
			LOGGER.log(Level.WARNING, "Could not add an alarm.", e);
		}
	}

	/**
	 * @param alarmBS
	 *            the alarmBS to set
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	@Override
	public void queryBySpecimenId(String specimenId) {
		queryForWork("WOS", specimenId, null);
	}

	@Override
	public void queryBySpecimenIdIsolateNumber(String specimenId, String isolateNumber) {
		queryForWork("WOS_BY_ISOLATE", specimenId, isolateNumber);
	}

	/**
	 * Unlike result messages, the query message gets no type or version set. createQueryRequest
	 * runs outside the try, so its exceptions reach the caller, while failures after it become an
	 * UNABLE_TO_SEND_QUERY_MESSAGE alarm. For a specimen-only query the alarm text reads like
	 * "S1-null".
	 */
	public void queryForWork(String queryType, String specimenId, String isolateNumber) {
		AbstractFmlaMarshaller<FmlaitAnyAnyRequestXT> queryRequestMarshaller = hlsMarshallerFactory
				.getQueryRequestMarshaller();
		FmlaitAnyAnyRequestXT request = queryRequestMarshaller.createQueryRequest(queryType, specimenId, isolateNumber);
		String msgContent = "";
		try {
			msgContent = queryRequestMarshaller.marshal(request);
			FMLAMessage message = new FMLAMessageImpl();
			message.setContent(msgContent);
			hlsMessageSender.sendHL7Message(message);
			LOGGER.fine("Query request sent.");
		} catch (Throwable e) {
			LOGGER.log(Level.WARNING, "Error sending query request via HL7.", e);
			addAlarm(new SystemMessage(HlsSystemMessageCode.UNABLE_TO_SEND_QUERY_MESSAGE,
					new Serializable[] { queryType, specimenId + "-" + isolateNumber }));
		}
	}

	/**
	 * @param hlsMessageSender
	 *            the hlsMessageSender to set
	 */
	public void setHlsMessageSender(HlsMessageSender hlsMessageSender) {
		this.hlsMessageSender = hlsMessageSender;
	}
	
	protected void convertEncodingsUsingHlsMappings(final DataManagementUpdateInfo data) {
		// A null data is skipped; otherwise both ID and AST results are rewritten in place by the
		// resolver.
		if (data == null) {
			return;
		}
		hlsCodeResolver.resolveIdResult(data.getIdResults());
		hlsCodeResolver.resolveAstResult(data);
		LOGGER.info("Completed HL7 translation for drug and organism ");
	}
	
	private void udpateIsolateUploadTimeStamp( Isolate isolate) {
	
		if (isolate == null) {
			LOGGER.log(Level.WARNING, "Cannot update the isolate with sent to LIS timestamp. ");
			return;
		}
		
			isolate.setLastUploadTime(new Date());
		
	}
	
	/**
	 * With no isolate id this returns null, which shouldBlockIsolateUpload treats as not blocked.
	 */
	protected Isolate getIsolate(final DataManagementUpdateInfo data) {
		if (data != null && data.getIsolateId() != null) {
			return isolateBS.getIsolate(data.getIsolateId().longValue());
		}
		return null;
	}
	
	protected boolean shouldBlockIsolateUpload(Isolate isolate){
		// A null isolate is never blocked; otherwise IsolateBS.validateIsolateUpload decides.
		return isolate != null && ! isolateBS.validateIsolateUpload(isolate);
	}
	
	protected void updateAssaySentResultStatus(Isolate isolate) {
		
		// Requires a non-null isolate; every assay on it is flagged.
		for ( Assay assay : isolate.getAssays()) {
			assay.setSentToLIS(true);
		}
		 
	}

	/**
	 * The two checks compare the message type case-insensitively; any other type, or a null
	 * marshaller, yields "".
	 */
	private String getSendResultType(AbstractFmlaMarshaller<DataManagementUpdateInfo> abstractMarshaller) {
		String resultType = "";
		if (abstractMarshaller != null
				&& abstractMarshaller.getMessageType().equalsIgnoreCase("fmlait_any_fmlait_IdentResult")) {

			resultType = "ID";
		}
		if (abstractMarshaller != null
				&& abstractMarshaller.getMessageType().equalsIgnoreCase("fmlait_any_fmlait_AstResult")) {

			resultType = "AST";
		}
		return resultType;
	}

	private String getAccessionNumber(DataManagementUpdateInfo data) {
		return getSpecimenId(data) + "-" + getIsolateNumber(data);
	}

	private String getIsolateNumber(DataManagementUpdateInfo data) {
		String isolateNumber = "";
		if (
			data != null &&
			data.getIdResults() != null &&
			data.getIdResults().getResult() != null
		) {
			// Assumes that the ID result object is an IDTestResultInfo, because the cast throws
			// otherwise.
			isolateNumber = ((IDTestResultInfo) data.getIdResults().getResult()).getIsolateNumber();
		}
		return isolateNumber;
	}

	private String getSpecimenId(DataManagementUpdateInfo data) {
		String labId = "";
		if (
			data != null &&
			data.getCultureInfo() != null
		) {
			labId = data.getCultureInfo().getId();
		}
		return labId;
	}

	/**
	 * @param isolateBS
	 *            the isolateBS to set
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * @param hlsCodeResolverBSImpl
	 *            the hlsCodeResolverBSImpl to set
	 */
	public void setHlsCodeResolver(HlsCodeResolverBSImpl hlsCodeResolverBSImpl) {
		this.hlsCodeResolver = hlsCodeResolverBSImpl;
	}
}
