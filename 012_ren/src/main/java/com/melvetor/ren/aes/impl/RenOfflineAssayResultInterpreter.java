/*
 * Converts offline binary test results, such as resistance-mechanism detection tests, between
 * therapeutic category calls and AES result intervals on a three-point drug scale that must be
 * (-1, 0, 1). On the way in, createInterval classifies a category call as POSITIVE, NEGATIVE or
 * UNKNOWN through the non-antibiotic test result service, then picks an index interval on that
 * scale. On the way back, parseAesInterval checks the same scale, maps the index pair back to a
 * BinaryTestResult and then to the drug's configured positive or negative value, or to UNKNOWN.
 * Drug data access sits in static fields, and the setters replace it for every caller.
 * RenSusResultInterpreter hands detection-test drugs to this class.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.common.AesDefaultIntervalWO;
import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.ResultIntervalVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.computation.AtbgScale;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.DrugDAImpl;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.logging.Logger;

public class RenOfflineAssayResultInterpreter {

    private static final Logger logger = new CommonLogger(RenOfflineAssayResultInterpreter.class);
    
    /**
     * Used only by getKBDrug; setKBDrugDA can swap it, and the change is seen by all later calls
     * because the field is static.
     */
    private static KBDrugDA kbDrugDA = new KBDrugDAImpl();
    private static DrugDA drugDA = new DrugDAImpl();

    /**
     * Every member is static, so no instance is needed; the constructor is protected rather than
     * private, so same-package code and subclasses can still reach it.
     */
    protected RenOfflineAssayResultInterpreter() { }
    
    /**
     * Replaces the shared static field for every later caller, not for one instance.
     */
    public static void setDrugDA( DrugDA newDrugDA ) {
        drugDA = newDrugDA;
    }
    
    public static void setKBDrugDA( KBDrugDA newKbDrugDA ) {
        kbDrugDA = newKbDrugDA;
    }

    /**
     * Asks the expertization service whether the AES mnemo names a detection test, then checks
     * that the non-antibiotic test result service agrees by having results for the drug's own
     * mnemo. If they disagree, it throws IllegalStateException.
     */
    public static boolean isTestForDetectionOnResistanceMechanism(KBDrug kbDrug, 
                                                                  String aesMnemo) {
        // Logs through RenSusResultInterpreter's protected static logger, which is visible here
        // because both classes share a package.
        RenSusResultInterpreter.logger.entering("isTestForDetectionOnResistanceMechanism()");

        boolean retval = false;
        try {
            retval = AESBSLookupUtil.getExpertizationVOBS().isTestForDetectionOnResistanceMechanism(aesMnemo);
            
            if( retval ) {
                // This uses kbDrug.getMnemo(), not aesMnemo, so the two services are keyed by
                // different codes for the same drug.
                if( !BSLookupUtil.getNonAntibioticTestResultBS().hasTestResults( kbDrug.getMnemo() ) ) {
                    throw new IllegalStateException( "The AES drug scales think that " +
                                                      kbDrug.getName() + 
                                                      " is a test-for-detection-of-resistance-mechanism " +
                                                      "drug, but the ResistanceTestManager doesn't" );
                }
            }
        } catch (DSException e) {
            // Unwraps the DSException's cause when there is one, so the RuntimeException carries
            // the underlying failure; otherwise it wraps the DSException itself.
            throw new RuntimeException(e.getCause() == null ? e : e.getCause());
        }
        
        RenSusResultInterpreter.logger.exiting("isTestForDetectionOnResistanceMechanism()");
        return retval;
    }

    /**
     * Takes the offline result's enum as the category call and the drug's own mnemo as the scale
     * key, with no AES mnemo conversion.
     */
    protected static ResultInterval createInterval( OfflineAssayResult result, 
                                                    KBDrug drug ) throws DSException, WOException, ReadBSException {
        ResultInterval retval = createInterval( drug, result.getResultEnum(), drug.getMnemo() );
        return retval;
    }

    /**
     * The checks run in order (positive, then negative, then NONE/UNKNOWN), and the first that
     * matches wins. Any other call throws before the scale is touched. Example: a call the service
     * reports as positive becomes POSITIVE and then the interval (1,2).
     */
    protected static ResultInterval createInterval( KBDrug kbDrug, 
                                                    RenAesTherapeuticInterpretation categoryCall, 
                                                    String aesConvertedMnemo ) throws DSException, WOException, ReadBSException {
        BinaryTestResult testResult = BinaryTestResult.UNKNOWN;

        if( isPositiveOfflineResult( kbDrug, categoryCall ) ) {
            testResult = BinaryTestResult.POSITIVE;
        } else if( isNegativeOfflineResult( kbDrug, categoryCall ) ) {
            testResult = BinaryTestResult.NEGATIVE;
        } else if( isUnknownOfflineResult( kbDrug, categoryCall ) ) {
            testResult = BinaryTestResult.UNKNOWN;
        } else {
            throw new IllegalArgumentException( "Can't convert a category call of " + 
                                                 categoryCall.getCode() + 
                                                 " to a test-for-detection-of-resistance-mecnahism interval" +
                                                 " for drug " + kbDrug.getName() + "; did you mistakenly send" +
                                                 " me a drug with a 0.0 mic value that is NOT a" +
                                                 " test-for-detection-of-resistance-mechanism drug?" );
        }
        return internalCreateInterval( testResult, aesConvertedMnemo );
    }

    public static RenAesTherapeuticInterpretation parseAesInterval( KBDrug drug,
                                                                                 AesDefaultIntervalWO interval ) throws DSException, ReadBSException {
        return parseAesInterval( drug, new ResultIntervalVO(interval) );
    }

    /**
     * internalParseAesInterval either returns one of the three constants or throws, so the final
     * else handles only UNKNOWN. UNKNOWN needs no service lookup, while POSITIVE and NEGATIVE
     * throw if the drug has no configured value.
     */
    public static RenAesTherapeuticInterpretation parseAesInterval( KBDrug drug,
                                                                    ResultInterval interval ) throws DSException, ReadBSException {
        BinaryTestResult binaryResult = internalParseAesInterval( drug, interval );
        RenAesTherapeuticInterpretation retval;
        if( binaryResult == BinaryTestResult.POSITIVE ) {
            retval = getPositiveResult(drug);
        } else if( binaryResult == BinaryTestResult.NEGATIVE) {
            retval = getNegativeResult(drug);
        } else {
            retval = getUnknownResult(drug);
        }
        return retval;
    }
    
    /**
     * Looks the drug up by the offline assay's code. A null from the data access object becomes an
     * IllegalStateException, so callers never receive null.
     */
    public static KBDrug getKBDrug(OfflineAssayResult result) {
        KBDrug retval = kbDrugDA.getByMnemo( result.getOfflineAssay().getCode() );
        if( retval == null ) {
            throw new IllegalStateException( "Could not find a drug for offline test with code " + result.getCode() );
        }
        return retval;
    }

    /**
     * The scale lookup uses the converted mnemo, and RenAssert checks that the scale has exactly
     * three entries whose int casts are -1, 0 and 1 before an interval is chosen.
     */
    private static ResultInterval internalCreateInterval( BinaryTestResult result, 
                                                          String _aesConvertedMnemo ) throws DSException, WOException {
        ResultInterval retval;
        
        AtbgScale scale = AESBSLookupUtil.getAtbgModalityScaleVOBS().getDrugScale(_aesConvertedMnemo);
        float[] scaleValues = scale.getScale();
        RenAssert.assertEquals( "Scale vector for binary test should have 3 values", 3, scaleValues.length );
        RenAssert.assertEquals( "First value of scale vector is unexpected", -1, (int)scaleValues[0] );
        RenAssert.assertEquals( "Second value of scale vector is unexpected", 0, (int)scaleValues[1] );
        RenAssert.assertEquals( "Third value of scale vector is unexpected", 1, (int)scaleValues[2] );
            
        // Indices refer to scale positions: NEGATIVE (0,1) spans -1..0, POSITIVE (1,2) spans 0..1,
        // and UNKNOWN (0,2) covers the whole scale. A null result falls through to the final else.
        if( result == BinaryTestResult.NEGATIVE ) {
            retval = new ResultIntervalVO(0,1);
        } else if( result == BinaryTestResult.UNKNOWN ) {
            retval = new ResultIntervalVO(0,2);
        } else if( result == BinaryTestResult.POSITIVE ) {
            retval = new ResultIntervalVO(1,2);
        } else {
            throw new IllegalArgumentException( "Don't know what to do with a BinaryTestResult of " + result );
        }

        return retval;
    }


    /**
     * Inverse of internalCreateInterval, but it looks up the scale by the drug's own mnemo. It
     * compares the float entries exactly against -1, 0 and 1 and throws IllegalStateException
     * rather than asserting.
     */
    private static BinaryTestResult internalParseAesInterval( KBDrug drug,
                                                              ResultInterval interval ) throws DSException {
        // Every path below either assigns a constant or throws, so this null is never returned.
        BinaryTestResult retval = null;
    
        AtbgScale scale = AESBSLookupUtil.getAtbgModalityScaleVOBS().getDrugScale( drug.getMnemo() );
        float[] scaleValues = scale.getScale();
        if( scaleValues.length != 3 ) {
            throw new IllegalStateException( "Drug scale vector for drug " + drug.getMnemo() +
                                    " has " + scaleValues.length + " elements; should have 3" );
        }
        if( scaleValues[0] != -1 || scaleValues[1] != 0 || scaleValues[2] != 1 ) {
            throw new IllegalStateException( "Drug scale vector for drug " + drug.getMnemo() +
                                    " should have elements (-1, 0, 1); has " +
                                    " (" + scaleValues[0] +
                                    ", " + scaleValues[1] +
                                    ", " + scaleValues[2] + ") instead" );
        }
    
        int minIndex = interval.getIndexOfMinValueInScale();
        int maxIndex = interval.getIndexOfMaxValueInScale();
        // Only the pairs (0,1), (1,2) and (0,2) are accepted; for example, (1,1) or (2,2) throws.
        if(     minIndex == 0 && maxIndex == 1 ) {
            retval = BinaryTestResult.NEGATIVE;
        } else if( minIndex == 1 && maxIndex == 2 ) {
            retval = BinaryTestResult.POSITIVE;
        } else if( minIndex == 0 && maxIndex == 2 ) {
            retval = BinaryTestResult.UNKNOWN;
        } else {
            throw new IllegalStateException( "Received a bad AES interval for drug " + drug.getMnemo() +
                                    "; low is " + minIndex +
                                    ", high is " + maxIndex );
        } 
        return retval;
    }

    /**
     * A null from the service means the drug has no positive result configured, which is treated
     * as a broken knowledge base rather than as an unknown result.
     */
    private static RenAesTherapeuticInterpretation getPositiveResult(KBDrug drug) throws ReadBSException {
        RenAesTherapeuticInterpretation retval = BSLookupUtil.getNonAntibioticTestResultBS().getPositiveValue(drug);
        if( retval == null ) {
            throw new IllegalStateException( "There is no positive offline test result for drug " + drug.getName() );
        }
        return retval;
    }

    /**
     * Mirrors getPositiveResult for the negative value, with the same null-means-misconfigured
     * rule.
     */
    private static RenAesTherapeuticInterpretation getNegativeResult(KBDrug drug) throws ReadBSException {
        RenAesTherapeuticInterpretation retval = BSLookupUtil.getNonAntibioticTestResultBS().getNegativeValue(drug);
        if( retval == null ) {
            throw new IllegalStateException( "There is no negative offline test result for drug " + drug.getName() );
        }
        return retval;
    }

    /**
     * Ignores the drug and always returns the UNKNOWN constant, so no service call is made.
     */
    private static RenAesTherapeuticInterpretation getUnknownResult(KBDrug drug) {
        return RenAesTherapeuticInterpretation.UNKNOWN;
    }

    public static boolean isPositiveOfflineResult( KBDrug drug, RenAesTherapeuticInterpretation candidate ) throws ReadBSException {
        return BSLookupUtil.getNonAntibioticTestResultBS().isPositive(drug,candidate);
    }

    public static boolean isNegativeOfflineResult( KBDrug drug, RenAesTherapeuticInterpretation candidate ) throws ReadBSException {
        return BSLookupUtil.getNonAntibioticTestResultBS().isNegative(drug,candidate);
    }

    /**
     * Both NONE and UNKNOWN count as unknown. equals is called on candidate, so a null candidate
     * throws NullPointerException.
     */
    public static boolean isUnknownOfflineResult( KBDrug drug, RenAesTherapeuticInterpretation candidate )  {
        boolean retval = candidate.equals( RenAesTherapeuticInterpretation.NONE ) ||
                         candidate.equals( RenAesTherapeuticInterpretation.UNKNOWN );
        return retval;
    }

    /**
     * A typesafe-enum class whose private constructor limits it to the three constants, so code
     * compares instances with == by identity.
     */
    private static class BinaryTestResult {
        public static final BinaryTestResult NEGATIVE = new BinaryTestResult(-1);
        public static final BinaryTestResult UNKNOWN  = new BinaryTestResult(0);
        public static final BinaryTestResult POSITIVE = new BinaryTestResult(1);

        private int value;
        private BinaryTestResult(int value) { this.value = value; }
    }

}
