/*
 * Pairs an unusual MIC value with the taxon mnemos it applies to. The constructor rejects a null
 * or empty list, so getTaxons always holds at least one entry.
 */
package com.melvetor.ren.aes;

import java.util.List;

/**
 * Helper class.
 */
public class RenAesGuidelineHoleExplanation {

    private float unusualMic = 0;
    private String[] taxonMnemos = null;

    public RenAesGuidelineHoleExplanation(float a_unusualMic, List<String> a_taxonMnemos) {
        if (a_taxonMnemos == null || a_taxonMnemos.isEmpty()) {
            throw new IllegalArgumentException("There must be at least one taxon for the unusual MIC");
        }
        unusualMic = a_unusualMic;
        // The list is copied into an array, so later changes to the caller's list are not seen.
        // getTaxons hands back this same array, though.
        taxonMnemos = a_taxonMnemos.toArray(new String[0]);
    }

    public float getUnusualMic() {
        return unusualMic;
    }
    
    public String[] getTaxons(){
        return taxonMnemos;
    }

    public String getReason() {
        return "Alex: don't use this";
    }
    
    public String getAction() {
        return "Alex: don't use this";
    }  

}
