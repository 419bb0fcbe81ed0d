// Stand-in for the native AST analysis engine (astAnalysis library, bound by JnaAstAnalysis): it keeps the
// barcodes of the tests created and gives no susceptibility result: a test stays preliminary for want of data,
// and is terminated once its card is ejected.
package com.melvetor.ren.jna.analysis;

import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.Reading;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ASTAnalysisEngineStandIn extends ASTAnalysisMgr {

	private final Set<String> tests = ConcurrentHashMap.newKeySet();

	@Override
	public void init() {
		// no engine to start
	}

	@Override
	public boolean isAstTestExists(String barcode) {
		return tests.contains(barcode);
	}

	@Override
	public void createTest(String cardCode, String barcode, long incubationEpoch) {
		tests.add(barcode);
	}

	@Override
	public void resync(String barcode, String orgCode, List<Reading> readings) throws AnalysisException {
		// the readings are checked as for the engine
		fillReadingData(readings, new int[readings.size()], new short[readings.size()],
				new short[readings.size() * readingValuesPerReadingObject()]);
		tests.add(barcode);
	}

	@Override
	public ASTBioResult reAnalysis(String barcode, String orgCode, String orgName, String offlineData, boolean isClaimed,
			boolean isCardEjected) {
		return result(isCardEjected);
	}

	@Override
	public ASTBioResult doAnalysis(String barcode, String orgCode, String orgName, String offlineData, boolean isClaimed,
			boolean isCardEjected, Reading currentReading) throws AnalysisException {
		setTestData(currentReading, new short[readingValuesPerReadingObject()], 0);
		return result(isCardEjected);
	}

	private ASTBioResult result(boolean isCardEjected) {
		ASTBioResult result = new ASTBioResult();
		result.status = isCardEjected ? TestStatusEnum.TERMINATED : TestStatusEnum.PRELIMINARY;
		result.statusInfo = isCardEjected ? ASTTestAnalysisMessageEnum.AST_TEST_TRM_ERROR_MISSING_DATA
				: ASTTestAnalysisMessageEnum.AST_TEST_PRM_INSUF_DATA;
		result.drugResults = new ASTDrugResult[0];
		return result;
	}

	@Override
	public void deleteTest(String barcode) {
		tests.remove(barcode);
	}

	@Override
	public void freeAstAnalysisResult(ASTBioResult astBioResult) {
		// nothing held outside Java
	}

	@Override
	public void clearMemory() {
		// no engine memory
	}
}
