package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class AntibioticWellInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String antibioticName;
    private WellInfo[] wellInfos;
    private String astDrugID;
    private boolean controlWell;
    private String formulation;
    private String mnemo;
    private String callingRanges;

    public AntibioticWellInfo(String astDrugID, String antibioticName, WellInfo[] wellInfos, Object arg3, boolean controlWell) {
        this.astDrugID = astDrugID;
        this.antibioticName = antibioticName;
        this.wellInfos = wellInfos;
        this.controlWell = controlWell;
        // UNUSED arg3
    }

    public AntibioticWellInfo(String astDrugID, String antibioticName, WellInfo[] wellInfos, String arg3, boolean controlWell, String formulation, String mnemo, String callingRanges) {
        this.astDrugID = astDrugID;
        this.antibioticName = antibioticName;
        this.wellInfos = wellInfos;
        this.controlWell = controlWell;
        this.formulation = formulation;
        this.mnemo = mnemo;
        this.callingRanges = callingRanges;
        // UNUSED arg3
    }

    public String getAntibioticName() {
        return antibioticName;
    }

    public WellInfo[] getWellInfos() {
        return wellInfos;
    }

    public String getAstDrugID() {
        return astDrugID;
    }

    public boolean isControlWell() {
        return controlWell;
    }
}
