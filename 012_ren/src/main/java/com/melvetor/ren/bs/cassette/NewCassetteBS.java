package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.domain.cassette.Cassette;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 *
 * This interface declares the prototypes and descriptions of public methods
 * exposed by the Cassette BS. It is also the entry point for all components
 * wanting to invoke Cassette BS methods.
 *
 */
public interface NewCassetteBS extends BS, EndOfDayMaintenanceProcess {
	/**
	 * Create report data parameters for the specified Cassette. If the report
	 * cannot be created (or there are no isolates included in the Cassette),
	 * an empty RendererParams object is returned.
	 * @param cassette the Cassette to create the report on
	 * @return the RendererParams object
	 */
    public RendererParams createCassetteReport(Cassette cassette);

    /**
     * Create a blank Cassette report data parameters. It can be used to reprint
     * one or several card labels. A non-null RendererParams wrapping
     * an empty Cassette will be returned.
     * @return the RendererParams object
     */
    public RendererParams createBlankCassetteReport();

    /**
     * Create a blank Cassette report data parameters. It can be used to reprint
     * one or several card labels. A non-null RendererParams wrapping
     * an empty Cassette will be returned.
     * An order field is added on each isolate in order to sort properly.
     * @return the RendererParams object
     */
    public RendererParams createVT2BlankCassetteReport();

    /**
     * Execute End Of Day processing related to Cassettes if the configuration
     * for the instrument at the specified workspace says we should run EOD processing.
     * @param workspace the workspace of the cassettes we want to perform EOD on
     * @throws UpdateBSException
     */
    @Override
    public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException;
    
    /**
     * Gets the cassette sample vo populator.
     * 
     * @return the cassette sample vo populator.
     */
    public CassetteVOPopulatorIF getCassetteVOPopulator();

    /**
     * Returns cassette filled with assays
     * @param cassetteHandle Cassette handle
     * @return cassette data
     */
    public Cassette getCassette(BOHandle cassetteHandle);

    /**
     * Permanently remove an existing Cassette.
     * For the specified Cassette, all Isolates and Assays are deleted from the database.
     * @param cassette the Cassette to delete
     */
    public void deleteCassette(Cassette cassette);
    

    /**
     * Gets the filter fields options for the cassette list window.
     * @return the filter fields options
     */
    public CassetteFilterFieldsOptions getFilterFieldsOptions();
    
    /**
     * Returns the Assay search options.
     * 
     * @return the Assay search options
     */
    public AssaySearchOptions getAssaySearchOptions();
}
