/*
 * Value object for one antibiotic result: its id, name, MIC text and mnemonic, plus two
 * string-to-string maps of interpretations, one for the instrument and one expertized.
 */
package com.melvetor.ren.inactive.vo;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Map;

public class InactiveDrugResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a Long, so it stays null until it is set.
     */
    private Long id;
    private String antibioticName;
    private String mIC;
    private String mnemo;
    private Map<String,String> instrumentInterps;
    private Map<String,String> expertizedInterps;

    public InactiveDrugResult() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAntibioticName(String antibioticName) {
        this.antibioticName = antibioticName;
    }

    public String getMIC() {
        return mIC;
    }

    public void setMIC(String mIC) {
        this.mIC = mIC;
    }

    public void setMnemo(String mnemo) {
        this.mnemo = mnemo;
    }

    public Map<String,String> getInstrumentInterps() {
        return instrumentInterps;
    }

    public void setInstrumentInterps(Map<String,String> instrumentInterps) {
        // The map is stored as given, not copied, so later changes by the caller show through
        // getInstrumentInterps; the same holds for the expertized map.
        this.instrumentInterps = instrumentInterps;
    }

    public Map<String,String> getExpertizedInterps() {
        return expertizedInterps;
    }

    public void setExpertizedInterps(Map<String,String> expertizedInterps) {
        this.expertizedInterps = expertizedInterps;
    }
}
