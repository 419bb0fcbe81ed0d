/*
 * Wraps an unassigned isolate definition. Validation and assay setup do nothing, and the only real
 * work is building an isolate whose taxon comes from an optional knowledge-base organism.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateBuilder;

public class UndefinedIsolateDefinitionWO extends BaseIsolateDefinitionWO {
    private GeneralConfigBS generalConfigBS;

    private KBOrganismDA organismDA
            = new KBOrganismDAImpl();

    public UndefinedIsolateDefinitionWO(UnassignedIsolateDefinition isolateDef) throws SystemException {
        super(isolateDef);
    }

    public UnassignedIsolateDefinition getIsolateDef() {
        return (UnassignedIsolateDefinition) super.getBaseIsolateDefinition();
    }

    /**
     * Accepts any set of cards.
     */
    @Override
    public void validateCandidate()
    {
        // Nothing to validate
    }

    @Override
    public Isolate initializeIsolateData(AbstractCassetteDefinitionStrategy defStrategy) {
        OrganismInfo organismInfo = getOrganismInfo();
        KBOrganism kbOrg = null;
        // The organism is looked up only when organism info exists and has a handle, though the
        // lookup itself uses the code. Otherwise kbOrg stays null and is passed to toTaxonResult
        // as it is.
        if(organismInfo != null && organismInfo.getOrganismHandle() != null) {
            String organismCode = organismInfo.getOrgCode();
            kbOrg = organismDA.getByCode(organismCode);
        }

        // Built like the QC isolate but with false as the first builder argument; generalConfigBS
        // must be set before this runs.
        Isolate isolate = new IsolateBuilder(false, generalConfigBS)
                .labId("")
                .isolateNumber("")
                .cassetteType(defStrategy.getDefinedCassetteType())
                .taxon(toTaxonResult(kbOrg))
                .build();

        return isolate;
    }

    @Override
    protected void initializeAssay(Assay assay) {
        // Nothing to do
    }


    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }
}
