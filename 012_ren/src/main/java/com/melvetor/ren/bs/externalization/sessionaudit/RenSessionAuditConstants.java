/*
 * String keys for additional isolate audit data, also gathered into one array in the order
 * accession number, card bar code, card name.
 */
package com.melvetor.ren.bs.externalization.sessionaudit;

public interface RenSessionAuditConstants {

	String ISOLATE_ACCESSION_NUMBER = "IsolateAccessionNumber";
	String CARD_BAR_CODE = "CardBarCode";
	String CARD_NAME = "CardName";

	String[] ISOLATE_ADDITIONAL_DATA_KEYS = { ISOLATE_ACCESSION_NUMBER, CARD_BAR_CODE, CARD_NAME };
}
