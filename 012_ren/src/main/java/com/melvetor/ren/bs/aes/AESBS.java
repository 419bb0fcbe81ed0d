/*
 * Declares the AES business service: expertize runs an isolate through AES and stores the results,
 * the lookup and change methods read or update one stored per-drug result, and the other methods
 * expose the active AES parameter set.
 */
package com.melvetor.ren.bs.aes;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.MICCorrection;
import com.melvetor.ren.domain.result.aes.RenAESParameterSet;
import com.melvetor.ren.domain.result.aes.RenAESResult;

import fr.melvetor.pepito.fwk.bs.BS;

public interface AESBS extends BS {

    /**
     * In AESBSImpl, old AES results are cleared first, and AES runs only when a drug result is
     * final, the isolate has a taxon and its preliminary state matches the request.
     */
    void expertize(IsolateContext context) throws ReadBSException, CreateBSException, UpdateBSException;

    /**
     * deducedDrug picks the deduced rather than the observed result.
     */
    void changeInterpretation(ASTAssay assay, InfectionSite infectionSite, int drugKey,
            RenAesTherapeuticInterpretation therapeuticInterpretation, boolean deducedDrug)
                    throws UpdateBSException, ReadBSException;

    RenAESResult getAESDrugResultForDrug(ASTAssay astAssay, int drugKey, boolean deducedDrugKey)
            throws ReadBSException;

    RenAESParameterSet createAESParameterSet() throws CreateBSException;

    MICCorrection getMICPatternDiscrepancy(ASTAssay assay, KBDrug kbDrug) throws ReadBSException;

    public boolean isHideEqualSignForHighMicActive();
    
    String getAesParameterSetKey(String aesParameterSetName);

    RenAesParameterSet getActiveAesParameterSet();
}
