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
 * Populates Data Extract Card with REN Assay objects. Note: The 'dataExtract'
 * data structure is fairly flat whereas the REN objects tend to be more
 * relational.
 *
 * 
 */
public class DataExtractAssayProcessor {

	// Readings are interleaved over 4 wavelengths
	private static final int MAX_WAVELENGTHS = 4;

	// Only the 660nm wavelength is taken for AST
	private static final int AST_WAVELENGTH = 660;

	private static final CommonLogger logger = new CommonLogger(DataExtractAssayProcessor.class);

	private WellMapUtil wellMapUtil = new WellMapUtil();

	/**
	 * Assays without an instrument are skipped, as are assays for which no card can be built. The
	 * returned list can be shorter than the input, or empty.
	 */
	public List<DataExtractCard> processAssays(DataExtractIsolate dataExtractIsolate, List<Assay> renAssays) {

		List<DataExtractCard> cards = new ArrayList<DataExtractCard>();

		// For each REN Assay, create a corresponding DataExtract card entity
		logger.info("processAssays - renAssays.length=" + renAssays.size());

		for (Assay renAssay : renAssays) {
			if (renAssay.getInstrument() != null) {
				DataExtractCard dataExtractCard = processAssay(dataExtractIsolate, renAssay);
				if (dataExtractCard != null) {
					cards.add(dataExtractCard);
				}
			}
		}

		return cards;
	}

	/**
	 * Returns null for any assay that is not an ASTAssay.
	 */
	protected DataExtractCard processAssay(DataExtractIsolate dataExtractIsolate, Assay renAssay) {

		DataExtractCard dataExtractCard = creataDataExtractCard(renAssay);

		if (dataExtractCard == null) {
			logger.warning("Could not create a Data Extract card for Assay: " + renAssay.getBarCode());
			return null;
		}

		// Assign the serial number from the instrument.
		dataExtractIsolate.setBcb(renAssay.getInstrument().getSerialNumber());
		// Bcb and product line are written to the shared isolate for every card, so the last assay
		// processed decides them.
		dataExtractIsolate.setProductLine(renAssay.getInstrument().getClassification().getType().getCode());

		String cardProductString = renAssay.getCardDefinition().getCardProduct();
		// convert the product string to a suitable format for DataExtract

		// DE Card Product will be the name without dashes and upper case
		dataExtractCard.setCardProduct(convertCardProduct(cardProductString));

		dataExtractCard.setBarcode(renAssay.getBarCode());
		dataExtractCard.setCardName(renAssay.getCardDefinition().getCardName());
		dataExtractCard.setDilutionMethod(renAssay.getDilutionType().getCode());
		dataExtractCard.setTestStatus(renAssay.getTestStatus().getCode());
		dataExtractCard.setCassetteName(renAssay.getCassette() == null ? "" : renAssay.getCassette().getName());
		dataExtractCard.setCassetteSlot(renAssay.getSlotNumber());
		dataExtractCard.setCarouselSlot(renAssay.getCarouselSlot());
		dataExtractCard.setEjectionDate(renAssay.getEjectionTime());

		// run date comes from the cassette, or from the isolate when there is
		// no cassette

		dataExtractCard.setRunDate(
				renAssay.getCassette() == null ? renAssay.getIsolate().getCreationDate() : renAssay.getCassette().getCreationDate());

		String barCode = renAssay.getBarCode();

		// A barcode that cannot be parsed leaves the lot null instead of dropping the card.
		try {
			dataExtractCard.setLot(CardBarCodeUtility.getLotNumber(barCode));
		} catch (InvalidCardBarcodeException e) {
			// The barcode could not be deciphered -> lot will be left empty
			dataExtractCard.setLot(null);

		}

		// Handle the instrument readings
		dataExtractCard.setInstrumentReadings(processInstrumentReadings(renAssay));

		// Card-specific data
		processCardSpecificAssay(dataExtractCard, renAssay);

		return dataExtractCard;
	}

	/**
	 * Only AST assays get a card; every other assay type yields null.
	 */
	private DataExtractCard creataDataExtractCard(Assay renAssay) {
		DataExtractAstCard dataExtractCardTree = null;

		if (renAssay instanceof ASTAssay) {
			dataExtractCardTree = new DataExtractAstCard();
		}

		return dataExtractCardTree;
	}

	private void processCardSpecificAssay(DataExtractCard dataExtractCard, Assay renAssay) {

		if (dataExtractCard instanceof DataExtractAstCard) {

			// This cast holds because creataDataExtractCard builds a DataExtractAstCard only for
			// an ASTAssay.
			ASTAssay renAstAssay = (ASTAssay) renAssay;
			DataExtractAstCard dataExtractAstCard = (DataExtractAstCard) dataExtractCard;
			dataExtractAstCard.setInstrumentResults(processAstResults(renAstAssay));

			ASTAssayResult astResult = renAstAssay.getResult();

			// Any status other than AST_TEST_NONE marks the card as having an analysis problem.
			boolean isProblem = !astResult.getTestStatus().equals(ASTTestAnalysisMessageEnum.AST_TEST_NONE);
			dataExtractAstCard.setIsAnalysisProblem(isProblem);
			dataExtractAstCard.setAnalysisCode(astResult.getTestStatus().getCode());

		}
	}

	protected List<DataExtractInstrumentResult> processAstResults(ASTAssay renAstAssay) {
		List<DataExtractInstrumentResult> instrumentResults = new ArrayList<DataExtractInstrumentResult>();

		List<ASTAnalysisResult> astResults = renAstAssay.getResult().getAnalysisResults();

		for (ASTAnalysisResult r : astResults) {
			DataExtractInstrumentResult dataExtractResult = new DataExtractInstrumentResult();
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

	protected List<DataExtractInstrumentReading> processInstrumentReadings(Assay renAssay) {

		List<DataExtractInstrumentReading> instrumentReadings = new ArrayList<DataExtractInstrumentReading>();

		// Elapsed time below cuts both epochs to whole minutes before subtracting, so it is always
		// a multiple of 60 seconds. For example, reading 1000 and inoculation 130 give (16 - 2) *
		// 60 = 840.
		int inoculationTime = renAssay.getInoculationEpoch();

		// Only use the 660 nm reading for AST;
		// the other wavelengths are ignored
		boolean astAssay = false;
		if (renAssay instanceof ASTAssay) {
			astAssay = true;
		}

		// The order of this array decides which slot of each interleaved group of values belongs
		// to which wavelength.
		int[] wavelengths = BSLookupUtil.getInstrumentBS().getWavelengths(renAssay.getInstrument());

		// Iterate over the readings
		List<Reading> readings = renAssay.getResult().getReadings();

		logger.debug("processInstrumentReadings", "Total number of readings " + readings.size());

		for (Reading renReading : readings) {

			// Elapsed time is in seconds
			long readingTime = ((renReading.getReadingEpoch() / 60) - (inoculationTime / 60)) * 60;
			short[] readingValues = wellMapUtil.getConvertedNumericData(renReading.getValue());

			logger.debug("processInstrumentReadings", "Processing " + readingValues.length + " values for reading");

			// A value count that matches no known card size aborts the whole extract with
			// IllegalStateException.
			int cardSize = WellMapSizeEnum.estimateCardSize(readingValues.length);
			if (cardSize == 0) {
				throw new IllegalStateException("number of readings (" + readingValues.length + ") should be a multiple of "
						+ WellMapSizeEnum.getCardSizeOptions());
			}

			// For the given time, there will be (#_of_wavelength * #_of_wells)
			// data points.
			// We separate them by wavelength, then list out by well number

			int waveLengthOffset = 0;

			for (int w = 0; w < wavelengths.length; w++) {
				// Extract reading for one pass of a given wavelength
				if (!astAssay || (wavelengths[w] == AST_WAVELENGTH)) {

					// For AST only the 660 nm pass creates a reading. Other assays get one reading
					// per wavelength for each time point.
					DataExtractInstrumentReading dataExtractReading = new DataExtractInstrumentReading();
					dataExtractReading.setElapsedTime((int) readingTime);
					dataExtractReading.setWavelength(wavelengths[w]);

					StringBuffer wellReadingBuffer = new StringBuffer();
					boolean firstWellInWavelength = true;

					// Values for one wavelength are every MAX_WAVELENGTHS-th entry from the
					// offset. With offset 1 these are indices 1, 5, 9 and so on, joined by commas.
					for (int x = waveLengthOffset; ((readingValues != null) && (x < readingValues.length)); x += MAX_WAVELENGTHS) {
						if (firstWellInWavelength) {
							firstWellInWavelength = false;
						} else {
							wellReadingBuffer.append(",");
						}
						wellReadingBuffer.append(readingValues[x]);

					} // Well Loop

					dataExtractReading.setWellReadings(wellReadingBuffer.toString());
					instrumentReadings.add(dataExtractReading);

				}
				// The next wavelength's values start one further, extracted or not
				waveLengthOffset++;
			} // Wavelength Loop

		} // Reading Loop

		return instrumentReadings;

	}

	private String convertCardProduct(String renCardProduct) {

		// Dashes are removed first, then surrounding whitespace, then the text is upper-cased, so
		// "ab-12 " becomes "AB12".
		return StringUtil.toUpperCaseEnglishLocale(renCardProduct.replaceAll("-", "").trim());

	}

}
