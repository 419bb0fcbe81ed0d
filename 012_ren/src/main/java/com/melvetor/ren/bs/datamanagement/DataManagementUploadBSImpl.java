/*
 * Sends an isolate's results to the LIS: the isolate first passes an ok-to-send check, then an
 * update data assembler turns it into update info, which the data management service sends.
 * Demographics are read once per send and used both for the check and in the update info.
 * Extraction failures never propagate: a missing BCI link or any exception during assembly yields
 * null, which makes the send report false, and assembly exceptions also raise a system alarm. All
 * collaborators come in through setters.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.DataManagementBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.Comparator;

import org.springframework.beans.factory.ObjectFactory;

/**
 * The default implementation for business service that handles 
 * uploading a MYSure result to the LIS.  
 */
public class DataManagementUploadBSImpl extends RenBaseBS implements DataManagementUploadBS 
{ 
	private static final CommonLogger logger = new CommonLogger(DataManagementUploadBSImpl.class);

    private QualifiedDrugDeductionStrategy qualDrugDeductionStrategy;
    private ObjectFactory updateDataAssemblerFactory;
    private DataManagementBS dataManagementBS;
    private GeneralConfigBS generalConfigBS;
    private BciConfigBS bciConfigBS;
    private IsolateBS isolateBS;
    private AlarmBS alarmBS;
    
    /**
     * Sends the isolate to the LIS through the data management service, if it
     * passes the "ok to send" check and its data could be extracted.
     */
    @Override
	public boolean sendIsolate(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException
    {
        boolean requestedSend;
        
        boolean demographicsEnabled = generalConfigBS.getEnableDemographics();
        
        boolean okToSend = checkIsolateOKToSend(isolate, demographicsEnabled);
        
        // The result stays false when the check fails or no data was extracted; otherwise it is
        // whatever sendResults reports.
        requestedSend = okToSend;
        if (okToSend)
        {
            logger.fine("Sending the isolate "+isolate.getAccessionNumber()+" to LIS");

            DataManagementUpdateInfo info = extractData(isolate, demographicsEnabled);

            if (info != null)
            {
                // The auto-transfer flag is set on the update info just before sending, since
                // extractData does not set it.
                info.setAutoTransfer(isAutoTransfer);
                requestedSend = dataManagementBS.sendResults(info);
            }
            else
            {
                requestedSend = false;
            }
        }
        else
        {
            logger.fine("Isolate ["+isolate.getAccessionNumber()+"] was NOT sent to the LIS because the OK To Send validation failed");            
        }

        return requestedSend;
    }
    
    @Override
	public DataManagementUpdateInfo extractData(Isolate isolate, boolean demographicsEnabled)
    {
        
        // With BCI chosen as the communication option but no BCI configuration, extraction stops
        // before building an assembler, logging a warning without raising an alarm.
        if (ExtCommunicationOptionEnum.OPTION_BCI == generalConfigBS.getGeneralConfiguration().getExtCommunicationOption() &&
                bciConfigBS.getAllBciConfigurations().isEmpty())
        {
            logger.warning("extractData", "Error BCI communication option is selected, but BCI link is not configured");
            return null;
        }
        
        DataManagementUpdateInfo info = null;
		
		try
		{
	        // The assembler is taken from the factory on each extraction and initialized with the
	        // drug strategy, isolate service and isolate before getUpdateInfo is called.
	        UpdateDataAssembler updateDataAssembler = (UpdateDataAssembler)this.updateDataAssemblerFactory.getObject();
	        updateDataAssembler.initializeAssembler(getBciQualifiedDrugDeductionStrategy(),
	                                                this.isolateBS, isolate);
	        
	        info = updateDataAssembler.getUpdateInfo();
	        
	        info.setPreliminary(isolate.isUserRequestedPreliminary());
	        info.setDemographicsEnabled(demographicsEnabled);
	        info.setOrgOrigin(isolate.getOrgOrigin());
	        // Only the first character of the status code is sent, so a code "AB" goes out as "A";
	        // an empty code throws here and falls into the handler below.
	        info.setResultStatus(isolate.getStatus().getCode().substring(0, 1));
		}
		catch (Exception e) 
		{
			// Catching every exception keeps an assembly failure from escaping; the caller gets
			// null and a system alarm records the failure.
			logger.warning("extractData", "Error extracting data of Isolate [" + isolate.getAccessionNumber() + 
			        "] to send to the LIS.", e);
 
            this.alarmBS.addSystemAlarm( new SystemMessage(RenSystemMessageCode.ISOLATE_RESULT_MESSAGE_CREATION_FAILURE));
			
			return null; 
		}
        
        return info;
    }
    
    /**
     * Rules to determine whether an isolate is "ok to send" to the LIS.  Rules are:
     *   o Isolate is not a QC isolate
     *   o Isolate belongs to a patient if demographics is enabled.
     *     
     * @param isolate the isolate to check
     * @param demographicsEnabled whether demographics is enabled
     * @return true if the isolate may be sent
     */
    public boolean checkIsolateOKToSend(Isolate isolate, boolean demographicsEnabled)
    {
        boolean result = false;
        // QC isolates are never sent; with demographics on, an isolate also needs a specimen with
        // a patient, and with demographics off every non-QC isolate passes.
        if (!isolate.isQCIsolate())
        {
            if (demographicsEnabled)
            {
                if ((isolate.getSpecimen() != null) && (isolate.getSpecimen().getPatient() != null))
                {
                    result = true;
                }
            }
            else
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Protected so a subclass can supply another drug strategy for the assembler; by default it is
     * the one injected as the BCI drug strategy.
     */
    protected QualifiedDrugDeductionStrategy getBciQualifiedDrugDeductionStrategy() 
    {
        return this.qualDrugDeductionStrategy;
    }
    
    public void setUpdateDataAssemblerFactory(ObjectFactory updateDataAssemblerFactory) {
        this.updateDataAssemblerFactory = updateDataAssemblerFactory;
    }
    
    public void setBciDrugStrategy(BciDrugStrategy bciDrugStrategy) {
        // Only a BciDrugStrategy can be injected, though it is held and used through the general
        // strategy interface.
        this.qualDrugDeductionStrategy = bciDrugStrategy;
    }

    public void setDataManagementBS(DataManagementBS dataManagementBS) {
        this.dataManagementBS = dataManagementBS;
    }
    
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS)
    {
        this.isolateBS = isolateBS;
    }
    
    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }
    
    public void setBciConfigBS(BciConfigBS bciConfigBS)
	{   
	    this.bciConfigBS = bciConfigBS;
	}

    /**
     * Keep isolates sorted in ascending order
     */
    class IsolateComparator implements Comparator<Isolate>{
        @Override
        public int compare(Isolate iso1, Isolate iso2) {
            Long iso1Long = iso1.getId();
            Long iso2Long = iso2.getId();
            return iso1Long.compareTo(iso2Long);
        }
    }
}
