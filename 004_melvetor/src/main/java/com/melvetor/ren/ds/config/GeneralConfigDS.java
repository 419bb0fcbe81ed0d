package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.ResultValidationInfo;
import com.melvetor.ren.common.value.config.VersionInfo;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * GeneralConfigDS.
 *
 */
public interface GeneralConfigDS extends BS {
    /**
     * Get the application general configuration data:
     * + Organism modifier map and MRSACoag cartridges,
     * + CO2 test,
     * + QC1, QC2, QC3 lists,
     * + Aerobic / fast anaerobic eligible organisms list,
     * + TAT list.
     * @return The application configuration
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public GeneralConfigInfo getGeneralConfigData() throws ReadDSException, RenDSInternalException;

    /**
     * Retrieves the software versions.
     * @param downloaded Retrieves only versions already downloaded if FALSE
     * @return The versions list
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public VersionInfo[] getVersionData(boolean downloaded) throws ReadDSException, RenDSInternalException;

    /**
     * Retrieves the MajorReleaseNumber (Informed during Product Validation)
     * @return The MajorReleaseNumber
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public String getMajorReleaseNumber() throws ReadDSException, RenDSInternalException;
    
    
    /**
     * Get the result validation configuration data:
     * + PC_QC test,
     * + antibiotic digression codes list.
     * @return The result validation configuration
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public ResultValidationInfo getResultValidationData() throws ReadDSException, RenDSInternalException;

    /**
     * Retrieve benches registered 
     * @return The bench info list
     */
    public BenchInfo[] getBenchNameList();

    
    /**
     * Get the lab application from the db settings.
     * 
     * @return The lab application enum
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public LabApplicationEnum getLabApplicationEnum() throws ReadDSException, RenDSInternalException;

    /**
     * Updates the general data config into the DB.
     * @param info GeneralConfigInfo to update
     * @throws UpdateDSException
     * @throws RenDSInternalException
     * @throws InvalidConfigChangeDSException
     */
    public void updateGeneralConfigData(GeneralConfigInfo info) throws UpdateDSException, RenDSInternalException, InvalidConfigChangeDSException;
    
    /**
     * Updates the result validation info into the DB (tests and codes for manual review).
     * @param info ResultValidationInfo to update
     * @throws UpdateDSException
     * @throws RenDSInternalException
     * @throws InvalidConfigChangeDSException
     */
    public void updateResultValidationInfo(ResultValidationInfo info) throws UpdateDSException, RenDSInternalException, InvalidConfigChangeDSException ;

    /**
     * Checks whether a selected quantity is assigned to the  organism modifier.
     * @param orgModifierInfo Organism Modifier
     * @return result check
     */
    public boolean isOrgQuantityAssignedToIsolate(OrgModifierInfo orgModifierInfo);

    /**
     * Sets the HL7 LIS message port number
     * @param port
     */
    public void setHL7LisMessagePort(int port);
    
    /**
     * Sets the HL7 LIS message send port number
     * @param port
     */
    public void setHL7LisMessageSendPort(int port);


    /**
     * In release build should always be false
     * @return whether to allow expired barcodes - dev only
     */
    public boolean getAllowExpiredBarcodesDevOnly();
    
    /**
     * Used to allow expired barcodes to be processed for development or test purposes only.  
     * @param allow
     */
    public void setAllowExpiredBarcodesDevOnly(boolean allow);
}
