/*
 * Business-service contract for ID-card assays, combining BS and AssayBS. It covers organism
 * status, call time, running the analysis engine, building card detail and lab reports,
 * probabilities, biochemical lookup, special organisms and card deletion. Only declarations appear
 * here; behavior rests with implementations.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.jna.analysis.IDAnalysisMgr;

import fr.melvetor.pepito.fwk.bs.BS;
import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.Date;
import java.util.List;

public interface IDAssayBS extends BS, AssayBS
{
    OrganismStatusEnum getIDCardOrganismStatus(IDAssay iDAssay);

    String getIDLibVersion() throws ReadBSException;

    Date getCallTime(IDAssay assay);
    IDAnalysisMgr getAnalysisEngine();
    /**
     * The three flags are passed through separately, so each combination is left to the
     * implementation.
     */
    void doAnalysis(IDAssay assay, boolean preliminary, boolean forceAnalysis, boolean saveResult);
    RendererParams createCardDetailsReport(IDAssay assay) throws CreateBSException;

    /**
     * Creates a new CardLabReport based on <code>IDAssay</code>
     * 
     * @param assay the base assay
     * @return the newly created <code>CardLabReport</code>  
     * @throws CreateBSException
     */
    RendererParams createCardLabReport(IDAssay assay) throws CreateBSException;

    void createAnalysisEngineTest(IDAssay assay) throws AnalysisException;
    
    /**
     * Returns a boxed Float, so callers should allow for null.
     */
    Float getPercentProbability(Isolate isolate);
    RenBiochemical getBiochemicalForCode(String bmCode);
    
    boolean getClaimedStatusForAnOrganism(IDAssay assay, TaxonResult result); 
    
    void createSpecialOrganism(IDAssayResult result, List<String> specTaxon, String lastName) throws BOInvalidParameterException;
    
    /**
     * Takes the card number as a plain string and reports failures through the same checked
     * AnalysisException as createAnalysisEngineTest.
     */
    void deleteCard(String cardNum) throws AnalysisException;


}
