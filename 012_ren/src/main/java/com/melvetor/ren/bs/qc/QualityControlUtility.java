/*
 * Resolves a card bar code or a lot into shipment records and lot details for quality control.
 * getShipmentInfoList turns a bar code into a LotData and hands it to getShipments. getShipments
 * loads the Shipment rows with that lot number from the current Hibernate session, pairs each with
 * a LotDetailData from getLotDetail, and sorts them. Lot details join a card name from the card
 * definition service with a certificate-of-compliance flag from the quality control service. The
 * two public detail methods differ only in which lot record supplies that flag.
 */
package com.melvetor.ren.bs.qc;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeDSException;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.exceptions.IdCardConfigInfoCheckedException;
import com.melvetor.ren.common.value.qc.LotData;
import com.melvetor.ren.common.value.qc.LotDataFactory;
import com.melvetor.ren.common.value.qc.LotDetailData;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.domain.assay.Lot;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class QualityControlUtility
{

	/**
	 * @throws InvalidCardBarcodeException if the lot number of the bar code is not valid
	 */
	public ShipmentData[] getShipmentInfoList(String barCode) throws InvalidCardBarcodeException, UnknownCardTypeDSException
	{
		// Only the lot number taken from the parsed bar code drives the lookups below, not the
		// whole code.
		CardBarCode cardBarCode = new CardBarCode(barCode);
		String lotNumber = cardBarCode.getLotNumber();
		
		LotData lotData = null;
		
		try
		{
			// A lot number the factory rejects reaches callers as an invalid bar code, with the
			// validation error kept as the cause.
			lotData = new LotDataFactory().createFromLotNumber(lotNumber);
		}
		catch (ValidationException e)
		{
			throw new InvalidCardBarcodeException(e);
		}
		
		Collection<ShipmentData> shipmentColl = getShipments(lotData);
		// When no shipments match, the result is an empty array rather than null.
		return shipmentColl.toArray(new ShipmentData[shipmentColl.size()]);
	}

	/**
	 * Sorts the shipments.
	 * 
	 * @see Collections#sort(java.util.List)
	 */
	protected void sortShipments(List<ShipmentData> c) {
		// Uses the natural ordering of ShipmentData; a subclass can override this to order
		// differently.
		Collections.sort(c);
	}

	public Collection<ShipmentData> getShipments(LotData lot) throws UnknownCardTypeDSException
	{
		List<ShipmentData> result = new ArrayList<ShipmentData>();
		// Needs an open current session; the query matches shipments whose lotNumber equals the
		// lot's number exactly.
		Criteria c = HibernateUtil.getCurrentSession().createCriteria(Shipment.class);
		c.add(Restrictions.eq("lotNumber",lot.getLotNumber()));
		List<Shipment> list = c.list();
		
		for (Iterator<Shipment> it = list.iterator(); it.hasNext();)
		{
			Shipment s = it.next();
			// Lot detail is looked up again for each shipment from the same lot argument, so a lot
			// with three shipments makes three card and lot lookups.
			LotDetailData ld = getLotDetail(lot);
			
			ShipmentData x = new ShipmentData(s, ld);
			result.add(x);
			
		}
		sortShipments(result);

		return result;
	}
	
	public LotDetailData getLotDetail(LotData lot) throws UnknownCardTypeDSException 
	{
		return getLotDetailImpl(lot, false);
	}

	public LotDetailData getLotDetailByLatestShipment(LotData lot) throws UnknownCardTypeDSException 
	{
		return getLotDetailImpl(lot, true);
	}
	
	/**
	 * The card code picks the card name, plus the deleted flag for AST cards. mostRecent chooses
	 * whether the certificate flag comes from the lot of the latest shipment or from the lot found
	 * by its number.
	 */
	private LotDetailData getLotDetailImpl(LotData lot, final boolean mostRecent) throws UnknownCardTypeDSException 
	{
		try 
		{

			String cardCode = lot.getCardCode();
			String lotNumber = lot.getLotNumber();
			// map the card code to a card name and check to see if the card is
			// deleted
			boolean isDeleted = false;
			String cardName = "";
			
			final CardDefinitionBS cardDefinitionBS = getCardDefinitionBS();
			
			// First check to see if there's a ast card definition with this id
			RenASTCardDefinition astCardDefinition = cardDefinitionBS.getLatestASTCardDefRevision(cardCode);
			
			// AST card definitions take precedence; the ID card definition is consulted only when
			// none exists for this code, and isDeleted then stays false.
			if (astCardDefinition != null)
			{
				// Only the ast card definition supplies the deleted flag.
				cardName = astCardDefinition.getCardName();
				isDeleted = astCardDefinition.isDeleted();
			}
			else
			{
				RenIDCardDefinition cardDefinition = cardDefinitionBS.getIDCardDefinition(cardCode);
				cardName = cardDefinition.getCardName();
			}
			
			final QualityControlBS qcBS = BSLookupUtil.getQualityControlBS();
			
			boolean isCertificate = false;
			
			// With mostRecent, a missing latest lot leaves isCertificate false.
			if (mostRecent) {
				// asking for most recent lot should not throw an exception if
				// it isn't found; null is fine...
				Lot latestLotByLotNumber = qcBS.getLotByLatestShipment(lotNumber);
				if (latestLotByLotNumber != null) {
					isCertificate = latestLotByLotNumber.isCertificate_of_compliance();
				}
			}
			else {
				isCertificate = qcBS.getLotByLotNumber(lotNumber).isCertificate_of_compliance();
			}
			
			return new LotDetailData(cardCode, lotNumber, lot.getExpirationDate(), cardName, isDeleted, isCertificate);
	
		} catch (UnknownCardTypeBSException ex) {
			// Card-type failures from the business layer are rethrown as the data-layer exception
			// that the public methods declare.
			throw new UnknownCardTypeDSException(ex);
		}
	}

	/**
	 * Protected so a subclass can supply a different card definition service.
	 */
	protected CardDefinitionBS getCardDefinitionBS() {
		return BSLookupUtil.getCardDefinitionBS();
	}

	/**
	 * @return idCardConfigInfo for a cardCode
	 */
	
	public IdCardConfigInfo getIdCardConfigByCardCode(String cardCode) throws IdCardConfigInfoCheckedException {
		// Looks up the ID configuration service on every call and passes the card code to it
		// unchanged.
		IDConfigBS idConfigBS = BSLookupUtil.getIdConfigBS();
		return idConfigBS.getIdCardConfigByCardCode(cardCode);
	}
}
