/*
 * Value for one antibiotic's wells on a card, filled once through one of two constructors and
 * never changed, since there are no setters. The longer constructor adds knowledge-base details on
 * top of the shorter one.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The wells of one antibiotic on an AST card: the drug's id and name, its wells, the id of the AST
 * drug (the card-specific drug record; none for wells added for display only), whether it is the
 * control well, and for drugs laid out from the knowledge base its formulation, mnemonic and
 * calling ranges.
 */
public class AntibioticWellInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String drugID;
    private String antibioticName;
    private WellInfo[] wellInfos;
    private String astDrugID;
    private boolean controlWell;
    private String formulation;
    private String mnemo;
    private String callingRanges;

    /**
     * Formulation, mnemo and calling ranges stay null when this constructor is used.
     */
    public AntibioticWellInfo(String drugID, String antibioticName, WellInfo[] wellInfos, String astDrugID, boolean controlWell) {
        this.drugID = drugID;
        this.antibioticName = antibioticName;
        this.wellInfos = wellInfos;
        this.astDrugID = astDrugID;
        this.controlWell = controlWell;
    }

    /**
     * Delegates to the five-argument constructor first, so both paths set the core fields the same
     * way.
     */
    public AntibioticWellInfo(String drugID, String antibioticName, WellInfo[] wellInfos, String astDrugID, boolean controlWell, String formulation, String mnemo, String callingRanges) {
        this(drugID, antibioticName, wellInfos, astDrugID, controlWell);
        this.formulation = formulation;
        this.mnemo = mnemo;
        this.callingRanges = callingRanges;
    }

    public String getAntibioticName() {
        return antibioticName;
    }

    /**
     * Returns the stored array itself, so edits made through it change this object.
     */
    public WellInfo[] getWellInfos() {
        return wellInfos;
    }

    /** Id of the AST drug record, as the knowledge base's getDrugById takes it. */
    public String getAstDrugID() {
        return astDrugID;
    }

    public boolean isControlWell() {
        return controlWell;
    }
}
