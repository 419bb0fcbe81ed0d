/*
 * Builds and persists a new ID assay for a card read from a cassette. createIDAssay first rejects
 * any dilution mode other than pre-dilute. It then looks up the card definition from the barcode,
 * copies every passed value onto a fresh IDAssay, links it to the cassette, attaches the offline
 * results built for it, and saves it in the current Hibernate session. The two collaborators are
 * injected through setters and must be set before the first call.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.offlinetest.OfflineTestBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;
import java.util.List;

public class IDAssayCreatorImpl implements IDAssayCreator
{
    /**
     * Builds the offline results attached to each new assay; set through setOfflineTestBS.
     */
    private OfflineTestBS offlineTestBS;
    /**
     * Resolves the barcode to an ID card definition; set through setCardDefinitionBS.
     */
    private CardDefinitionBS cardDefinitionBS;
    /* (non-Javadoc)
     * @see com.melvetor.ren.bs.assay.IDAssayCreator#createIDAssay(com.melvetor.ren.share.primitives.CardBarCode, com.melvetor.ren.common.enums.CassetteTypeEnum, java.util.Date, int, int, java.util.Date, int, java.lang.String, java.lang.String, com.melvetor.ren.common.enums.isolate.TestStatusEnum, com.melvetor.ren.domain.instrument.Instrument, java.lang.String, com.melvetor.ren.common.enums.cassette.DilutionTypeEnum, com.melvetor.ren.domain.cassette.Cassette)
     */
    @Override
	public IDAssay createIDAssay(  CardBarCode cbc, 
                                    CassetteTypeEnum type,
                                    Date date, 
                                    int incubationEpoch, 
                                    int inoculationEpoch,
                                    Date ejectionTime, 
                                    int cassetteSlotNum, 
                                    String techName, 
                                    String techUserId, 
                                    TestStatusEnum testStatus, 
                                    Instrument instrument, 
                                    String comment, 
                                    DilutionTypeEnum dilutionMode, 
                                    Cassette cassette ) throws CreateBSException
    {

        // This check runs before the try block, so the IllegalArgumentException reaches the caller
        // unwrapped and no lookup or save happens for a rejected mode.
        if( !DilutionTypeEnum.PRE_DILUTE.equals(dilutionMode) ){
            // Illegal dilution mode for an ID card
            throw new IllegalArgumentException("Illegal dilution mode for ID card : "+dilutionMode.getCode());
        }
        // Only UnknownCardTypeBSException is caught here, and it is rethrown as CreateBSException
        // so callers see one checked create failure.
        try{
            // it is a ID Assay
            // find out more about the card definition
            RenIDCardDefinition idCardDef = cardDefinitionBS.getIDCardDefinition( cbc );

            IDAssay idAssay = new IDAssay();

            idAssay.setIdCardDefinition( idCardDef );
            idAssay.setBarCode( cbc.getBarCode() );
            idAssay.setCassetteType( type );
            idAssay.setSlotNumber( cassetteSlotNum );
            idAssay.setFirstReadTime( date );
            idAssay.setIncubationEpoch( incubationEpoch );
            idAssay.setInoculationEpoch( inoculationEpoch );
            idAssay.setEjectionTime( ejectionTime ); // when the card was ejected
            idAssay.setTechName( techName );
            idAssay.setTechUserId( techUserId );
            idAssay.setTestStatus( testStatus );
            idAssay.setInstrument( instrument );
            idAssay.setComment( comment );
            idAssay.setDilutionType( dilutionMode );
            
            // The assay is added to the cassette before it is saved, so the cassette link is in
            // place when the session stores it.
            cassette.addAssay(idAssay);
            
            // Offline results are attached before saveOrUpdate so they are already part of the
            // assay when it is handed to the session.
            createIDAssayWithOfflineTests( idAssay );
            
            HibernateUtil.getCurrentSession().saveOrUpdate( idAssay );
            
            return idAssay;
        }catch( UnknownCardTypeBSException ex ){
            throw new CreateBSException( ex );
        }
    }
    
    /**
     * Asks offlineTestBS for the initialized offline results of this assay and adds each one to
     * the assay in list order; an empty list leaves the assay unchanged.
     */
    protected void createIDAssayWithOfflineTests( IDAssay idAssay ){
    	List<OfflineAssayResult> offlineresults = offlineTestBS.createAndInitializeOfflineResults(idAssay);
    	
    	for (OfflineAssayResult offlineAssayResult : offlineresults) {
    		idAssay.addOfflineAncillaryResult(offlineAssayResult);
		}
    }

	public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
		this.offlineTestBS = offlineTestBS;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}
}
