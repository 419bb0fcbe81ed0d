/*
 * Declares the single operation that builds an AST assay from a scanned card barcode, its run
 * times, slot, operator and instrument data, and its cassette; failures surface as
 * CreateBSException.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;

public interface ASTAssayCreator {
	/**
	 * Timing arrives both as Dates and as integer epochs.
	 */
	public ASTAssay createASTAssay( CardBarCode barCodeType, CassetteTypeEnum cassetteType, Date inoculationTime, int incubationEpoch, int inoculationEpoch, Date ejectionTime, 
			int slotNumber, String techName, String techUserId, TestStatusEnum status, Instrument instrument, String operatorComment, DilutionTypeEnum dilutionMode, Cassette cassette
	) throws CreateBSException;
	
}
