package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.instrument.message.VCDefineMessage;
import com.melvetor.ren.domain.cassette.Cassette;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * This interface declares the prototypes and descriptions of public methods exposed by the Virtual Cassette BS.
 * It is also the entry point for all components wanting to invoke Virtual Cassette methods.
 */
public interface NewVirtualCassetteBS extends BS, EndOfDayMaintenanceProcess {
    
    /**
     * Reconciles a cassette that arrived with a virtual cassette defined by the host.
     *
     * @param cassette the cassette that was loaded
     * @param strategy the strategy to find the matching virtual cassette
     * @throws SystemException the system exception
     */
    public void reconcileWithVirtualCassette(Cassette cassette, CassetteMatchingStrategy strategy) throws SystemException;
    
    /**
     * Gets the array of strings for the available virtual cassettes.
     *
     * @return the available virtual cassettes
     */
    public String[] getAvailableVirtualCassettes();
    
    /**
     * Gets the virtual cassette.
     *
     * @param number the number
     * @return the virtual cassette
     * @throws ReadBSException the read bs exception
     */
    public Cassette getVirtualCassette(int number) throws ReadBSException;
    
    /**
     * Define virtual cassette.
     * Advises all local and network clients of the new virtual cassette definition
     *
     * @param cassetteInfo the cassette to define
     * @return the cassette
     * @throws SystemException
     */
    public Cassette defineVirtualCassette(final CassetteInfo cassetteInfo) throws SystemException;
    
    /**
     * Deletes the cassette.
     *
     * @param cassette - the cassette
     * @param updateHostToIgnoreCassette whether the host is updated to ignore the cassette
     * @throws SystemException the system exception
     */
    public void deleteCassette(Cassette cassette, boolean updateHostToIgnoreCassette) throws SystemException;

    /**
     * Deletes the cassette.
     *
     * @param cassette - the cassette
     * @param updateHostToIgnoreCassette whether the host is updated to ignore the cassette
     * @param newCassetteStatus the new cassette status to be applied during the delete process
     * 		(in some cases, the cassette status is set to "ENDED" before deletion
     * 		in other cases, the cassette status will be left to the current status).
     * @param manualReconciliation whether the reconciliation is manual
     * @throws SystemException the system exception
     */
    public void deleteCassette(Cassette cassette, boolean updateHostToIgnoreCassette, CassetteStatusEnum newCassetteStatus, boolean manualReconciliation) throws SystemException;
    
    /**
     * Gets the reconciliation info.
     *
     * @param cassette the cassette
     * @return the reconciliation info
     */
    public ReconciliationInfo getReconciliationInfo(final Cassette cassette) ;
    
    /**
     * Creates the vC define message
     *
     * @param cassette - the cassette
     * @return the v c define message
     * @throws UpdateBSException 
     */
    public VCDefineMessage createVCDefineMessage(final Cassette cassette) throws UpdateBSException;
    
    /**
     * Check if reconciliation is required for the cassette
     * 
     * @param cassette - the cassette
     */
    public boolean isReconciliationRequired(Cassette cassette); 
}
