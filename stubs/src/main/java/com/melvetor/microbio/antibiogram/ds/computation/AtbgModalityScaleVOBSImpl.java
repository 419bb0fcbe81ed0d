// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the dilution scales, held in memory.
package com.melvetor.microbio.antibiogram.ds.computation;

import com.melvetor.microbio.antibiogram.vo.computation.AtbgScale;

import java.util.HashMap;
import java.util.Map;

/**
 * The dilution scales the stand-in expert system is configured with, by drug mnemonic.
 */
public class AtbgModalityScaleVOBSImpl implements AtbgModalityScaleVOBS {

    private final Map<String, AtbgScale> scales;

    public AtbgModalityScaleVOBSImpl(Map<String, AtbgScale> scales) {
        this.scales = new HashMap<String, AtbgScale>(scales);
    }

    @Override
    public AtbgScale getDrugScale(String drugMnemo) {
        return scales.get(drugMnemo);
    }
}
