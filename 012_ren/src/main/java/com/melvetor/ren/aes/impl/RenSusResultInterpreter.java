/*
 * Converts antibiotic susceptibility results (an MIC plus a relationship operator) into AES index
 * intervals over a drug's MIC scale, and turns such intervals back into an MIC and relationship.
 * createAesInterval first asks whether the drug is a resistance-mechanism detection test and, if
 * so, hands off to RenOfflineAssayResultInterpreter. Otherwise it maps the operator to a Relation,
 * finds the MIC's exact position in the scale and builds the interval from that index.
 * parseAesInterval reads the index pair back into a RenAesMICValue. The protected static logger is
 * also used by RenOfflineAssayResultInterpreter.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.ResultIntervalVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.computation.AtbgScale;
import com.melvetor.ren.aes.RenAesMICValue;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

public class RenSusResultInterpreter {

    protected static final CommonLogger logger = new CommonLogger(RenSusResultInterpreter.class);

    protected RenSusResultInterpreter() { }

    /**
     * Returns true for detection-test drugs, which are expected to carry an MIC of 0.0. A non-zero
     * MIC fails the RenAssert check, and the warning after it is reached only if RenAssert lets
     * execution continue.
     */
    protected static boolean isTestForDetectionOnResistanceMechanismResult( ASTAnalysisResult susResult,
                                                                            KBDrug drug, String aesMnemo ) {
        boolean retval = false;

        if( RenOfflineAssayResultInterpreter.isTestForDetectionOnResistanceMechanism( drug, aesMnemo ) ) {
            retval = true;
            if( susResult.getMic() != 0.0 ) {
                RenAssert.assertTrue( "Test drug " + drug.getName() + " expected to have 0.0 MIC, not " + susResult.getMic(),
                                       susResult.getMic() == 0.0 );
                logger.warning( "Drug " + drug.getName() + " is a test-for-detection-of-resistance-mechanism" +
                                " drug, but has a non-zero MIC of " + susResult.getMic() );
            }
        }
        return retval;
    }

    /**
     * Detection-test drugs use their category call instead of the MIC. All others must have one of
     * the four known operators, or an IllegalArgumentException is thrown.
     */
    protected static ResultInterval createAesInterval( ASTAnalysisResult susResult, 
                                                       KBDrug drug, 
                                                       String aesConvertedMnemo ) throws DSException, WOException, ReadBSException {
        ResultInterval retval = null;

        if( isTestForDetectionOnResistanceMechanismResult( susResult, drug, aesConvertedMnemo ) ) {
            retval = RenOfflineAssayResultInterpreter.createInterval( drug, susResult.getCategoryCall(), aesConvertedMnemo );
        } else {
            Relation relation = null;
            RelationshipValueEnum relationshipValue = susResult.getRelationshipOperator();
            float mic = susResult.getMic();

            if( relationshipValue.equals(RelationshipValueEnum.LESS_THAN) ) {
                relation = Relation.LESS_THAN_OR_EQUAL_TO;
            } else if( relationshipValue.equals(RelationshipValueEnum.EQUALS) ) {
                relation = Relation.EQUAL_TO;
            } else if( relationshipValue.equals(RelationshipValueEnum.GREATER_THAN) ) {
                relation = Relation.GREATER_THAN_OR_EQUAL_TO;
            } else if( relationshipValue.equals(RelationshipValueEnum.JUSTGREATER) ) { 
                // treated as ">=" the next doubled MIC value
                relation = Relation.GREATER_THAN_OR_EQUAL_TO;
                // Example: a reported MIC of 4 becomes 8 here, and 8 must itself appear on the
                // drug's scale or createInterval throws.
                mic *= 2.0;
            } else {
                throw new IllegalArgumentException( "Don't know what to do with a RenSusREsult.relationshipValue of " + relationshipValue );
            }

            retval = createInterval( mic, relation, aesConvertedMnemo );
        }
        return retval;
    }

    /**
     * The scale's index 0 acts as a lower bound. With a scale (s0, 1, 2, 4, 8): (0,2) gives
     * LESS_THAN 2, (1,2) gives EQUALS 2, and (1,4) gives GREATER_THAN 2. Because the minIndex
     * check comes first, (0,1) decodes as LESS_THAN.
     */
    public static RenAesMICValue parseAesInterval( KBDrug kbDrug, ResultInterval interval ) throws DSException {
        RenAesMICValue retval = null;

        AtbgScale scale = AESBSLookupUtil.getAtbgModalityScaleVOBS().getDrugScale( kbDrug.getMnemo() );
        float[] scaleValues = scale.getScale();
        RelationshipValueEnum relationship = null;
        float mic = 0.0f;

        int minIndex = interval.getIndexOfMinValueInScale();
        int maxIndex = interval.getIndexOfMaxValueInScale();
        if( minIndex == 0 ) {
            relationship = RelationshipValueEnum.LESS_THAN;
            mic = scaleValues[maxIndex];
        } else if( maxIndex == minIndex + 1 ) {
            relationship = RelationshipValueEnum.EQUALS;
            mic = scaleValues[maxIndex];
        } else {
            relationship = RelationshipValueEnum.GREATER_THAN;
            mic = scaleValues[minIndex + 1];
        }

        retval = new RenAesMICValue(mic,relationship);
        return retval;
    }
    
    /**
     * A null scale triggers a drug-id lookup only so that the error can say whether the drug
     * itself or just its scale is missing; both cases throw IllegalStateException.
     */
    private static ResultInterval createInterval( float mic,
                                                 Relation relation,
                                                 String _aesConvertedMnemo ) throws WOException, DSException {
        ResultInterval retval = null;

        AtbgScale scale = AESBSLookupUtil.getAtbgModalityScaleVOBS().getDrugScale(_aesConvertedMnemo);
        if( scale == null ) {
            try
            {
                AESBSLookupUtil.getAtbgDrugVOBS().getDrugId( _aesConvertedMnemo );
            }
            catch( DSException e ) {
                throw new IllegalStateException( "No drug found for aes converted mnemo: " + _aesConvertedMnemo );
            }
            throw new IllegalStateException( "No drug scale found for drug mnemo: " + _aesConvertedMnemo );
        }
        float[] scaleValues = scale.getScale();

        boolean hasMatch = false;
        int matchIndex = 0;
        final int maximumIndex = scaleValues.length - 1;
        // The search uses exact float equality and stops at the first match, so an MIC that is not
        // exactly a scale value (such as 3 on a 2/4 scale) throws.
        for( int i = 0; i < scaleValues.length; i++ ) {
            if( mic == scaleValues[i] ) {
                matchIndex = i;
                hasMatch = true;
                break;
            }
        }
        if( !hasMatch ) {
            throw new IllegalArgumentException( "Could not find drug scale entry for MIC " + mic +
                                                ", for Drug " + _aesConvertedMnemo  );
        }

        // Index 0 is rejected because EQUAL_TO and GREATER_THAN_OR_EQUAL_TO start at matchIndex-1,
        // which would be -1.
        if( matchIndex == 0 ) {
            throw new IllegalArgumentException( "Found a match, but it's at index 0.  Can't build an Interval for MIC " +
                                                mic + ", for Drug " + _aesConvertedMnemo );
        }

        // Example with MIC 2 at index 2 on a five-entry scale: <= gives (0,2), = gives (1,2), and
        // >= gives (1,4).
        if( relation == Relation.LESS_THAN_OR_EQUAL_TO ) {
            retval = new ResultIntervalVO( 0, matchIndex );
        } else if( relation == Relation.EQUAL_TO ) {
            retval = new ResultIntervalVO( (matchIndex-1), matchIndex );
        } else if( relation == Relation.GREATER_THAN_OR_EQUAL_TO ) {
            retval = new ResultIntervalVO( (matchIndex-1), maximumIndex );
        } else {
            throw new IllegalArgumentException( "Don't know what to do with a Relation of " + relation );
        }

        return retval;
    }

    /**
     * A typesafe-enum class; the private constructor allows only these three instances, which are
     * compared by identity.
     */
    private static class Relation {
        public static final Relation LESS_THAN_OR_EQUAL_TO = new Relation(-1);
        public static final Relation EQUAL_TO              = new Relation(0);
        public static final Relation GREATER_THAN_OR_EQUAL_TO = new Relation(1);

        private int value;
        private Relation(int value) { this.value = value; }
    }

}
