/*
 * Builds and stores an AST assay. It rejects mixed-dilute mode, looks up the card definition for
 * the barcode, copies the run data onto a new ASTAssay, adds it to the given cassette and saves it
 * through the current Hibernate session. The caller must already have a current session, and the
 * card definition service must be injected before use.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;

public class ASTAssayCreatorImpl implements ASTAssayCreator {

	private CardDefinitionBS cardDefinitionBS;
	
	@Override
	public ASTAssay createASTAssay( CardBarCode barCodeType, CassetteTypeEnum cassetteType, Date inoculationTime, int incubationEpoch, int inoculationEpoch, Date ejectionTime, 
			int slotNumber, String techName, String techUserId, TestStatusEnum status, Instrument instrument, String operatorComment, DilutionTypeEnum dilutionMode, Cassette cassette
	) throws CreateBSException {
		
		// Checked before any lookup and outside the try, so a mixed-dilute request fails with
		// IllegalArgumentException rather than CreateBSException; a null mode passes this check.
		if( DilutionTypeEnum.MIXED_DILUTE.equals(dilutionMode) ) {
			throw new IllegalArgumentException("Illegal dilution mode for ast card : " + dilutionMode.getCode());
		}
		
		try {
			RenASTCardDefinition astCardDef = cardDefinitionBS.getASTCardDefinition(barCodeType);
			
			// An unknown card code raises UnknownCardTypeBSException, which the catch below
			// rewraps as CreateBSException.
			if ( astCardDef == null ) throw new UnknownCardTypeBSException( "unknown card code: " + barCodeType.getCardCode(), new SystemMessage(RenSystemMessageCode.UNKNOWN_CARD_DEFINITION_ERROR) );
			
			ASTAssay astAssay = new ASTAssay();
			astAssay.setAstCardDefinition(astCardDef);
			astAssay.setBarCode( barCodeType.getBarCode() );
			astAssay.setCassetteType(cassetteType);
			astAssay.setSlotNumber( slotNumber );
			astAssay.setIncubationEpoch( incubationEpoch );
			astAssay.setInoculationEpoch( inoculationEpoch );
			astAssay.setEjectionTime(ejectionTime);
			astAssay.setTechName( techName );
			
			astAssay.setTechUserId(techUserId);
			astAssay.setTestStatus( status ); 
			
			astAssay.setInstrument( instrument );
			astAssay.setComment( operatorComment );
			astAssay.setDilutionType( dilutionMode );
			
			cassette.addAssay(astAssay);
			
			// Uses whatever session is current for the calling thread; no transaction is opened or
			// committed here.
			HibernateUtil.getCurrentSession().save(astAssay);
			
			return astAssay;
		} catch (UnknownCardTypeBSException ex) {
			throw new CreateBSException(ex);
		}
		
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	
	
}
