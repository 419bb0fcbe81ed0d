/*
 * Attaches a QC shipment to an assay during cassette mapping. validate skips assays that already
 * carry mapping status entries and asks the injected QCCardHelper whether the accession ID marks a
 * QC card. For a QC card it fetches the shipments for the assay barcode and lets
 * AccessionIdToDateShipmentSelector pick one by the accession suffix. updateAssay then either
 * links the stored Shipment and flags the isolate as QC, or records NO_SHIPMENT_FOR_SCS_QC and
 * clears the QC flag and taxon; in both cases it saves the assay and the isolate in the current
 * Hibernate session. setQcCardHelper must be called before validate.
 */
package com.melvetor.ren.bs.cassette.mapping.validation;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.cassette.mapping.impl.QCCardHelper;
import com.melvetor.ren.bs.qc.QualityControlUtility;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeDSException;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.List;

public class QCShipmentValidation extends AbstractCardValidationStrategy
{
	private final static CommonLogger logger = new CommonLogger(QCShipmentValidation.class);

	private QCCardHelper qcCardHelper;
	
	public void validate(Assay assay, CassetteMappingInfo mappingInfo)
	{

		// Any earlier mapping status stops validation here, so a card already marked with an error
		// is not given a shipment.
		List<SCSMappingStatusEnum> errorMessages=assay.getSCSMappingStatusList();
		if (errorMessages!=null && errorMessages.size()>0)
		{
			return;
		}
		String barcode=assay.getBarCode();
		logger.debug("QC validate", "validate QC barcode : " + barcode);
		// Accession IDs that are not QC leave the assay untouched.
		if (qcCardHelper.isQC(mappingInfo.getAssessionID()))
		{
			ShipmentData[] shipments=getShipmentInfo(barcode,assay);
			ShipmentSelector shipmentSelector=new AccessionIdToDateShipmentSelector();
			ShipmentData shipment=shipmentSelector.selectShipment(mappingInfo,shipments);
			if (shipment!=null)
			{
                updateAssay(assay, shipment, null);
			}
			else
			{
			    updateAssay(assay, null, SCSMappingStatusEnum.NO_SHIPMENT_FOR_SCS_QC);
			}
			
		}
		
		return;
	}
	
	protected ShipmentData[] getShipmentInfo(String barcode, Assay assayBO)
	{
		ShipmentData[] shipments = new ShipmentData[0];
		try
		{
			QualityControlUtility qcUtil = new QualityControlUtility();
			shipments = qcUtil.getShipmentInfoList(barcode);
		}
		catch (InvalidCardBarcodeException ie)
		{
			// Both lookup failures are rethrown unchecked through handleInternalException, so
			// validate aborts instead of recording a mapping status.
			handleInternalException("QCShipmentValidation:validate", ie);
		}
		catch (UnknownCardTypeDSException ue)
		{
			handleInternalException("QCShipmentValidation:validate", ue);
		}
		return shipments;
	}
	
	/**
	 * Logs the failure and always throws: a SystemException is wrapped directly, and any other
	 * exception is first wrapped in a SystemException carrying the internal error message.
	 */
	private void handleInternalException(String methodName, Exception e)
	{
		logger.fatal(methodName, "Error making remote call", e);
		if (e instanceof SystemException)
		{
			throw new RuntimeSystemException(methodName, (SystemException) e);
		}
		else
		{
			throw new RuntimeSystemException(methodName, new SystemException(new SystemMessage(
					RenSystemMessageCode.INTERNAL_ERROR), e));
		}
	}
	
	protected void updateAssay(Assay assay, ShipmentData shipmentData, SCSMappingStatusEnum errorStatus)
	{
		try
		{
			Isolate isolate = assay.getIsolate();
            if (shipmentData != null)
            {
                // Loads the persistent Shipment by the ID taken from the selected ShipmentData.
                Shipment shipment = findShipment(shipmentData.getId());
                assay.setShipment(shipment);
			    if(!isolate.isQCIsolate()){
                    isolate.setQCIsolate(true);
                }
            }
			// An error status undoes QC marking: the isolate loses its QC flag and its taxon.
			if (errorStatus != null)
			{

				assay.addSCSMappingStatus(errorStatus);
                isolate.setQCIsolate(false);
			    isolate.setTaxon(null);
			}
			
		    HibernateUtil.getCurrentSession().saveOrUpdate(assay);
		    // The isolate is saved on its own because its QC flag and taxon may have changed.
		    HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
		    
		}
		catch (ObjectNotFoundException ex)
		{
			handleInternalException("QCShipmentValidation:updateAssay:invalid shipment for : " + assay.getBarCode(),
					ex);
		}
		
		// Only the missing-shipment case is logged, together with the current user.
		if (assay != null && shipmentData==null
				&& SCSMappingStatusEnum.NO_SHIPMENT_FOR_SCS_QC.equals(errorStatus))
		{
			logger.debug("validate", "No shipment is defined for the QC isolate : "
					+ assay.getIsolate().getLabId() + " Current user is: " + getCurrentUser() );
		}
		logger.info("updateAssay", "assession id for  RenAssay: " + assay.getIsolate().getQCRefId());
	}
	
	/**
	 * Find and return the identified shipment.
	 * 
	 * @param id ID of the shipment to return when found.
	 * 
	 * @return shipment whose ID matches the desired ID, or null if there is none
	 **/
	protected Shipment findShipment(long id) throws ObjectNotFoundException
	{
		return (Shipment) HibernateUtil.getCurrentSession().get(Shipment.class, id);
	}

	/**
	 * @param qcCardHelper the qcCardHelper to set
	 */
	public void setQcCardHelper(QCCardHelper qcCardHelper)
	{
		this.qcCardHelper = qcCardHelper;
	}
}
