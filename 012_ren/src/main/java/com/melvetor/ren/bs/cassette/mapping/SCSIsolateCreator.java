package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.bs.cassette.SCSCassetteInfoAdapter;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWO;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWOFactory;
import com.melvetor.ren.bs.cassette.wo.SCSCassetteDefinitionStrategy;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;

import org.springframework.beans.factory.ObjectFactory;

/**
 * This class maps the values contained in the Cassette to CassetteInfo, CassetteDefinitionWO
 * and SCSCassetteDefinitionStrategy.
 */
public class SCSIsolateCreator {
    /** Adapter which produces a ${@link CassetteInfo} object. */
    private SCSCassetteInfoAdapter cassetteInfoAdapter;

    /** Factory to create SCS Cassette Definition. */
    private ObjectFactory scsCassetteDefinitionFactory;

    /** Fill in a CassetteDefinitionWO object. */
    private CassetteDefinitionWOFactory cassetteDefinitionWOFactory;

    /**
     * Sets the cassetteInfoAdapter property.
     *
     * @param cassetteInfoAdapter
     */
    public void setCassetteInfoAdapter(SCSCassetteInfoAdapter cassetteInfoAdapter) {
        // All three collaborators must be set before createIsolates, which uses each one without a
        // null check.
        this.cassetteInfoAdapter = cassetteInfoAdapter;
    }

    /**
     * Creates the isolates using the ${@link Cassette}.
     *
     * @param cassette The browse Cassette
     * @param createMicroSlot indicates the action to perform when the cassette is finalized.
     * @param skipDuplicates whether duplicated assays are checked for.
     *
     * @throws SystemException
     */
    public void createIsolates(Cassette cassette, boolean createMicroSlot, boolean skipDuplicates)
            throws SystemException {
        // make a cassette info representation of the cassette.
        CassetteInfo cassetteInfo = cassetteInfoAdapter.convert(cassette, skipDuplicates);

        // If skipDuplicates is true and an assay is a duplicate then pass false to createMicroSlot.
        if (skipDuplicates) {
            // One duplicate assay turns off micro-slot creation for the whole cassette. With no
            // duplicates, or an empty assay list, the caller's flag passes through unchanged.
            for (Assay assay : cassette.getAssays()) {
                if (assay.isDuplicate()) {
                    // Only the local parameter changes; the caller's variable is untouched.
                    createMicroSlot = false;

                    // One duplicate is enough to decide, so the scan stops at the first one.
                    break;
                }
            }
        }

        // The definition is built from the info converted above, so it already reflects the
        // skipDuplicates setting.
        CassetteDefinitionWO cassetteWO = getCassetteDefinitionWOFactory().createCassetteDefinitionWO(cassetteInfo);

        // The strategy is fetched from the factory on every call. The factory must yield an
        // SCSCassetteDefinitionStrategy, or this cast throws ClassCastException.
        SCSCassetteDefinitionStrategy defStrategy = (SCSCassetteDefinitionStrategy) this.getScsCassetteDefinitionFactory().getObject();
        // Initialize with the definition and the possibly cleared micro-slot flag before
        // defineCassette runs.
        defStrategy.initializeDefinitionStrategy(cassetteWO, createMicroSlot);
        defStrategy.defineCassette();
    }

    /**
     * Gets the scsCassetteDefinitionFactory property.
     *
     * @return scsCassetteDefinitionFactory.
     */
    public ObjectFactory getScsCassetteDefinitionFactory() {
        return scsCassetteDefinitionFactory;
    }

    /**
     * sets the scsCassetteDefinitionFactory property.
     *
     * @param scsCassetteDefinitionFactory
     */
    public void setScsCassetteDefinitionFactory(ObjectFactory scsCassetteDefinitionFactory) {
        this.scsCassetteDefinitionFactory = scsCassetteDefinitionFactory;
    }

    /**
     * Gets the cassetteDefinitionWOFactory property.
     *
     * @return cassetteDefinitionWOFactory;
     */
    public CassetteDefinitionWOFactory getCassetteDefinitionWOFactory() {
        return cassetteDefinitionWOFactory;
    }

    /**
     * Sets the cassetteDefinitionWOFactory property.
     *
     * @param cassetteDefinitionWOFactory
     */
    public void setCassetteDefinitionWOFactory(CassetteDefinitionWOFactory cassetteDefinitionWOFactory) {
        this.cassetteDefinitionWOFactory = cassetteDefinitionWOFactory;
    }

}
