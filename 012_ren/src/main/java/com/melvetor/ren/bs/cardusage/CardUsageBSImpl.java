package com.melvetor.ren.bs.cardusage;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.date.StartEndDateUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cardusage.CardUsage;
import com.melvetor.ren.domain.cardusage.CardUsageDA;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;
import java.util.List;

/**
 * Records one card usage row per assay and purges old rows at end of day. The data access objects
 * are injected through the setters and must be set before use.
 */
public class CardUsageBSImpl extends RenBaseBS implements CardUsageBS {

	private static final CommonLogger logger = new CommonLogger(CardUsageBSImpl.class);
	private CardUsageDA cardUsageDA;
	private GeneralConfigurationDA generalConfigurationDA;
	
	@Override
	public List<CardUsageVO> getCardUsageDetailsVOsByCriteria(CardUsageSearchCriteriaVO searchCriteriaVO) {
		return cardUsageDA.getCardUsageVOsByCriteria(CardUsageReportTypeEnum.DETAILS_WITH_SUMMARY_REPORT, searchCriteriaVO);
	}

	@Override
	public List<CardUsageVO> getCardUsageSummaryVOsByCriteria(CardUsageSearchCriteriaVO searchCriteriaVO) {
		return cardUsageDA.getCardUsageVOsByCriteria(CardUsageReportTypeEnum.SUMMARY_REPORT, searchCriteriaVO);
	}

	/*
	 * Create a card usage row in the db, if usage not recorded already,
	 * based on the information in the assay object provided. No card usage rows 
	 * are created if the general configuration of optional cards usage is set to "None".
	 */
	@Override
	public void recordCardUsage(Assay assay) {

		// The retention setting is checked before anything else, so with NONE no assay is even
		// inspected. internalRecordCardUsage is public and does not check this setting.
		if (CardUsageRetentionEnum.NONE.equals(generalConfigurationDA.getSingleInstance().getCardUsageRetention())) return;
		
		this.internalRecordCardUsage(assay);
	}

	/**
	 *  Create a card usage row in the db, if usage not recorded already, based on the
	 *  information in the assay object provided. No card usage rows are created for virtual 
	 *  assays. The card usage row is flagged as QC for a QC isolate.
	 * 
	 * @param assay
	 * @return number of card usage rows created (0 or 1)
	 */
	public int internalRecordCardUsage(Assay assay) {

		if (assay == null) return 0;  //for safety measure
		
		//We do not record card usage for virtual assays
		if (CassetteTypeEnum.VIRTUAL.equals(assay.getCassetteType())) return 0;

		//Scanned assays without a cassette are not recorded
		if (assay.getCassette() == null && CardStatusEnum.SCANNED.equals(assay.getCardStatus())) return 0; 
		
		//we do not save card usage when assays are tested on a cassette in loading or unreconciled status
		if (assay.getCassette() != null && (CassetteStatusEnum.LOADING.equals(assay.getCassette().getStatus()) || CassetteStatusEnum.UNRECONCILED.equals(assay.getCassette().getStatus()))) return 0;
		
		// An assay with no isolate counts as non-QC.
		boolean isQC = assay.getIsolate() != null && assay.getIsolate().isQCIsolate();

		// At most one row per assay id. An existing row only gets its QC flag and tested date
		// refreshed, and the method still returns 0. No save call is made for that update.
		CardUsage cardUsage = cardUsageDA.getByAssayId(assay.getId());
		if (cardUsage != null){
			//if the card usage already exists for this assay id, update the QC flag if it has changed
			if (isQC != cardUsage.isQc()){
				cardUsage.setQc(isQC);
			}
			this.setTestedDate(assay, cardUsage);
			return 0;
		}
		
		cardUsage = new CardUsage();
		cardUsage.setAssayId(assay.getId());
		cardUsage.setBarCode(assay.getBarCode());
		
		RenCardDefinition cardDefinition = assay.getCardDefinition(); 
		if(cardDefinition != null) {
		cardUsage.setCardName(cardDefinition.getCardName());
		cardUsage.setCardType(cardDefinition.getCardType());
		}
		
		// The cassette's instrument comes first. The assay's own instrument is used when there is
		// no cassette or the cassette has no instrument. Without either, the instrument fields
		// stay unset.
		Instrument instrument = assay.getCassette() != null ? assay.getCassette().getInstrument() : null;
		if(instrument == null) instrument = assay.getInstrument();
		if(instrument != null) {
			cardUsage.setInstrumentName(instrument.getName());
			cardUsage.setInstrumentSerialNumber(instrument.getSerialNumber());
		}
		
		cardUsage.setQc(isQC);
		
		// Both helpers run before save, so the row is stored with its lot number and date already
		// filled.
		this.setLotNumber(assay, cardUsage);
		this.setTestedDate(assay, cardUsage);
		
		cardUsageDA.save(cardUsage);
		
		return 1;
	}
	
	/**
	 * Only fills an empty lot number. If the bar code cannot be parsed, a warning is logged and
	 * the row is still saved without a lot number.
	 */
	private void setLotNumber(Assay assay, CardUsage cardUsage){
		// The lot number is taken from the card bar code, if it can be parsed
		if (cardUsage.getLotNumber() == null){

			try {
				CardBarCode cbc = new CardBarCode(assay.getBarCode());
				cardUsage.setLotNumber(cbc.getLotNumber());
			} catch (InvalidCardBarcodeException e) {
				logger.warning("recordCardUsage", "Could not provide lot number for card usage report.", e);
			}
		}
	}
	
	/**
	 * A date that is already set is replaced only by a different first read time. The cassette
	 * creation date and the current-date fallbacks never overwrite an existing value.
	 */
	private void setTestedDate(Assay assay, CardUsage cardUsage){
		//Prefer the first read time, then the cassette creation date, then the current date.
		if (cardUsage.getTestedDate() == null) {
			if (assay.getFirstReadTime() != null) cardUsage.setTestedDate(assay.getFirstReadTime());
			
			else if (assay.getCassette() != null && assay.getCassette().getCreationDate() != null){
				cardUsage.setTestedDate(assay.getCassette().getCreationDate());
			}
				
			else cardUsage.setTestedDate(new LocalizedDate());
		}
		else if (assay.getFirstReadTime() != null && !assay.getFirstReadTime().equals(cardUsage.getTestedDate())){
			cardUsage.setTestedDate(assay.getFirstReadTime());
		}
	}

	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws BSException {
		logger.info("endOfDayProcessing", "Processing the " + workspace + " workspace");
		// Only the ACTIVE workspace is purged, INACTIVE is a no-op, and any other value throws. A
		// null workspace fails here with a NullPointerException.
		if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
			
			CardUsageRetentionEnum cardUsageRetention = generalConfigurationDA.getSingleInstance().getCardUsageRetention();
			// Each branch moves this cutoff back to the start of a full period. For example,
			// ONE_MONTH asks for the beginning of the previous full month.
			Date date = new Date();
			
			if( CardUsageRetentionEnum.ONE_WEEK.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullWeek(date);
			} else if( CardUsageRetentionEnum.ONE_MONTH.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullMonth(date, 1);
			} else if( CardUsageRetentionEnum.THREE_MONTHS.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullMonth(date, 3);
			} else if( CardUsageRetentionEnum.SIX_MONTH.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullMonth(date, 6);
			} else if( CardUsageRetentionEnum.ONE_YEAR.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullYear(date, 1);
			} else if( CardUsageRetentionEnum.THREE_YEARS.equals(cardUsageRetention)){
				date = StartEndDateUtil.getBeginningOfPreviousFullYear(date, 3);
			} else {
				//any other retention: delete all rows up to the end of the current day
				date = StartEndDateUtil.getEndingTimeOfDate(date);
			}
			
			logger.info("endOfDayProcessing", "Card usage clean up, Retention: "+cardUsageRetention.getCode()+" - deleting rows after " + date);
			
			// Returns the number of rows removed, which is only used for logging.
			int deletedCount = cardUsageDA.deleteBefore(date);
			
			logger.info("endOfDayProcessing", "Card usage clean up, total rows deleted: "+deletedCount);
			
		} else if (workspace.equals(DataWorkspaceEnum.INACTIVE)) {
			// Do nothing
		} else
			throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
	}
	
	public void setCardUsageDA(CardUsageDA cardUsageDA) {
		this.cardUsageDA = cardUsageDA;
	}

	public void setGeneralConfigurationDA(GeneralConfigurationDA generalConfigurationDA) {
		this.generalConfigurationDA = generalConfigurationDA;
	}
}
