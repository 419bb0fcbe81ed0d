/*
 * Builds the texts that describe a card's state. One method joins mapping-status codes into a code
 * string. The other builds a message from the translated text of the card status, looked up
 * through the translator under "cardStatus." plus the status code, followed by each mapping
 * status's own localized text. No state is kept between calls.
 */
package com.melvetor.ren.reporting.util;

import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;

import java.util.List;

/**
 * Builds the status texts of a card: its card status and the reasons it could not be mapped
 * from a SCS cassette.
 */
public class CardMsgUtil {

	/** Delimiter of the texts of a status message. */
	public static final String DEFAULT_DELIMITER = ", ";

	/** Put before each SCS mapping status code. */
	public static final String CODE_SEPARATOR = "-";

	/**
	 * @param statuses the SCS mapping statuses of a card
	 * @return their codes, each preceded by "-" (e.g. "-DUPLICATE"), "" when there are none
	 */
	public String composeCode(List<SCSMappingStatusEnum> statuses) {
		StringBuilder code = new StringBuilder();
		// A null or empty list gives "". For statuses with codes A and B the result is "-A-B": the
		// separator comes before every code, including the first.
		if (statuses != null) {
			for (SCSMappingStatusEnum status : statuses) {
				code.append(CODE_SEPARATOR).append(status.getCode());
			}
		}
		return code.toString();
	}

	/**
	 * @param cardStatus the card status, may be null
	 * @param statuses the SCS mapping statuses, may be null
	 * @return the localized texts of the card status and of the statuses, delimited by ", "
	 */
	public String composeMessage(CardStatusEnum cardStatus, SCSMappingStatusEnum[] statuses) {
		return composeMessage(cardStatus, statuses, DEFAULT_DELIMITER);
	}

	/**
	 * @param cardStatus the card status, may be null
	 * @param statuses the SCS mapping statuses, may be null
	 * @param delimiter what separates the texts
	 * @return the localized texts of the card status and of the statuses
	 */
	public String composeMessage(CardStatusEnum cardStatus, SCSMappingStatusEnum[] statuses, String delimiter) {
		StringBuilder message = new StringBuilder();
		if (cardStatus != null) {
			message.append(TranslatorFactory.getInstance().getTranslator().getText(CardMsgUtil.class, "cardStatus." + cardStatus.getCode()));
		}
		if (statuses != null) {
			for (SCSMappingStatusEnum status : statuses) {
				// The delimiter only ever goes between texts, never first. With no card status and
				// statuses X and Y the result is "textX, textY", and with both arguments null it
				// is "".
				if (message.length() > 0) {
					message.append(delimiter);
				}
				message.append(status.getLocalizedText());
			}
		}
		return message.toString();
	}
}
