package com.melvetor.ren.bs.cassette;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.hibernate.Query;

/**
 * This class manages both the generating of the Non-QC Alarm and the detecting of
 * the QC isolates in REN.
 * A non-QC alarm is generated when cards are scheduled to be tested whose lot
 * contains no QC isolate.
 *
 */
public class NonQcAlarmUtility  {
    
    /** The Constant CARD_DETAILS_KEY. */
    static final String CARD_DETAILS_KEY = "cardDetails";
    
    /** The Constant ALARM_NON_QC_ISOLATE. */
    private static final String ALARM_NON_QC_ISOLATE = "alarmnonqcisolate";

    /** The Constant Logger. */
    private static final CommonLogger logger = new CommonLogger(NonQcAlarmUtility.class);

    /** The Constant TRANSLATOR_CONTEXT.  */
    static final ManualResourceContext TRANSLATOR_CONTEXT =
    		new ManualResourceContext("bs.cassette", "NonQcAlarmUtility");

    /** The translator. */
    private Translator translator;
 
    /** The general config bs. */
    private GeneralConfigBS generalConfigBS;
    
    /** The alarm bs. */
    private AlarmBS alarmBS;
    
    /**
     * Instantiates a new non qc alarm utility.
     */
    public NonQcAlarmUtility() {
        // Taken once at construction; tests can replace it through setTranslator.
        this.translator = TranslatorFactory.getInstance().getTranslator();
    }
   
    /**
     * Validate if the given list of Isolates generates a Non-QC Alarm and send the alarm
     * if needed.
     * 
     * @param isolates the list of isolate definitions to verify
     * @throws UnableToAddBSException - Exception while the alarm add is called
     */
    public void validateIsolatesForNonQC(List<IsolateDefinition> isolates) throws UnableToAddBSException {
        // The flag is read on every call. When it is off, no barcode is parsed and no lot query
        // runs.
        boolean enableAlarmNonQcIsolates = generalConfigBS.isEnableAlarmNonQcIsolates();
        
        if (enableAlarmNonQcIsolates) {
            List<String> cards = getNonQcCards(isolates);
            addAlarm(cards);
        }
    }

    /**
     * Validate if the given set of Isolates (same cassette) generates a Non-QC Alarm
     * and send the alarm if needed.
     * 
     * @param isolates the set of Isolates (cassette)
     * @throws UnableToAddBSException - Exception while the alarm add is called
     */
    public void validateIsolatesForNonQC(Collection<Isolate> isolates) throws UnableToAddBSException {
        boolean enableAlarmNonQcIsolates = generalConfigBS.isEnableAlarmNonQcIsolates();
        
        if (enableAlarmNonQcIsolates) {
            List<String> cards = getNonQcCards(isolates);
            addAlarm(cards);
        }
    }

    /**
     * Add alarm.
     * 
     * @param cards the non qc cards
     * @throws UnableToAddBSException - Exception while the alarm add is called
     */
    protected void addAlarm(List<String> cards) throws UnableToAddBSException {
        // An empty list raises no alarm. Otherwise the message is the translated header followed
        // by every card detail in list order, with no separator added here.
        if (!cards.isEmpty()) {
        	String msg = translator.getText(TRANSLATOR_CONTEXT, ALARM_NON_QC_ISOLATE);
    		for (String card : cards) {
    			msg += card;
    		}
    		alarmBS.addAlarm(1, "", msg);
        }
    }

    /**
     * Creates the error message for the user with the cards bar codes not QC tested
     * @param isolates the cassette isolates
     * @return the NonQc cards details 
     */
    protected List<String> getNonQcCards(List<IsolateDefinition> isolates) {
        // The two sets cache lot verdicts for the whole call, so each lot is queried at most once.
        // A lot without QC still adds one entry per card: three cards of such a lot give one query
        // and three entries.
        Set<String> testedLotNumbers = new HashSet<String>();
        Set<String> noQcLotNumbers = new HashSet<String>();
        List<String> list = new ArrayList<String> ();

        for (IsolateDefinition isolate : isolates) {
            // The accession text is lab id, hyphen, isolate number; lab id "A12" and isolate 3
            // give "A12-3".
            String accessionNum = isolate.getLabId() + "-" + isolate.getIsolateNumber();
            for (TestInfo info : isolate.getTests()) {
                String barcode = info.getBarcode().getBarcode();
                String cardName = info.getCardName();
                verifyBarcodeAndAddToListIfNonQC(barcode, cardName, accessionNum, list, testedLotNumbers, noQcLotNumbers);
            }
        }
        return list;
    }

    /**
     * Creates the error message for the user with the cards bar codes not QC tested.
     * 
     * @param isolates the cassette isolates
     * @return the NonQc cards details 
     */
    protected List<String> getNonQcCards(Collection<Isolate> isolates) {
        Set<String> testedLotNumbers = new HashSet<String>();
        Set<String> noQcLotNumbers = new HashSet<String>();
        List<String> list = new ArrayList<String> ();
        for (Isolate isolate : isolates) {
            String accessionNum = isolate.getAccessionNumber();
            for (Assay assay : isolate.getAssays()) {
                String barcode = assay.getBarCode();
                String cardName = assay.getCardDefinition().getCardName();
                verifyBarcodeAndAddToListIfNonQC(barcode, cardName, accessionNum, list, testedLotNumbers, noQcLotNumbers);
            }
        }
        return list;
    }

    /**
     * Returns true if the lot of every assay of the Isolate contains QC isolates.
     * 
     * @param isolate the Isolate
     * @return true if QC was performed for all the Isolate's lots, otherwise false
     */
    public boolean isQcPerformedForIsolate(Isolate isolate) {
        for (Assay assay : isolate.getAssays()) {
        	String lotNumber = null;
            String barcode = assay.getBarCode();
            try {
            	// An unparsable barcode counts as not QC'd. The loop stops at the first lot
            	// without QC, and an isolate with no assays returns true.
            	CardBarCode cbc = new CardBarCode(barcode);
            	lotNumber = cbc.getLotNumber();
            } catch (Exception e) {
            	logger.log(Level.SEVERE, "Invalid barcode: " + barcode, e);
        		// really should never occur 
                return false;
            }
            if (!isLotContainQCIsolates(lotNumber)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method will check if the lot was already tested and, if not, whether it
     * contains QC isolates; the lists are updated accordingly.
     * 
     * @param barcode the barcode of the card
     * @param cardName the card name
     * @param accessionNum the isolate number
     * @param list the general tested lot list
     * @param testedLotNumbers the tested lot numbers
     * @param noQcLotNumbers the no qc lot numbers
     */
    protected void verifyBarcodeAndAddToListIfNonQC(String barcode, String cardName, String accessionNum, List<String> list, Set<String> testedLotNumbers, Set<String> noQcLotNumbers) {
        String lotNumber = null;
        try {
            CardBarCode cbc = new CardBarCode(barcode);
            lotNumber = cbc.getLotNumber();
        } catch (Exception e) {
            // really should never occur
            logger.log(Level.SEVERE, "Invalid barcode: " + barcode, e);
            // Falls back to the whole barcode as the lot key. The cache and the count query then
            // work on the raw barcode, and the card is still reported if nothing matches.
            lotNumber = barcode;
        }
        // Lots already known to hold QC are skipped before any other check.
        if (testedLotNumbers.contains(lotNumber)) {
            // bar code was already verified, get the next
            return;
        }
        // The set test comes first, so a lot already found without QC is not queried again while
        // its card is still added.
        if (noQcLotNumbers.contains(lotNumber) || !isLotContainQCIsolates(lotNumber)) {
            String card = translator.getText(TRANSLATOR_CONTEXT, CARD_DETAILS_KEY,
                    new Object[]{cardName, lotNumber, accessionNum});
            noQcLotNumbers.add(lotNumber);
            list.add(card);
            logger.log(Level.INFO, "!Barcode: " + barcode + " QC Not Found");
         } else {
            testedLotNumbers.add(lotNumber);
        }
    }
 
    
    /**
     * Detects if a given lot contains any QC isolates.
     * 
     * @param lotNumber the lot number
     * @return true, if the given lot number contains a QC isolate, otherwise false
     */
    protected boolean isLotContainQCIsolates(String lotNumber) {
        // Needs a Hibernate session bound to the current context. The named query is looked up on
        // each call.
        Query q = HibernateUtil.getCurrentSession().getNamedQuery("NonQcAlarmUtility.getCountQCIsolatesForLotNumber");
        // The trailing % wildcard turns the lot number into a prefix pattern for the query
        // parameter.
        q.setString(0, lotNumber + "%");
        Object count = q.uniqueResult();
        // The count is compared as text, so any numeric result type works. Only an exact "0" means
        // no QC isolate, and a null result throws.
        return (!count.toString().equals("0"));
    }

    /**
     * Set the General Configuration BS.
     * 
     * @param generalConfigBS - the General Configuration BS
     */
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     *  Set the Alarm BS. 
     *  
     * @param alarmBS - the Alarm BS
     */
    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    /**
     * Overrides default Translator (allows mock for test help)
     * 
     * @param translator - a Translator instance
     */
    protected void setTranslator(Translator translator) {
    	this.translator = translator;
    }

}
