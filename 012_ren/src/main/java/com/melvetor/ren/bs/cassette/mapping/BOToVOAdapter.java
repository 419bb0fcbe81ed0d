/*
 * Declares the mapping contract that turns domain and business objects into value objects for
 * callers: taxa, offline assay results, assays, cassettes, card definitions and offline assays.
 * Offline results can be passed as an array or a list. Card definitions can be passed as either of
 * two definition types. Each pair of overloads yields the same value type. Only the lookup of
 * offline tests by virtual cassette declares checked read exceptions.
 */
package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.organism.Taxon;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.Collection;
import java.util.List;

/**
 * Adapter methods (BO to VO).
 *
 */
public interface BOToVOAdapter
{

    /**
     * Creates a value object that represents the given organism taxon.
     *
     * @param kbOrganismTaxon The persistent architecture
     * taxon that is to be mapped to a value object.
     *
     * @return The value object.
     */
    public OrganismInfo getOrganismInfo(Taxon kbOrganismTaxon);

    public OfflineResultInfo[] getOfflineResultInfo(OfflineAssayResult[] offlineResults);

    /**
     * List counterpart of the array overload above. Both return an array of the same value type.
     */
    public OfflineResultInfo[] getOfflineResultInfo(List<OfflineAssayResult> offlineResults);

    public TestInfo getTestInfo(Assay assay);

    public CassetteSummary getCassetteSummary(Cassette cassette);
    
    public CardDefinitionInfo getCardDefInfo(RenIDCardDefinition card);
    
    /**
     * Same result type as the overload above, built from the other kind of card definition.
     */
    public CardDefinitionInfo getCardDefInfo(RenASTCardDefinition card);

    OfflineTestInfo[] getOfflineTests(Collection<OfflineAssay> assays);

	/**
	 * Unlike the Collection overload, this one starts from a virtual cassette identifier string.
	 * Callers must handle ReadDSException and RenDSInternalException.
	 */
	OfflineTestInfo[] getOfflineTests(String virtualCassetteId)
			throws ReadDSException, RenDSInternalException;

}
