package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.ExpiredCardBSException;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;

/**
 * Interface for Assay Business Service.
 */
public interface AssayBS extends BS, EndOfDayMaintenanceProcess
{

   /**
    * Ejects the card of the given assay.
    * 
    * @param card the assay whose card is ejected.
    * @return the resulting card status.
    * @throws UpdateBSException on error.
    */
   public CardStatusEnum ejectCard(Assay card) throws UpdateBSException;

   /** @param assay */
   public void terminateAssay(Assay assay);

	/**
	 * Sets the carousel slot of an assay.
	 *
	 * @param assay to have its slot set.
	 * @param slot desired slot number.
	 * @throws UpdateBSException on error.
	 */
   public void setCarouselSlot(Assay assay, int slot) throws UpdateBSException;

   /**
    * Validate the card via barcode. This method queries Assay table. Exception is thrown, if barcode is not unique or barcode does
    * not have a valid length
    * 
    * @param cardBarCode card barcode
    * @throws DuplicateDataBSException
    * @throws ExpiredCardBSException 
    * @throws InvalidCardBarcodeException 
    * @throws UnknownCardTypeBSException 
    */
   public void validateBarcode(String cardBarCode) throws DuplicateDataBSException, ExpiredCardBSException, InvalidCardBarcodeException, UnknownCardTypeBSException;
   
   /**
    * Determine if a given barcode is already being used. The search for the barcode checks all 
    * cassette types. A barcode is clearly used if there is an assay with the given barcode. A barcode
    * may also be used if a CreationRecord exists for the given barcode.
    * 
    * @param barcode the barcode to test
    * @return true if this barcode has been used. False otherwise.
    * @see #isBarcodeUsed(String, CassetteTypeEnum)
    */
   public boolean isBarcodeUsed(String barcode);
   /**
    * Determine if a given barcode is already being used. A barcode is clearly used if there is an assay with the 
    * given barcode and the same cassette type, a barcode is strictly used if there are assays or card creation 
    * records matches the barcode and card type.  But for cards with different dilution type, but the same serial number,
    * they have the same card barcode, and they have the same card type,  but they are in fact two separate cards. For this situation, 
    * case, we regard this barcode is not used. 
    * 
    * @param barcode the barcode to test
    * @param cassetteType the cassetteType
    * @return true if this barcode has been used. False otherwise.
    */
   public boolean isBarcodeUsed(String barcode, CassetteTypeEnum cassetteType);

   /**
    * Creates a new virtual Assay for the given card bar code.
    * 
    * @param cardBarCode the bar code for the card.
    * @param timeCardInserted the time that the card was inserted (or the creation date of the card).
    * @param carouselSlot the number of the slot in the carousel where the card was inserted.
    * @param cassette 
    * @param dilutionType 
    * @return a new assay.
    * @throws CreateBSException on error
    * @throws UnknownCardTypeBSException on unknown card type 
    */
   public Assay createVirtualAssay(CardBarCode cardBarCode, Date timeCardInserted, int carouselSlot, Cassette cassette, DilutionTypeEnum dilutionType)
         throws CreateBSException, UnknownCardTypeBSException;

   /**
    * Creates a new, terminated assay for the give cardBarcode, time card out and carousel slot.
    * 
    * @param cardBarCode
    * @param timeCardInserted
    * @param carouselSlot
    * @param operator
    * @param location
    * @param cassette
    * @return a new terminated assay.
    * @throws CreateBSException 
    * @throws UnknownCardTypeBSException 
    */
   public Assay createTerminatedAssay(CardBarCode cardBarCode, Date timeCardInserted, int carouselSlot,
         String operator, String location, Cassette cassette) throws CreateBSException, UnknownCardTypeBSException;

   /**
    * createTerminatedAssay.
    *
    * @param cardBarCode
    * @param timeCardInserted
    * @param carouselSlot
    * @param instrument
    * @param cassette
    * @return a new terminated assay.
    * @throws CreateBSException 
    * @throws UnknownCardTypeBSException 
    */
   public Assay createTerminatedAssay(CardBarCode cardBarCode, Date timeCardInserted, int carouselSlot,
         Instrument instrument, Cassette cassette) throws CreateBSException, UnknownCardTypeBSException;

   /**
    * createRegularAssay.
    *
    * @param cardBarCode
    * @param timeCardInserted
    * @param carouselSlot
    * @param instrument
    * @param dilutionType
    * @param cassette
    * @return a new assay.
    * @throws CreateBSException 
    * @throws UnknownCardTypeBSException 
    */
   public Assay createRegularAssay(CardBarCode cardBarCode, Date timeCardInserted, int carouselSlot,
         Instrument instrument, DilutionTypeEnum dilutionType, Cassette cassette) throws CreateBSException, UnknownCardTypeBSException;

   /**
    * set inoculation occured after time.
    * 
    * @param assay
    * @param timeDelta
    * @throws UpdateBSException
    */
   public void setInoculationEpoch(Assay assay, int timeDelta) throws UpdateBSException;

   /**
    * set incubation has been running after time.
    * 
    * @throws UpdateBSException
    */
   public void setIncubationEpoch(Assay assay, int lastSmptIndex) throws UpdateBSException;

   /**
    * Redo the choric analysis of assay (ID or AST) based on the settings of the boolean parameters.
    * 
    * @param assay
    * @param isRunID
    * @param isRunAST
    * @throws ReadBSException
    */
   public void reAnalyze(Assay assay, boolean isRunID, boolean isRunAST) throws ReadBSException;

   /**
    * Add RawData to the given Assay, associating it with the given Assay Channel. The Assay Channel is created
    * and subsequently persisted if none exists already.
    * 
    * @param assay 
    * @param channel
    * @param dataDate 
    * @param dataCycle 
    * @param rawdata
    * @return the status of the added data
    */
   public RawDataStatus addRawData(Assay assay, int channel, Date dataDate, int dataCycle, String rawdata);

   /* (non-Javadoc)
    * @see com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess#endOfDayProcessing(com.melvetor.ren.common.enums.DataWorkspaceEnum)
    */
   @Override
   public void endOfDayProcessing(DataWorkspaceEnum dataWorkspace) throws UpdateBSException;

   /**
    * Determine if there is a CreationRecord for the given card bar code.
    * 
    * @param cardBarCode
    * @return true if there is a CreationRecord that correspond to the card bar code. False otherwise.
    */
   public boolean haveCreationRecord(CardBarCode cardBarCode);
   
   /**
    * Companion to haveCreationRecord. It returns the creation date held for the given card bar
    * code.
    */
   public Date getCreationDate(CardBarCode cardBarCode);
   /**
    * Get the ASTAssay based on barcode.
    * 
    * @param barcode
    * @return the AST assay that match the given barcode.
    */
   public ASTAssay getASTAssay(String barcode);
   /**
    * CardBarCode overload of getASTAssay(String).
    */
   public ASTAssay getASTAssay(CardBarCode barcode);

   /**
    * Get the IDAssay based on barcode.
    * 
    * @param barcode
    * @return the assay that match to IDMVIS Card type.
    */
   public IDAssay getIDAssay(String barcode);
   /**
    * CardBarCode overload of getIDAssay(String).
    */
   public IDAssay getIDAssay(CardBarCode barcode);

   /**
    * Get an assay that match to the given barcode This method is use to get a assay based on barcode,
    * and the desire to be independent on the card type. The assay could be AST or ID type.
    * 
    * @param barcode
    * @return the assay that match to the given barcode. null if more than one card match to this barcode with difference cassette type.
    */
   public Assay getAssay(String barcode);
   /**
    * Variant of getAssay(String) restricted to one cassette type. As isBarcodeUsed(String,
    * CassetteTypeEnum) notes, cards with different dilution types can share both barcode and
    * cassette type.
    */
   public Assay getAssay(String barcode, CassetteTypeEnum cassetteType);
   /**
    * Looks the assay up by its identifier rather than by barcode.
    */
   public Assay getAssayById(Long assayId);

   /** @return the TaxonResult idenfied by ID. */
   public TaxonResult getTaxonResultById(long id);
}
