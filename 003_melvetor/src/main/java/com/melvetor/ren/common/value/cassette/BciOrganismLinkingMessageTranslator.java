/*
 * Picks a message key from a card's validity, expiry and mismatch flags and has the shared
 * Translator fill it in, using the "client.share" resource context. Organism flags give one of
 * three keys or an empty string, while offline test flags always give one of three keys.
 * createOfflineResultDescription applies the offline rules to an isolate and prefers any download
 * error text.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;

/**
 * Turns a set of message types into the appropriate message.
 */
public class BciOrganismLinkingMessageTranslator {

	/**
	 * Resource keys looked up in the context below. Organism keys get the organism short name as
	 * their one argument, and offline keys get the test value.
	 */
	private final static String ORGANISM_GENERIC_PROBLEM = "organismProblem";
	private final static String ORGANISM_MISMATCH = "organismMismatch";
	private final static String ORGANISM_WRONG_CARD_CLASS = "organismWrongCardClass";
	private final static String ORGANISM_TOO_OLD = "organismToolOld";
	
	private final static String OFFLINE_RESULT_MISMATCH = "offlineResultMismatch";
	private final static String OFFLINE_TEST_WRONG_CARD_CLASS = "offlineTestWrongCardClass";
	private final static String OFFLINE_TEST_TOO_OLD = "offlineTestToolOld";
	
	private final ManualResourceContext context = new ManualResourceContext(
	            "client.share", "BciOrganismLinkingMessageTranslator");

	/**
	 * The order sets precedence: an invalid card class wins over expiry, and expiry wins over
	 * mismatch. So isValid=false with isExpired=true yields the wrong-card-class key.
	 */
	private String getOrganismMessagePattern(boolean isValid, boolean isExpired, boolean isMismatch) {
		if (!isValid) {
			return ORGANISM_WRONG_CARD_CLASS;
		} 
		if (isExpired) {
			return ORGANISM_TOO_OLD;
		}
		if (isMismatch) {
			return ORGANISM_MISMATCH;
		}
		// No problem found; getOrganismMessage turns this into an empty string instead of calling
		// the translator.
		return null;
	}
	
	/**
	 * Passes isMismatch as true, so a valid, unexpired organism still gets the mismatch message.
	 */
	public String getOrganismMessage(boolean isValid, boolean isExpired, String organismShortName) {
		return getOrganismMessage(isValid, isExpired, true, organismShortName);
	}

	public String getGenericOrganismMessage() {
        Translator translator = TranslatorFactory.getInstance().getTranslator();
        return translator.getText(context, ORGANISM_GENERIC_PROBLEM);
	}

	public String getOrganismMessage(boolean isValid, boolean isExpired, boolean isMismatch, String organismShortName) {
		String organismMsgPattern = getOrganismMessagePattern(isValid, isExpired, isMismatch);
		String ret;
		if (organismMsgPattern != null)
		{
			Translator translator = TranslatorFactory.getInstance().getTranslator();
            ret = translator.getText(context, organismMsgPattern, new Object[] {organismShortName});
		} else {
			ret = "";
		}
		return ret;
		
	}

	/**
	 * Unlike the organism case, there is no "no problem" result: a valid, unexpired test falls
	 * through to the mismatch key.
	 */
	private String getOfflineMessagePattern(boolean isValid, boolean isExpired) {
		if (!isValid) {
			return OFFLINE_TEST_WRONG_CARD_CLASS;
		}
		if (isExpired) {
			return  OFFLINE_TEST_TOO_OLD;
		}
		return OFFLINE_RESULT_MISMATCH;
	}
	
	public String getOfflineTestMessage (boolean isValid, 
    								boolean isExpired, String offlineTestCode) {
		String offlineMsgPattern  = getOfflineMessagePattern(isValid, isExpired);
		Translator translator = TranslatorFactory.getInstance().getTranslator();
        return translator.getText(context, offlineMsgPattern, new Object[] {offlineTestCode});
	}

	/**
	 * A download error takes precedence, and its toString() text is returned. Otherwise a message
	 * is built only for a discrepant, expired or invalid offline result; the result is empty when
	 * there is no offline result or none of these holds.
	 */
	public String createOfflineResultDescription(
			BciDownloadOfflineTest info, IsolateInfo isolateInfo) {
		String returnStr = "";
		if (info.hasDownloadError()) {
			returnStr = info.getDownloadError().toString();
		} else {
			BCIOfflineResultInfo bciOfflineResultInfo = isolateInfo.getBciOfflineResultInfo();
			if (bciOfflineResultInfo != null) {
				boolean isValid = bciOfflineResultInfo.isValid();
				boolean isExpired = bciOfflineResultInfo.isExpired();
				if (bciOfflineResultInfo.isDiscrepant() || isExpired || !isValid) {
					String offlineTestResult = bciOfflineResultInfo
					.getOfflineResultInfo().getTestValue();
					returnStr = getOfflineTestMessage(isValid,	isExpired,	offlineTestResult);
				}
			} 
		}
		return returnStr;
	}
}
