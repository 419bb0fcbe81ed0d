package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.domain.assay.Assay;

/**
 * Determines the automatic dilution type for a cassette based on
 * assays that make up the cassette.
 */
public class CassetteDilutionModeEvaluator {

    /**
     * Returns the cassette dilution type corresponding to the assays specified. <br>
     *   o   If all AST assays specify autoDilute, then autoDilute will be returned. <br>
     *   o   If no AST assays specify autoDilute, then preDilute will be returned. <br>
     *   o   All non-AST assays will be ignored regardless of dilution type specified. <br>
     *   o   Mixed modes will return mixedDilute.
     * @param assays List of assay to evaluate. May be null or empty. Null members are skipped.
     * @return dilution mode, or null if assays is null.
     */
    public DilutionTypeEnum evaluate( Assay[] assays ) {
        // Stays null only when the array itself is null; an empty array yields PRE_DILUTE.
        DilutionTypeEnum returnValue = null;
        boolean isAuto = false;
        boolean isPredilute = false;

        // a null array leaves the dilution mode null
        if ( assays != null ) {
            // try to determine dilution mode
            for ( Assay assay : assays ) {
                if ( assay != null ) {
                    DilutionTypeEnum dilType = assay.getDilutionType();
                    // dilution mode only matters with AST cards
                    // all others are ignored
                    if ( CardTypeEnum.AST.equals( assay.getCardDefinition().getCardType() )) {
                        // Any value other than AUTO_DILUTE, null included, counts as predilute.
                        // For example, one AUTO_DILUTE AST assay plus one AST assay with no
                        // dilution type gives MIXED_DILUTE.
                        if ( DilutionTypeEnum.AUTO_DILUTE.equals( dilType )) {
                            isAuto = true;
                        }
                        else {
                            isPredilute = true;
                        }
                    }
                }
            }

            // part of the cassette with auto and part with predilute mode
            if (isAuto && isPredilute){
                returnValue = DilutionTypeEnum.MIXED_DILUTE;

            }else if(!isAuto && isPredilute){
                returnValue = DilutionTypeEnum.PRE_DILUTE;
            }else if(isAuto && !isPredilute){
                returnValue = DilutionTypeEnum.AUTO_DILUTE;
            }else{
                // no AST assays: predilute is the default
                returnValue = DilutionTypeEnum.PRE_DILUTE;
            }
        }

        return returnValue;
    }

}
