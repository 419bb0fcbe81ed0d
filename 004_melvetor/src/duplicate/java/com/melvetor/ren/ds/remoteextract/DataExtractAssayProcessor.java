package com.melvetor.ren.ds.remoteextract;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.WellMapUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.misc.RawDataHelper;
import com.melvetor.ren.share.primitives.CardBarCodeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * This class processes assays. It creates specific card objects and retrieves data for instrument readings and
 * results.
 */

public class DataExtractAssayProcessor {
	/**
	 * Readings hold one value per wavelength per well, interleaved. This is the stride when
	 * picking out one wavelength's values, e.g. offset 1 gives indexes 1, 5, 9, ...
	 */
	private static final int MAX_WAVELENGTHS = 4;
	// use AST wells and not ID wells
	private static final int AST_WAVELENGTH = 660;
	private static final CommonLogger logger = new CommonLogger(DataExtractAssayProcessor.class);
	private WellMapUtil wellMapUtil = new WellMapUtil();

	/**
	 * This method works on multiple assays for one isolate. The isolate is required because some information
	 * is at the isolate level as opposed specific to an assay.
	 * 
	 * @param dataExtractIsolate
	 * @param renAssays
	 * @return the cards created for the assays
	 */
	public List<DataExtractCard> processAssays(DataExtractIsolate dataExtractIsolate, List<Assay> renAssays) {
		// Non-AST assays give no card, so the list can be shorter than renAssays, or empty.
		List<DataExtractCard> cards = new ArrayList<DataExtractCard>();
		logger.info("processAssays - renAssays.length=" + renAssays.size());

		for (Assay renAssay : renAssays) {
			DataExtractCard dataExtractCard = processAssay(dataExtractIsolate, renAssay);
			if (dataExtractCard != null) {
				cards.add(dataExtractCard);
			}
		}

		return cards;
	}

	/**
	 * Returns null for any assay that is not an ASTAssay. Each processed assay overwrites the
	 * isolate's bcb and product line, so the last AST assay in the list decides them.
	 */
	protected DataExtractCard processAssay(DataExtractIsolate dataExtractIsolate, Assay renAssay) {
		DataExtractCard dataExtractCard = creataDataExtractCard(renAssay);

		if (dataExtractCard == null) {
			logger.warning("Could not create a Data Extract card for Assay: " + renAssay.getBarCode());
			return null;
		}

		// set the isolate data elements - the AST part is done in
		// processCardSpecificAssay
		dataExtractIsolate.setBcb(renAssay.getInstrument().getSerialNumber());
		dataExtractIsolate.setProductLine(renAssay.getInstrument().getClassification().getType().getCode());

		// set data on the card
		String cardProductString = renAssay.getCardDefinition().getCardProduct();
		dataExtractCard.setCardProduct(convertCardProduct(cardProductString));
		dataExtractCard.setBarcode(renAssay.getBarCode());
		dataExtractCard.setCardName(renAssay.getCardDefinition().getCardName());
		dataExtractCard.setDilutionMethod(renAssay.getDilutionType().getCode());
		dataExtractCard.setTestStatus(renAssay.getTestStatus().getCode());
	
		// Assays not placed in a cassette get an empty cassette name.
		dataExtractCard.setCassetteName(renAssay.getCassette() == null ? "" : renAssay.getCassette().getName());
		dataExtractCard.setCassetteSlot(renAssay.getSlotNumber());
		dataExtractCard.setCarouselSlot(renAssay.getCarouselSlot());
		dataExtractCard.setEjectionDate(renAssay.getEjectionTime());

		// cassette is preferred if it exists but have to support assays that
		// weren't put in cassette
		dataExtractCard.setRunDate(renAssay.getCassette() == null ? renAssay.getIsolate().getCreationDate()
		        : renAssay.getCassette().getCreationDate());

		// parse the barcode for the lot number
		String barCode = renAssay.getBarCode();
		// A barcode that cannot be parsed leaves lot null, and the card XML then carries the text
		// "null".
		try {
			dataExtractCard.setLot(CardBarCodeUtility.getLotNumber(barCode));
		} catch (InvalidCardBarcodeException e) {
			dataExtractCard.setLot(null);
		}

		dataExtractCard.setInstrumentReadings(processInstrumentReadings(renAssay));

		// Finish off card specific below
		processCardSpecificAssay(dataExtractCard, renAssay);

		return dataExtractCard;
	}

	/**
	 * create the specific data extract card for the type of assay. Only AST assays are supported, for any other
	 * assay null is returned.
	 * 
	 * @param renAssay
	 * @return A DataExtractCard object for the assay, or null
	 */
	private DataExtractCard creataDataExtractCard(Assay renAssay) {
		DataExtractCard dataExtractCard = null;

		// Only ASTAssay gets a card; every other assay type yields null.
		if (renAssay instanceof ASTAssay) {
			dataExtractCard = new DataExtractAstCard();
		}
		return dataExtractCard;
	}

	/**
	 * Method currently contains logic for AST assays only.
	 * 
	 * @param dataExtractCard
	 * @param renAssay
	 */
	private void processCardSpecificAssay(DataExtractCard dataExtractCard, Assay renAssay) {

		if (dataExtractCard instanceof DataExtractAstCard) {
			// This cast holds because creataDataExtractCard makes a DataExtractAstCard only for an
			// ASTAssay.
			ASTAssay renAstAssay = (ASTAssay) renAssay;
			DataExtractAstCard dataExtractAstCard = (DataExtractAstCard) dataExtractCard;

			// process AST specific data
			dataExtractAstCard.setInstrumentResults(processAstResults(renAstAssay));

			// get the assay status information
			ASTAssayResult astResult = renAstAssay.getResult();
			// Any test status other than AST_TEST_NONE counts as an analysis problem.
			boolean isProblem = !astResult.getTestStatus().equals(ASTTestAnalysisMessageEnum.AST_TEST_NONE);

			dataExtractAstCard.setIsAnalysisProblem(isProblem);
			dataExtractAstCard.setAnalysisCode(astResult.getTestStatus().getCode());
		}
	}

	/**
	 * get the AST specific results
	 * 
	 * @param renAstAssay The REN card(Assay) to retrieve the data from
	 * @return the instrument results of the assay
	 */
	protected List<DataExtractInstrumentResult> processAstResults(ASTAssay renAstAssay) {
		List<DataExtractInstrumentResult> instrumentResults = new ArrayList<DataExtractInstrumentResult>();

		List<ASTAnalysisResult> astResults = renAstAssay.getResult().getAnalysisResults();
		// One result per analysis result, in the same order. Float.toString gives e.g. "0.5" or
		// "4.0". Both the WHO code and the formulation lookup use the drug mnemo.
		for (ASTAnalysisResult r : astResults) {
			DataExtractInstrumentResult dataExtractResult = new DataExtractInstrumentResult();

			// Currently only set for AST results
			dataExtractResult.setMicResult(Float.toString(r.getMic()));
			dataExtractResult.setMicRelation(r.getRelationshipOperator().getASTCode());
			dataExtractResult.setInterpretation(r.getCategoryCall().getCode());
			dataExtractResult.setDrugAnalysisInfo(r.getDrugStatusInfo().getCode());

			dataExtractResult.setWhoCode(r.getDrug().getMnemo());
			dataExtractResult.setDrugCode(getDrugFormulation(renAstAssay, r.getDrug().getMnemo()));
			instrumentResults.add(dataExtractResult);
		}
		return instrumentResults;
	}

	protected String getDrugFormulation(ASTAssay renAstAssay, String mnemo) {
		return RawDataHelper.getDrugFormulation(renAstAssay, mnemo);
	}

	/**
	 * process the instrument reading for the card or assay
	 * 
	 * @param renAssay - The REN data object from which the data will come
	 * @return the instrument readings of the assay
	 */
	protected List<DataExtractInstrumentReading> processInstrumentReadings(Assay renAssay) {
		List<DataExtractInstrumentReading> instrumentReadings = new ArrayList<DataExtractInstrumentReading>();

		// get the inoculation time - we will need that to
		// calculate the elapsed time of each reading
		int inoculationTime = renAssay.getInoculationEpoch();
		boolean astAssay = false;
		if (renAssay instanceof ASTAssay) {
			astAssay = true;
		}
		// The order of this array sets the order of the readings written for each reading time.
		int[] wavelengths = BSLookupUtil.getInstrumentBS().getWavelengths(renAssay.getInstrument());

		List<Reading> readings = renAssay.getResult().getReadings();
		logger.debug("processInstrumentReadings", "Total number of readings " + readings.size());
		// Both epochs are cut to whole minutes before subtracting. For example, reading 3725 and
		// inoculation 65 give (62 - 1) * 60 = 3660 seconds.
		for (Reading renReading : readings) {
			// calculate and set the elapsed time for the reading
			long readingTime = (renReading.getReadingEpoch() / 60 - inoculationTime / 60) * 60L;

			// create an array for the values, adjust offset to get the correct
			// values
			short[] readingValues = wellMapUtil.getConvertedNumericData(renReading.getValue());
			logger.debug("processInstrumentReadings", "Processing " + readingValues.length + " values for reading");

			// get the card size for this reading - by size of reading array
			int cardSize = WellMapSizeEnum.estimateCardSize(readingValues.length);
			// A value count that matches no known card size stops the whole extract rather than
			// skipping this reading.
			if (cardSize == 0)
				throw new IllegalStateException("number of readings (" + readingValues.length
						+ ") should be a multiple of " + WellMapSizeEnum.getCardSizeOptions());

			// wavelength offset (0-3) to match the AST wavelengths for each reading
			int waveLengthOffset = 0;
			
			// each read has up to four wavelengths
			for (int w = 0; w < wavelengths.length; w++) {
				// skip if AST assay and wavelength not eq AST
				if (!astAssay || wavelengths[w] == AST_WAVELENGTH) {
					// An AST assay keeps only the 660 wavelength. waveLengthOffset grows with each
					// wavelength, so that single reading takes the indexes of the position 660 has
					// in wavelengths.
					DataExtractInstrumentReading dataExtractReading = new DataExtractInstrumentReading();
	
					// set elapsed time for the reading
					dataExtractReading.setElapsedTime((int) readingTime);
					dataExtractReading.setWavelength(wavelengths[w]);
	
					// output the string well readings - starting from offset and
					// stepping by the number of wavelengths
					StringBuffer wellReadingBuffer = new StringBuffer();
					// Puts commas only between values, with none before the first. An empty value
					// array gives an empty string.
					boolean firstWellInWavelength = true;
	
					// use waveLengthOffset instead of w
					for (int x = waveLengthOffset; readingValues != null && x < readingValues.length; x += MAX_WAVELENGTHS) {
						if (firstWellInWavelength) {
							firstWellInWavelength = false;
						} else {
							wellReadingBuffer.append(",");
						}
						wellReadingBuffer.append(readingValues[x]);
					}
	
					dataExtractReading.setWellReadings(wellReadingBuffer.toString());
					instrumentReadings.add(dataExtractReading);
				}
				// increase well offset for each wavelength, used or not
				waveLengthOffset++;
				}
		}
		return instrumentReadings;
	}

	/**
	 * get the card product with the dashes removed, trimmed and upper-cased
	 * 
	 * @param renCardProduct
	 * @return the converted card product
	 */
	private String convertCardProduct(String renCardProduct) {
		// For example, "ab-12 " becomes "AB12". A null card product throws here.
		return StringUtil.toUpperCaseEnglishLocale(renCardProduct.replaceAll("-", "").trim());
	}

}
