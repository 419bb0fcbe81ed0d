/*
 * Wraps the native ID analysis library reached through JnaIdAnalysis. The card calls (create,
 * record a reading, resync, delete) pass barcodes and reading arrays down and turn a nonzero
 * native return into an AnalysisException. The two analysis calls turn a null native result into
 * an AnalysisException and otherwise convert the returned structure tree into plain Java objects.
 * Conversion walks IDAnalysisResult, then its lists of bio reactions, organism results (each with
 * note ids and contraindicating tests) and supplementary information, mapping native integer codes
 * through the nested ordinal enums to application enums by constant name. Each converted result
 * keeps its native structure so freeIDAnalysisResult can release it.
 */
package com.melvetor.ren.jna.analysis;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.sun.jna.NativeLong;
import com.sun.jna.StringArray;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IDAnalysisMgr extends AbstractAnalysisMgr {
	private static final CommonLogger logger = new CommonLogger(IDAnalysisMgr.class);

	/* Ordinals must match the values returned by the native library. */
	@SuppressWarnings("unused")
	protected enum IDConfidenceEnum {
		ID_UNIDENTIFIED_ORG,
		ID_INCONCLUSIVE,
		ID_LOW_DISCRIM,
		ID_EXCELLENT,
		ID_VERY_GOOD,
		ID_GOOD,
		ID_ACCEPTABLE,
		ID_CONFIDENCE_NONE;

		/**
		 * Linear scan over values(); there are eight constants, so a code outside 0..7 throws
		 * IllegalArgumentException, which propagates out of toIDAnalysisResult and so out of
		 * doAnalysis. Names matter as well: toIDAnalysisResult looks up IDConfidenceMessagesEnum
		 * by name(), so renaming a constant breaks that lookup even when the ordinals still line
		 * up.
		 */
		public static IDConfidenceEnum fromOrdinal(int ord) {
			for (IDConfidenceEnum val : IDConfidenceEnum.values()) {
				if (val.ordinal() == ord) {
					return val;
				}
			}
			throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + IDConfidenceEnum.class.getName());
		}
	};

	/* Ordinals must match the values returned by the native library. */
	@SuppressWarnings("unused")
	protected enum StatusInfoEnum {
		ID_TEST_TRM_NO_ORG_SUSPENSION_DETECTED,
		ID_TEST_TRM_CARD_ERR_MISSING_DATA,
		ID_TEST_ORG_WITH_LOW_REACTIVE_BIOPATTERN,
		ID_TEST_PRM_INSUF_DATA,
		ID_TEST_MISSING_OFFLINE_TEST_RESULTS,
		ID_TEST_NONE;
		
		/**
		 * Six constants, so valid codes are 0..5. For example, native statusInfo 3 maps to
		 * ID_TEST_PRM_INSUF_DATA, which is then looked up by that name in
		 * IDTestAnalysisMessageEnum.
		 */
		public static StatusInfoEnum fromOrdinal(int ord) {
			for (StatusInfoEnum val : StatusInfoEnum.values()) {
				if (val.ordinal() == ord) {
					return val;
				}
			}
			throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + StatusInfoEnum.class.getName());
		}
	};
	
	/* Ordinals must match the values returned by the native library. */
	@SuppressWarnings("unused")
	protected enum BioReactionEnum {
		/**
		 * The lowercase names are part of the mapping: toBioReaction passes name() to
		 * WellResultEnum.getByIDAnalysisCode, so native code 2 arrives there as "weak_positive".
		 */
		positive,
		negative,
		weak_positive,
		weak_negative,
		unknown;

		public static BioReactionEnum fromOrdinal(int ord) {
			for (BioReactionEnum val : BioReactionEnum.values()) {
				if (val.ordinal() == ord) {
					return val;
				}
			}
			throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + BioReactionEnum.class.getName());
		}		
	};

	public enum OrganismType {
		srfOrg,
		idOrg;
		
		/**
		 * Decodes the native orgType in toOrganismResult: 0 is srfOrg, 1 is idOrg, and any other
		 * value throws.
		 */
		public static OrganismType fromOrdinal(int ord) {
			for (OrganismType val : OrganismType.values()) {
				if (val.ordinal() == ord) {
					return val;
				}
			}
			throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + OrganismType.class.getName());
		}
	};
	
	public static class IDAnalysisResult {
		/**
		 * The native structure the fields below were read from; it is kept only so
		 * freeIDAnalysisResult can pass its pointer back for release.
		 */
		protected JnaIdAnalysis.JnaIDAnalysisResult jnaIdAnalysisResult;
		
		public IDConfidenceMessagesEnum confidenceLevel;
		public long elapsedTime;
		public TestStatusEnum status;
		public IDTestAnalysisMessageEnum statusInfo;
		public long orgNotesForInconclusive[];
		public BioReaction[] bioResults;
		public OrganismResult[] orgResults;
		public SupplementaryInformation[] suppResults;
		public String bioNumber;

		protected static IDAnalysisResult toIDAnalysisResult(JnaIdAnalysis.JnaIDAnalysisResult result) {
			IDAnalysisResult idAnalysisResult = new IDAnalysisResult();
			idAnalysisResult.jnaIdAnalysisResult = result;
			// Two-step mapping: the native int goes to IDConfidenceEnum by ordinal, then to the
			// IDConfidenceMessagesEnum entry with the same name, e.g. 3 becomes ID_EXCELLENT.
			idAnalysisResult.confidenceLevel = IDConfidenceMessagesEnum.getEnum(IDConfidenceMessagesEnum.class, IDConfidenceEnum.fromOrdinal(result.confidenceLevel).name());
			idAnalysisResult.elapsedTime = result.elapsedTime.longValue();
			idAnalysisResult.status = TestStatusEnum.getEnum(TestStatusEnum.class, AbstractAnalysisMgr.TestStatus.fromOrdinal(result.status).name());
			//Any status other than preliminary or final is reported as terminated
			if (TestStatusEnum.PRELIMINARY != idAnalysisResult.status && TestStatusEnum.FINAL != idAnalysisResult.status) {
				// Whatever getEnum returned besides those two, including a null from an unmatched
				// name, lands here. After this block the status is only PRELIMINARY, FINAL or
				// TERMINATED.
				idAnalysisResult.status = TestStatusEnum.TERMINATED;
			}
			idAnalysisResult.statusInfo = IDTestAnalysisMessageEnum.getEnum(IDTestAnalysisMessageEnum.class, StatusInfoEnum.fromOrdinal(result.statusInfo).name());
			// toOrgNoteIds is shared with OrganismResult, which decodes each organism's own note
			// list the same way.
			idAnalysisResult.orgNotesForInconclusive = toOrgNoteIds(result.orgNotesForInconclusive);
			idAnalysisResult.bioResults = BioReaction.toBioReactions(result.bioResults);
			idAnalysisResult.orgResults = OrganismResult.toOrganismResults(result.orgResults);
			idAnalysisResult.suppResults = SupplementaryInformation.toSupplementaryInformations(result.suppResults);
			// new String turns the whole fixed-size native buffer into text, padding included, and
			// substringBefore keeps only what precedes the first NUL, e.g. "1234\0\0\0" becomes
			// "1234". If there is no NUL, the full buffer is kept.
			idAnalysisResult.bioNumber = StringUtils.substringBefore(new String(result.bioNumber), "\0");
			return idAnalysisResult;
		}

		protected static long[] toOrgNoteIds(JnaIdAnalysis.JnaOrgNoteList orgNotes) {
			// The array length comes straight from the native count. For count 0 the reference is
			// never read, so an empty list yields an empty array.
			long orgNoteIds[] = new long[orgNotes.count];
			if (orgNotes.count > 0) 
			{
				int i=0;
				// toArray(count) treats the referenced structure as the first of count contiguous
				// native elements and reads them all. The cast holds because JNA builds that array
				// with the referenced structure's runtime class.
				JnaIdAnalysis.JnaOrgNote[] notes2 = (JnaIdAnalysis.JnaOrgNote[]) orgNotes.orgNotesReference.toArray(orgNotes.count);
				for (JnaIdAnalysis.JnaOrgNote note : notes2) {
					orgNoteIds[i++] = note.orgNote.longValue();
				}
			}
			return orgNoteIds;
		}
	}
	
	public static class BioReaction {
		public short wellNumber;
		public String biochemicalCode;
		public WellResultEnum bioResult;
		
		protected static BioReaction toBioReaction(JnaIdAnalysis.JnaBioReaction reaction) {
			BioReaction bioReaction = new BioReaction();
			bioReaction.wellNumber = reaction.wellNumber;
			bioReaction.biochemicalCode = StringUtils.substringBefore(new String(reaction.biochemicalCode), "\0");
			// Native code to BioReactionEnum by ordinal, then to WellResultEnum by that constant's
			// lowercase name.
			bioReaction.bioResult = WellResultEnum.getByIDAnalysisCode(BioReactionEnum.fromOrdinal(reaction.bioResult).name());
			return bioReaction;
		}

		protected static BioReaction[] toBioReactions(JnaIdAnalysis.JnaBioReactionList bioResults) {
			// Same count-then-toArray pattern as toOrgNoteIds: an empty native list gives a
			// zero-length array, never null.
			BioReaction[] bioReactions = new BioReaction[bioResults.count];
			if (bioResults.count > 0) {
				int i=0;
				JnaIdAnalysis.JnaBioReaction[] results2 = (JnaIdAnalysis.JnaBioReaction[]) bioResults.bioReactionsReference.toArray(bioResults.count);
				for (JnaIdAnalysis.JnaBioReaction result : results2) {
					bioReactions[i++] = toBioReaction(result);
				}
			}
			return bioReactions;
		}
	}
	
	public static class OrganismResult {
		public String orgCode;
		public long[] orgNoteCodes;
		public int percentProbability;
		public ContraindicatingTest[] contraResults; 
		public OrganismType orgType;
		
		protected static OrganismResult toOrganismResult(JnaIdAnalysis.JnaOrganismResult result) {
			OrganismResult organismResult = new OrganismResult();
			organismResult.orgCode = StringUtils.substringBefore(new String(result.orgCode), "\0");
			organismResult.orgNoteCodes = IDAnalysisResult.toOrgNoteIds(result.orgNoteCodes);
			// intValue narrows the NativeLong to a Java int.
			organismResult.percentProbability = result.percentProbability.intValue();
			organismResult.contraResults = ContraindicatingTest.toContraindicatingTests(result.contraResults);
			organismResult.orgType = OrganismType.fromOrdinal(result.orgType);
			return organismResult;
		}

		protected static OrganismResult[] toOrganismResults(JnaIdAnalysis.JnaOrganismResultList orgResults) {
			OrganismResult[] organismResults = new OrganismResult[orgResults.count];
			if (orgResults.count > 0) 
			{
				int i=0;
				JnaIdAnalysis.JnaOrganismResult[] results2 = (JnaIdAnalysis.JnaOrganismResult[]) orgResults.organismResultsReference.toArray(orgResults.count);
				for (JnaIdAnalysis.JnaOrganismResult result : results2) {
					organismResults[i++] = toOrganismResult(result);
				}
			}
			return organismResults;
		}
	}
	
	public static class ContraindicatingTest {
		public String testCode;
		public float typicity;
		public int percentPositivity;
		
		/**
		 * Private, yet OrganismResult.toOrganismResult can call it because nested classes share
		 * access within IDAnalysisMgr.
		 */
		private static ContraindicatingTest toContraindicatingTest(JnaIdAnalysis.JnaContraindicatingTest result) {
			ContraindicatingTest contraindicatingTest = new ContraindicatingTest();
			contraindicatingTest.testCode = StringUtils.substringBefore(new String(result.testCode), "\0");
			contraindicatingTest.typicity = result.typicity;
			contraindicatingTest.percentPositivity = result.percentPositivity.intValue();
			return contraindicatingTest;
		}
		
		private static ContraindicatingTest[] toContraindicatingTests(JnaIdAnalysis.JnaContraindicatingTestList contraResults) {
			ContraindicatingTest[] contraindicatingTests = new ContraindicatingTest[contraResults.count];
			if (contraResults.count > 0) 
			{
				int i=0;
				JnaIdAnalysis.JnaContraindicatingTest[] results2 = (JnaIdAnalysis.JnaContraindicatingTest[]) contraResults.contraindicatingTestsReference.toArray(contraResults.count);
				for (JnaIdAnalysis.JnaContraindicatingTest result : results2) {
					contraindicatingTests[i++] = toContraindicatingTest(result);
				}
			}
			return contraindicatingTests;
		}
	}
	
	public static class SupplementaryInformation {
		public String orgCode;
		public String testCode;
		public int percentProbability;
		
		protected static SupplementaryInformation toSupplementaryInformation(JnaIdAnalysis.JnaSupplementaryInformation result) {
			SupplementaryInformation supplementaryInformation = new SupplementaryInformation();
			supplementaryInformation.orgCode = StringUtils.substringBefore(new String(result.orgCode), "\0");
			supplementaryInformation.testCode = StringUtils.substringBefore(new String(result.testCode), "\0");
			supplementaryInformation.percentProbability = result.percentProbability.intValue();
			return supplementaryInformation;
		}

		protected static SupplementaryInformation[] toSupplementaryInformations(JnaIdAnalysis.JnaSupplementaryInformationList suppResults) {
			SupplementaryInformation[] supplementaryInformations = new SupplementaryInformation[suppResults.count];
			if (suppResults.count > 0) 
			{
				int i=0;
				JnaIdAnalysis.JnaSupplementaryInformation[] results2 = (JnaIdAnalysis.JnaSupplementaryInformation[]) suppResults.supplementaryInformationsReference.toArray(suppResults.count);
				for (JnaIdAnalysis.JnaSupplementaryInformation result : results2) {
					supplementaryInformations[i++] = toSupplementaryInformation(result);
				}
			}
			return supplementaryInformations;
		}
	}
	
	public void init() {
		// Hands the inherited base folder and connection string to the native library.
		JnaIdAnalysis.initIdAnalysis(getRenBaseFolder(), getDbConnectionString());
	}

	public boolean isTestIdExists(String barcode) {
		return JnaIdAnalysis.isTestIdExistsForBarcode(barcode);
	}
	
	public void deleteCard(String barcode) throws AnalysisException {
		// The native side reports success as 0; any other value becomes an AnalysisException
		// naming the barcode.
		if (JnaIdAnalysis.deleteCardForBarcode(barcode) != 0) {
			throw new AnalysisException("JnaIdAnalysis deleteCardForBarcode failed, barcode: " + barcode);
		}
	}

	public void createCard(final String cardCode, String barcode, final long incubationEpoch, final int[] wavelengths) throws AnalysisException {
		// The optic position list is built from the wavelengths by the inherited
		// getOpticPositionInfoList.
		JnaCommonAnalysis.JnaOpticPositionInfoList opticPositionList = getOpticPositionInfoList(wavelengths);
		
		// incubationEpoch is wrapped in NativeLong to match the C long parameter, whose width
		// follows the platform.
		if (JnaIdAnalysis.createCardForBarcode(cardCode, barcode, new NativeLong(incubationEpoch), opticPositionList) != 0) {
			throw new AnalysisException("JnaIdAnalysis createCardForBarcode failed, barcode: " + barcode);
		}
	}

	public void resync(String barcode, List<Reading> readings) throws AnalysisException {
		// The arrays are sized here and filled by the inherited fillReadingData: one epoch and one
		// reading number per Reading, and readingValuesPerReadingObject() shorts per Reading in
		// the buffer, e.g. 3 readings at 64 values need 192 shorts.
		short readingBuffer[] = new short[readings.size() * readingValuesPerReadingObject()];
		int readingEpochs[] = new int[readings.size()];
		short readingNumbers[] = new short[readings.size()];
		fillReadingData(readings, readingEpochs, readingNumbers, readingBuffer);

		if (JnaIdAnalysis.resyncForBarcode(barcode, readingEpochs, readingNumbers, readings.size(), 
				readingBuffer, readingBuffer.length) != 0) {
			throw new AnalysisException("JnaIdAnalysis resyncForBarcode failed, barcode: " + barcode);
		}
	}	
	
	public void recordMeasurement(String barcode, Reading currentReading) throws AnalysisException {
		// Room for one reading's values, written from offset 0 by setTestData.
		short readingBuffer[]= new short[readingValuesPerReadingObject()];
		setTestData(currentReading, readingBuffer, 0);
		
		// The native signature takes an int epoch and a short reading number, so both values are
		// narrowed to those types here.
		if (JnaIdAnalysis.recordMeasurementForBarcode(barcode, (int)currentReading.getReadingEpoch(), 
				(short)(int)currentReading.getReadingNumber(), readingBuffer, readingBuffer.length) != 0) {
			throw new AnalysisException("JnaIdAnalysis recordMeasurementForBarcode failed, barcode: " + barcode);
		}
	}	
	
	public IDAnalysisResult doAnalysis(String barcode, List<OfflineAssayResult> offlineAssayResults, boolean isCardEjected) throws AnalysisException {
		// codes and results are parallel arrays with one slot per OfflineAssayResult. They are
		// filled by the inherited fillOfflineAssayData and wrapped as JNA StringArray, a native
		// array of C strings.
		String codes[] = new String[offlineAssayResults.size()];
		String results[] = new String[offlineAssayResults.size()];
		fillOfflineAssayData(offlineAssayResults, codes, results);
		
		JnaIdAnalysis.JnaIDAnalysisResult result = JnaIdAnalysis.doAnalysisForBarcode(barcode, isCardEjected ? 1 : 0, 
				new StringArray(codes), new StringArray(results), offlineAssayResults.size());
		
		// Here null is the native failure signal, unlike the int return codes of the card calls.
		if (null == result) {
			throw new AnalysisException("JnaIdAnalysis doAnalysisForBarcode failed, barcode: " + barcode);
		}
		return IDAnalysisResult.toIDAnalysisResult(result);
	}	
	
	public IDAnalysisResult doSrfAnalysis(String barcode, List<OfflineAssayResult> offlineAssayResults,
			boolean typicityChanged, boolean isCardEjected) throws AnalysisException {
		String codes[] = new String[offlineAssayResults.size()];
		String results[] = new String[offlineAssayResults.size()];
		fillOfflineAssayData(offlineAssayResults, codes, results);
		
		// Unlike doAnalysisForBarcode, this entry point takes the count before the flags and adds
		// typicityChanged; both flags are sent as 1 or 0.
		JnaIdAnalysis.JnaIDAnalysisResult result = JnaIdAnalysis.doSrfAnalysisForBarcode(barcode,  
				new StringArray(codes), new StringArray(results), codes.length, typicityChanged ? 1 : 0, 
				isCardEjected ? 1 : 0);
		
		if (null == result) {
			throw new AnalysisException("JnaIdAnalysis doSrfAnalysisForBarcode failed, barcode: " + barcode);
		}
		return IDAnalysisResult.toIDAnalysisResult(result);
	}
	
	/**
	 * Removes memory allocated for IDAnalysisResult on the native side. 
	 */
	public void freeIDAnalysisResult(IDAnalysisResult idAnalysisResult) {
		// Only jnaIdAnalysisResult refers to native memory. The other fields were built as Java
		// values during conversion, while jnaIdAnalysisResult must not be read after this call.
		JnaIdAnalysis.freeIDAnalysisResult(idAnalysisResult.jnaIdAnalysisResult.getPointer());
	}
}
