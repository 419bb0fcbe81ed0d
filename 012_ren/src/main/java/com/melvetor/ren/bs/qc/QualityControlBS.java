package com.melvetor.ren.bs.qc;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.assay.Lot;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.id.RenQCBiochemical;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * 
 * This is BS for Quality Control
 *
 */
public interface QualityControlBS extends BS
{

	/**
	 *  This method returns all the Qc data present in the drug class table and qc reftable for the two matching 
	 *  criteria specified in the assay
	 *  
	 * @param astAssayInjection.
	 * @return List of ASTQcAntibiotics
	 * @throws ReadBSException
	 */
	public List<ASTQCAntibiotic> getQCData(ASTAssay astAssayInjection) throws ReadBSException;

	
	 /** get the ID Qc data from the refernce table.
	 * @param idAssay
	 * @return ID Qc data containing well and the Biochemical name.
	 * @throws ReadBSException
	 */
	public RenQCBiochemical[] getQCData(IDAssay idAssay) throws ReadBSException; 
	
	/**
	 * Creates an array of QC taxons for the barcode.
	 * returns null if no taxon corresponds with the barcode
	 * 
	 * @param barcode The barcode of the QC card
	 * @return An array of QC taxons, or null if no taxon corresponds with the given barcode
	 * @throws UnknownCardTypeBSException If the cardType of the barcode is not correct
	 * @throws InvalidCardBarcodeException If the barcode is not valid
	 */
	KBOrganism[] getTaxonsForBarcode( String barcode )
        throws InvalidCardBarcodeException, UnknownCardTypeBSException;

    /**
     * Creates an array of QC taxons for the ID barcode.
     * returns null if no taxon corresponds with the barcode
     * 
     * @param barcode The ID barcode of the QC card
     * @return An array of QC taxons, or null if no taxon corresponds with the given barcode
     * @throws UnknownCardTypeBSException If the card type of the barcode is not an ID card
     * @throws InvalidCardBarcodeException If the barcode is not valid
     */
    KBOrganism[] getTaxonsForIDBarcode( String barcode )
            throws InvalidCardBarcodeException, UnknownCardTypeBSException;

    /**
	 * Creates an array of QC taxons for the AST barcode.
	 * returns null if no taxon corresponds with the barcode
	 * 
	 * @param barcode The barcode of the QC card
	 * @return An array of QC taxons, or null if no taxon corresponds with the given barcode
	 * @throws InvalidCardBarcodeException If the barcode is not valid
	 */
	KBOrganism[] getTaxonsForASTBarcode( String barcode )
        throws InvalidCardBarcodeException;

	/**
     * Creates a list of Hibernate RenIDQCResults for the barcode.
     * 
     * @param barcode The barcode of the QC card
     * @return A list of QC results, or null if no results corresponds with the given barcode
	 * @throws UnknownCardTypeBSException If the card type of the barcode is not an ID card
	 * @throws InvalidCardBarcodeException If the barcode is not valid
     */
    List<RenIDQCResult> getIDQCResultsForIDBarCode( String barcode )
        throws InvalidCardBarcodeException, UnknownCardTypeBSException;

    /**
	 * Query for and return a list of all system-quality-control isolates, 
	 * whose state is <em>active</em>. If the configured isolate-persistence
	 * level is <em>E-5</em>, this method throws an {@link RetrievalBSException}.
	 * 
	 * @return A list of system QC isolates.
	 * @throws RetrievalBSException If the configured isolate-persistence level
	 * is <em>E-5</em>.
	 */
	RenScrollableIsolateSearchResults getActiveQCIsolates() throws RetrievalBSException;
	
	/**
	 * Get all the card names for ID&AST that are defined as being system qc card types
	 * Creates an array of system qc card names.
	 * 
     * @return An array of system qc cards
	 * @throws RetrievalBSException
	 */
	String[] getAllSystemCardNames() throws RetrievalBSException;

	/**
	 * Retrieve the SystemCardNames, evaluate the ID&AST Assay Refs for the list of ids that
	 * are or could be for system qc card types.
	 * Return an array of IDs that are or could be system qc
	 * 
	 * @return An array of system qc IDs
	 * @throws RetrievalBSException
	 */
	String[] getAllSystemQCRefIDs() throws RetrievalBSException;

	/**
	 * Returns true if any of the isolate's assays have deviations for QC test results
	 * @param isolate
	 * @return True if any QC test has deviated else false
	 */
	boolean getContainsQCDeviations( Isolate isolate )
        throws RetrievalBSException;
	
	/**
	 * Sets the QC analysis result (pass or fail) of the ID assay of an isolate.  
	 * Performs these tasks and checks in the following order.
	 * 1) Checks if the isolate is a QC isolate
	 * 2) Checks if the current panel already has the QC result
	 * 3) Creates a new RenQCAnalysisResult object
	 * 4) Updates the IDAssayResult with the new RenQCAnalysisResult
	 * 5) Updates the panel and the isolate
	 * 	
	 * @param isolate {@link Isolate} for which the QC analysis result of the ID assay has to be set
	 * @param taxonResult  QC ID identified taxon 
	 * @throws UpdateBSException
	 */
    void setIDQCAnalysisResult( Isolate isolate, TaxonResult taxonResult )
        throws UpdateBSException;

	/**
	 * Adds or edits a shipment of expected QC Result lot for the passed LotActionType. 
	 * If a shipment with the signature of the shipData parameter already exists
	 * the returns data is used to update the existing shipment and the existing
	 * shipment is returned.  Otherwise a new Shipment is constructed and returned.  
	 * 
	 * @param shipData The shipment data to be added or edited.  If the data is
	 * edited the shipData parameter is expected to have expData as an
	 * array of 1 or more ExpectedData objects
	 * @throws UnknownCardTypeBSException if the deviation ranges values for the
	 * cards could not be loaded
	 */
	 void addOrEditShipment( ShipmentData shipData )
        throws UnknownCardTypeBSException;
	
	/**
	 * Gets the expected results for the specified barcode
	 * @param barcode
	 * @param cardType
	 * @return Array of OfflineResultInfo
	 * @throws RetrievalBSException
	 */
	OfflineResultInfo[] getExpectedOfflineResults(String barcode, String cardType)
			throws RetrievalBSException, InvalidCardBarcodeException, UnknownCardTypeBSException;

	/**
	 * Retrieve a shipment for the specified shipment reference.
	 * 
	 * @param shipmentId the shipment reference.
	 * @return the corresponding shipment, if any. Otherwise null.
	 */
	public Shipment getShipmentById(long shipmentId);
	
	 /**
     * Finds a RENShipment given a ShipmentData object
     * @param sData is a ShipmentData Object
     * @return an existing RENShipment if present else null
     */
	public Shipment findShipment(ShipmentData sData);
	
	/**
	 * Finds a Lot object from its QC lot number
	 * @param lotNumber
	 * @return the Lot which has its lotNumber as QC Lot number
	 */
	public Lot getLotByLotNumber(String lotNumber);
	
	/**
	 * Finds a Lot object from its latest shipment's QC lot number
	 * @param lotNumber
	 * @return the Lot which has its latest shipment's QC lot number as lotNumber
	 */
	public Lot getLotByLatestShipment(String lotNumber);
	
	/**
	 * Retrieve all shipments of the specified lot number.
	 * 
	 * @param lotNumber the lot number.
	 * @return all the shipments of this lot number. An empty list if none found.
	 */
	public List<Shipment> getShipmentsForLotNumber(String lotNumber);
	
	/**
	 * Finds all shipments
	 * @return all shipments in db.
	 */
	public List<Shipment> getAllShipments();

}
