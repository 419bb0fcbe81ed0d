/*
 * Knowledge-base lookups that the card definition session depends on. These are: checking whether
 * a card code exists, validating a drug code for a card type, building well details from barcode
 * #1 and the drug barcodes, deriving antibiotic well info from those wells, and producing deduced
 * drug summaries.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.value.astmaintenance.AntibioticWellInfo;
import com.melvetor.ren.common.value.astmaintenance.DrugSummary;
import com.melvetor.ren.common.value.astmaintenance.WellDetail;

import java.util.List;

// Strategy pattern to access KB
public interface DataAccessStrategy {
	AntibioticWellInfo[] calculateAntibioticWellInfo(WellDetail[] antibioticList);
	WellDetail[] extractDrugData(Entry1Barcode code1, List<EntryDrugBarcode> drugCodesList) throws SystemException, InvalidBarcodeException;
	/**
	 * The session passes the card class's drug database identifier as cardType. A false result
	 * makes the session reject the barcode.
	 */
	boolean validateDrugForBarcode(int drugCode, String cardType) throws SystemException, InvalidBarcodeException;
	boolean cardExists(String cardCode) throws SystemException;
	DrugSummary[] getDeducedDrugs(Entry1Barcode code1, List<EntryDrugBarcode> drugBarcodes) throws SystemException;
}
