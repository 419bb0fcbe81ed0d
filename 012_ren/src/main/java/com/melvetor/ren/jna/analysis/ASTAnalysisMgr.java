/*
 * Wraps the native AST analysis library reached through JnaAstAnalysis, where tests are created,
 * resynced, analysed, reanalysed and deleted by barcode. Native integer codes for status, messages
 * and interpretation are decoded by ordinal through the protected enums here. Their constant names
 * are then looked up in the application enums, so constant order and names have to stay in step
 * with the native codes and with those enums. init passes the library its base folder and database
 * connection string. Results from doAnalysis and reAnalysis keep their native structure, which
 * freeAstAnalysisResult releases.
 */
package com.melvetor.ren.jna.analysis;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.domain.Reading;
import com.sun.jna.NativeLong;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ASTAnalysisMgr extends AbstractAnalysisMgr {
    
    /**
     * Each constant's position is its native drug status code, and its name is used to look up the
     * matching DrugStatusEnum constant.
     */
    protected enum DrugStatus {
        Final, Preliminary, Terminated, Disclaimed, Abandoned;
    
        /**
         * Linear scan over the constants; any ordinal outside 0 to 4, for example native value 7,
         * throws IllegalArgumentException.
         */
        public static DrugStatus fromOrdinal(int ord) {
            for (DrugStatus val : values()) {
                if (val.ordinal() == ord) {
                    return val;
                }
            }
            throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + DrugStatus.class.getName());
        }
    }

    /**
     * Maps each native interpretation code, by position, to a RenAesTherapeuticInterpretation; for
     * example code 2 gives SYN_R and so SYNERGY_RESISTANT.
     */
    protected enum ASTCategoryCall {
        Susceptible(RenAesTherapeuticInterpretation.SUSCEPTIBLE),
        Resistant(RenAesTherapeuticInterpretation.RESISTANT),
        SYN_R(RenAesTherapeuticInterpretation.SYNERGY_RESISTANT),
        SYN_S(RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE),
        S_DD(RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT),
        Plus(RenAesTherapeuticInterpretation.PLUS),
        Minus(RenAesTherapeuticInterpretation.MINUS),
        NONE(RenAesTherapeuticInterpretation.NONE);
        
        RenAesTherapeuticInterpretation theInterp;

        ASTCategoryCall(RenAesTherapeuticInterpretation theInterp) {
            this.theInterp = theInterp;
        }

        public static ASTCategoryCall fromOrdinal(int ord) {
            for (ASTCategoryCall val : values()) {
                if (val.ordinal() == ord) {
                    return val;
                }
            }
            throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + ASTCategoryCall.class.getName());
        }
    }
    
    /**
     * Positions mirror the native test message codes and names are looked up in
     * ASTTestAnalysisMessageEnum, so inserting or reordering a constant shifts the meaning of
     * every later code.
     */
    protected enum ASTAnalysisMessage {
        AST_TEST_TRM_INITIAL_VAL_LOW,
        AST_TEST_TRM_INSUF_GROWTH_PC,
        AST_TEST_TRM_INSUF_TIME_ANALYSIS,
        AST_TEST_TRM_ERROR_MISSING_DATA,
        AST_TEST_CONFIRM_NEG_BLAC_AFTER_INDUC,
        AST_TEST_SYN_CELL_WALL_AGENTS_SUS,
        AST_TEST_RES_ORG_NOT_SYN_CELL_WALL,
        AST_TEST_PRM_INSUF_DATA,
        AST_TEST_DATABASE_IS_CORRUPTED,
        AST_TEST_NONE,
        ;

        public static ASTAnalysisMessage fromOrdinal(int ord) {
            for (ASTAnalysisMessage val : values()) {
                if (val.ordinal() == ord) {
                    return val;
                }
            }
            throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + ASTAnalysisMessage.class.getName());
        }
    }

    /**
     * AST_DRUG_TRM_GPA_DATA_ERROR follows AST_DRUG_NONE, so native value 9 decodes to NONE and 10
     * to the GPA data error.
     */
    protected enum ASTDrugMessage {
        AST_DRUG_TRM_INITIAL_VAL_LOW,
        AST_DRUG_TRM_INSUF_GROWTH_PC,
        AST_DRUG_TRM_INSUF_GROWTH,
        AST_DRUG_TRM_INSUF_TIME_ANALYSIS,
        AST_DRUG_TRM_ERROR_MISSING_DATA,
        AST_DRUG_PRM_REQ_ORG_MISSING,
        AST_DRUG_ABN_REQ_ORG_MISSING,
        AST_DRUG_DISC_ORG_NOT_VALID,
        AST_DRUG_PRM_INSUF_DATA,
        
        AST_DRUG_NONE,

        AST_DRUG_TRM_GPA_DATA_ERROR,
        ;

        public static ASTDrugMessage fromOrdinal(int ord) {
            for (ASTDrugMessage val : values()) {
                if (val.ordinal() == ord) {
                    return val;
                }
            }
            throw new IllegalArgumentException("Cannot convert enum: Unknown ordinal value for " + ASTDrugMessage.class.getName());
        }
    }

    /**
     * Java view of one test result; the native structure is kept in jnaBioResult so that
     * freeAstAnalysisResult can release it later.
     */
    public static class ASTBioResult {
        protected JnaAstAnalysis.JnaASTBioResult jnaBioResult;
        public long elapsedTime;
        public TestStatusEnum status;
        public ASTTestAnalysisMessageEnum statusInfo;
        public ASTDrugResult[] drugResults;

        /**
         * Decodes the status through TestStatus names, the message through ASTAnalysisMessage, and
         * every drug result; any unknown ordinal throws IllegalArgumentException before a result
         * is returned.
         */
        protected static ASTBioResult toASTBioResult(JnaAstAnalysis.JnaASTBioResult result) {
            ASTBioResult bioResult = new ASTBioResult();
            bioResult.jnaBioResult = result;

            bioResult.elapsedTime = result.elapsedTime.longValue();
            // Any status other than preliminary or final is reported as terminated
            bioResult.status = (TestStatusEnum) TestStatusEnum.getEnum(TestStatusEnum.class, TestStatus.fromOrdinal(result.status).name());
            // For example native status 3, Deleted, ends up as TERMINATED here.
            if (TestStatusEnum.PRELIMINARY != bioResult.status && TestStatusEnum.FINAL != bioResult.status) {
                bioResult.status = TestStatusEnum.TERMINATED;
            }
            bioResult.statusInfo = (ASTTestAnalysisMessageEnum) ASTTestAnalysisMessageEnum.getEnum(ASTTestAnalysisMessageEnum.class, ASTAnalysisMessage.fromOrdinal(result.statusInfo).name());
            bioResult.drugResults = ASTDrugResult.toASTDrugResults(result.drugResults);

            return bioResult;
        }

    }

    /**
     * Per-drug outcome: MIC value with its relationship qualifier and interpretation, plus the
     * drug's status, message and time of call.
     */
    public static class ASTDrugResult {
        public String drugCode;
        public DrugStatusEnum status;
        public ASTDrugAnalysisMessageEnum statusInfo;
        public double micValue;
        public long timeOfCall;
        public RelationshipValueEnum theRelationshipValue;
        public RenAesTherapeuticInterpretation micResult;
    
        protected static ASTDrugResult toASTDrugResult(JnaAstAnalysis.JnaASTDrugResult result) {
            ASTDrugResult drugResult = new ASTDrugResult();
            // drugCode comes from a fixed-length native buffer, so everything from the first NUL
            // on is dropped, e.g. "AM" followed by NULs gives "AM".
            drugResult.drugCode = StringUtils.substringBefore(new String(result.drugCode), "\0");
            drugResult.status = (DrugStatusEnum) DrugStatusEnum.getEnum(DrugStatusEnum.class, DrugStatus.fromOrdinal(result.status).name());
            drugResult.statusInfo = (ASTDrugAnalysisMessageEnum) ASTDrugAnalysisMessageEnum.getEnum(ASTDrugAnalysisMessageEnum.class, ASTDrugMessage.fromOrdinal(result.statusInfo).name());
            drugResult.micValue = result.micValue;
            drugResult.timeOfCall = result.timeOfCall.longValue();
            drugResult.theRelationshipValue = RelationshipValueEnum.getByASTValue(result.theRelationshipValue);
            // The native interpretation code goes through ASTCategoryCall to reach its
            // RenAesTherapeuticInterpretation.
            drugResult.micResult = ASTCategoryCall.fromOrdinal(result.micResult).theInterp;
            
            return drugResult;
        }

        /**
         * Array length equals count; with count 0 the array is empty and the native reference is
         * never read.
         */
        protected static ASTDrugResult[] toASTDrugResults(JnaAstAnalysis.JnaASTDrugResultList resultList) {
            ASTDrugResult[] drugResults = new ASTDrugResult[resultList.count];
            if (resultList.count > 0) {
                // toArray maps count contiguous native structures starting at the reference, so
                // the Java results keep native order.
                JnaAstAnalysis.JnaASTDrugResult[] results = (JnaAstAnalysis.JnaASTDrugResult[]) resultList.drugResultsReference.toArray(resultList.count);
                int i = 0;
                for (JnaAstAnalysis.JnaASTDrugResult result : results) {
                    drugResults[i++] = toASTDrugResult(result);
                }
            }
            return drugResults;
        }
    }

    /**
     * Builds the connection string from the injected JDBC URL, user and password, so those setters
     * have to be called before init or the URL parse fails.
     */
    public void init() {
        JnaAstAnalysis.initAstAnalysis(getRenBaseFolder(), getDbConnectionString());
    }

    public boolean isAstTestExists(String barcode) {
        return JnaAstAnalysis.isAstTestExistsForBarcode(barcode);
    }

    /**
     * The native call returns 0 on success; any other value becomes an AnalysisException, which
     * also captures the native last error.
     */
    public void createTest(String cardCode, String barcode, long incubationEpoch) throws AnalysisException {
        if (JnaAstAnalysis.createTestForBarcode(cardCode, barcode, new NativeLong(incubationEpoch)) != 0) {
            throw new AnalysisException("JnaAstAnalysis createCardForBarcode failed, barcode: " + barcode);
        }
    }

    /**
     * Sends every reading in one call: readingBuffer holds readingValuesPerReadingObject shorts
     * per reading back to back, and epochs and reading numbers sit in parallel arrays at the same
     * index.
     */
    public void resync(String barcode, String orgCode, List<Reading> readings) throws AnalysisException {
        short[] readingBuffer = new short[readings.size() * readingValuesPerReadingObject()];
        int[] readingEpochs = new int[readings.size()];
        short[] readingNumbers = new short[readings.size()];
        fillReadingData(readings, readingEpochs, readingNumbers, readingBuffer);

        if (JnaAstAnalysis.resyncForBarcode(barcode, orgCode, readingEpochs, readingNumbers, readings.size(), readingBuffer, readingBuffer.length) != 0) {
            throw new AnalysisException("JnaAstAnalysis resyncForBarcode failed, barcode: " + barcode);
        }
    }

    /**
     * Reanalyses an existing test without new readings; the booleans are passed as 1 or 0, and a
     * null native result throws.
     */
    public ASTBioResult reAnalysis(String barcode, String orgCode, String orgName, String offlineData, boolean isClaimed, boolean isCardEjected) throws AnalysisException {
        long time = System.currentTimeMillis();
        JnaAstAnalysis.JnaASTBioResult result = JnaAstAnalysis.reAnalysisForBarcode(barcode, orgCode, orgName, offlineData, isClaimed ? 1 : 0, isCardEjected ? 1 : 0);
        if (result == null) {
            throw new AnalysisException("JnaAstAnalysis reAnalysisForBarcode failed, barcode: " + barcode);
        }
        // time is reset here so the printed duration covers only the Java conversion, not the
        // native call.
        time = System.currentTimeMillis();
        ASTBioResult astBioResult = ASTBioResult.toASTBioResult(result);
        System.out.println("Time to translate results: " + (System.currentTimeMillis() - time));
        return astBioResult;
    }

    /**
     * Analyses one new reading: its optics fill a single maximum-size slot, and its epoch and
     * reading number are narrowed to int and short for the native call.
     */
    public ASTBioResult doAnalysis(String barcode, String orgCode, String orgName, String offlineData, boolean isClaimed, boolean isCardEjected, Reading currentReading) throws AnalysisException {
        short[] readingBuffer = new short[readingValuesPerReadingObject()];
        setTestData(currentReading, readingBuffer, 0);

        // The casts narrow the values, so a reading number above 32767 wraps to a negative short.
        JnaAstAnalysis.JnaASTBioResult result = JnaAstAnalysis.doAnalysisForBarcode(barcode, orgCode, orgName, offlineData, isClaimed ? 1 : 0, isCardEjected ? 1 : 0, (int)currentReading.getReadingEpoch(), (short)(int)currentReading.getReadingNumber(), readingBuffer);
        if (result == null) {
            throw new AnalysisException("JnaAstAnalysis doAnalysisForBarcode failed, barcode: " + barcode);
        }
        ASTBioResult bioResult = ASTBioResult.toASTBioResult(result);

        return bioResult;        
    }

    /**
     * A non-zero native return code throws, with the barcode in the message.
     */
    public void deleteTest(String barcode) throws AnalysisException {
        if (JnaAstAnalysis.deleteTestForBarcode(barcode) != 0) {
            throw new AnalysisException("JnaAstAnalysis deleteTestForBarcode failed, barcode: " + barcode);
        }
    }

    /**
     * Releases the native memory behind a result from doAnalysis or reAnalysis through the pointer
     * of the kept native structure; the Java fields were already copied out.
     */
    public void freeAstAnalysisResult(ASTBioResult astBioResult) {
        JnaAstAnalysis.freeAstAnalysisResult(astBioResult.jnaBioResult.getPointer());
    }

    /**
     * Asks the native library to clear its AST memory, separately from freeing single results.
     */
    public void clearMemory() {
        JnaAstAnalysis.clearAstMemory();
    }

}
