/*
 * Fills the report's translation context with the header's message arguments: first the system
 * summary, then the isolate summary, then the AST card rows. Each value set is added under a
 * dot-prefixed key as an Object array. The card section uses virtual or real keys depending on the
 * data's origin and batch name. A null date becomes an empty string, and a null card list becomes
 * one placeholder row.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfoIF;
import com.melvetor.ren.misc.VirtualIsolateReportHelper;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class AESDetailReportHeaderTranslationPreparer implements  TranslationPreparerIF,AESDetailReportConstants{

    private static final Logger logger = Logger.getLogger(AESDetailReportHeaderTranslationPreparer.class.getName());

	@Override
	public void prepareTranslation(ReportTranslationContextIF context,AESDetailReportInfoIF data){
		prepareSystemSummary(context,data);
		prepareIsolateSummary(context,data);
		prepareVirtualCardInfo(context,data);
	}

	private void prepareSystemSummary(ReportTranslationContextIF context,AESDetailReportInfoIF data){
        context.addArguments(".customerID",new Object[]{data.getCustomerNumber()});
        context.addArguments(".systemNumber",new Object[]{data.getSystemNumber()});
        context.addArguments(".printedBy",new Object[]{data.getRequesterId()});

        // The printed stamp is the moment of preparation, taken from the default calendar and
        // localized, not a time carried in the data.
        context.addArguments(".printed",new Object[]{getDateString(Calendar.getInstance().getTime())});
	}

    private void prepareVirtualCardInfo(ReportTranslationContextIF context,
                                        AESDetailReportInfoIF data) {

    	logger.info("Origin: " + data.getOrigin());
    	logger.info("Batch name: " + data.getBatchName());
		VirtualIsolateReportHelper reportHelper = new VirtualIsolateReportHelper();
		boolean isVirtual = reportHelper.isVirtualMode(data.getOrigin(), data.getBatchName());
		List<GeneralCardInfo> astCards = data.getAstCards();

		// The -1 only marks a null list in the log line below; the card arguments themselves are
		// handled by addCardParams.
		int astCardsSize = astCards != null ? astCards.size() : -1;

		logger.info("Preparing " + (isVirtual ? "virtual" : "real") + " data for card count: " + astCardsSize);

		// Virtual mode adds origin and batch arguments and writes the cards under
		// .virtualCardDetail; otherwise only .cardDetail is filled, so card rows land under just
		// one of the two keys.
		if(isVirtual){
	        context.addArguments(".virtualCardOrigin",new Object[]{data.getOrigin()});
	        context.addArguments(".virtualCardBatch",new Object[]{data.getBatchName()});
	        addCardParams(context,".virtualCardDetail",astCards);
		} else{
			addCardParams(context,".cardDetail",astCards);
		}

	}

	/**
	 * Adds one four-value argument set per card, in list order: card name, bar code, instrument
	 * serial number and instrument name. An empty list adds nothing.
	 */
	public void addCardParams(ReportTranslationContextIF context, String key,
			List<GeneralCardInfo> cards){
		if(cards != null){
			for(GeneralCardInfo card: cards){
                context.addArguments(key,new Object[]{
                        	card.getCardName(),card.getBarCode(),
                        	card.getInstSerialNumber(),
                        	card.getInstName()
                        	});
            }
        } else {
        	logger.finer("cards list is null, probably a pre-8.01 long term storage isolate NDU'ed to 8.01.");
            // A null list still yields exactly one row, with a question-mark placeholder in each
            // of the four positions.
            context.addArguments(key,new Object[]{ "???","???", "???", "???"});
		}
	}

	private void prepareIsolateSummary(ReportTranslationContextIF context,AESDetailReportInfoIF data){
        context.addArguments(".accessionNumber",new Object[]{data.getLabID(),data.getIsolateNumber()});
        String dateTested = getDateString(data.getDateTested());
        context.addArguments(".dateTested",new Object[]{dateTested});
        // 1 when hasOrganism holds, otherwise 0; it is the first argument, ahead of the organism
        // name, the probability as a string and the alternate label.
        Integer hasOrg = hasOrganism(data)? new Integer(1): new Integer(0);
        context.addArguments(".selectedOrganism",new Object[]{
            	hasOrg,data.getSelectedOrganismName(),
            	String.valueOf(data.getPctProbability()),
            	data.getAlternateOrganismLabel()
            	});
        context.addArguments(".idConfidence",new Object[]{data.getIDConfidence()});

        // Two arguments: the numeric selector from getChoiceForAESConfidence, then the confidence
        // value itself.
        context.addArguments(".aesConfidence",new Object[]{getChoiceForAESConfidence(data.getAESConfidence()),data.getAESConfidence()});
	}

    /**
     * A null date yields an empty string instead of a localized date.
     */
    protected String getDateString(Date date){
        String dateString = "";
        if(date != null)  dateString = IDateTime.localizeDTime(date);
        return dateString;
    }
    /**
     * Maps UNEXPERTIZED to 1, INCONSISTENT to 2 and CORRECTED to 3; any other value, null
     * included, gives 0, because each comparison calls equals on the constant.
     */
    private Integer getChoiceForAESConfidence(RenAesConfidence confidence){

        int choice=0;
        if(RenAesConfidence.UNEXPERTIZED.equals(confidence)) {
            choice=1;
        } else if(RenAesConfidence.INCONSISTENT.equals(confidence)) {
            choice=2;
        } else  if(RenAesConfidence.CORRECTED.equals(confidence)) {
            choice=3;
        }
        return new Integer(choice);
    }
    /**
     * True only for a name that is non-null and not blank after trimming, with a probability above
     * zero; a name made only of spaces gives false.
     */
    private boolean hasOrganism(AESDetailReportInfoIF data){
    	return data.getSelectedOrganismName() != null
		   && data.getSelectedOrganismName().trim().length() > 0
		   && data.getPctProbability() > 0;
    }
}
