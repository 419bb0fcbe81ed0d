// Stand-in for the native ID analysis engine (idAnalysis library, bound by JnaIdAnalysis): it keeps the barcodes
// of the cards created and identifies no organism: a card stays preliminary for want of data, and is terminated
// once it is ejected.
package com.melvetor.ren.jna.analysis;

import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IDAnalysisEngineStandIn extends IDAnalysisMgr {

	private final Set<String> cards = ConcurrentHashMap.newKeySet();

	@Override
	public void init() {
		// no engine to start
	}

	@Override
	public boolean isTestIdExists(String barcode) {
		return cards.contains(barcode);
	}

	@Override
	public void deleteCard(String barcode) {
		cards.remove(barcode);
	}

	@Override
	public void createCard(String cardCode, String barcode, long incubationEpoch, int[] wavelengths) {
		cards.add(barcode);
	}

	@Override
	public void resync(String barcode, List<Reading> readings) throws AnalysisException {
		// the readings are checked as for the engine
		fillReadingData(readings, new int[readings.size()], new short[readings.size()],
				new short[readings.size() * readingValuesPerReadingObject()]);
		cards.add(barcode);
	}

	@Override
	public void recordMeasurement(String barcode, Reading currentReading) throws AnalysisException {
		setTestData(currentReading, new short[readingValuesPerReadingObject()], 0);
	}

	@Override
	public IDAnalysisResult doAnalysis(String barcode, List<OfflineAssayResult> offlineAssayResults, boolean isCardEjected) {
		return result(isCardEjected);
	}

	@Override
	public IDAnalysisResult doSrfAnalysis(String barcode, List<OfflineAssayResult> offlineAssayResults,
			boolean typicityChanged, boolean isCardEjected) {
		return result(isCardEjected);
	}

	private IDAnalysisResult result(boolean isCardEjected) {
		IDAnalysisResult result = new IDAnalysisResult();
		result.confidenceLevel = IDConfidenceMessagesEnum.ID_CONFIDENCE_NONE;
		result.status = isCardEjected ? TestStatusEnum.TERMINATED : TestStatusEnum.PRELIMINARY;
		result.statusInfo = isCardEjected ? IDTestAnalysisMessageEnum.ID_TEST_TRM_CARD_ERR_MISSING_DATA
				: IDTestAnalysisMessageEnum.ID_TEST_PRM_INSUF_DATA;
		result.orgNotesForInconclusive = new long[0];
		result.bioResults = new BioReaction[0];
		result.orgResults = new OrganismResult[0];
		result.suppResults = new SupplementaryInformation[0];
		result.bioNumber = "";
		return result;
	}

	@Override
	public void freeIDAnalysisResult(IDAnalysisResult idAnalysisResult) {
		// nothing held outside Java
	}
}
