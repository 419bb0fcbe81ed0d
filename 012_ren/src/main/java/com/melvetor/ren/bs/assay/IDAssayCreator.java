package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Date;

/**
 * Creation of IDAssay
 *
 */
public interface IDAssayCreator {

	/**
	 * Creates a new IDAssay based on given parameters
	 *
	 * @param barcode
	 * @param type
	 * @param creationTime
	 * @param slotNumber
	 * @param cassettePosition
	 * @param testStatus
	 * @param instrument
	 * @param cassette
	 * @return the newly created <code>IDAssay</code> 
	 * @throws CreateBSException
	 */
	IDAssay createIDAssay( CardBarCode barcode, CassetteTypeEnum type, Date creationTime,
			int slotNumber, int cassettePosition, Date firstReadTime, int expectedDuration, String labId, String isolateNum, 
			TestStatusEnum testStatus, Instrument instrument, String topLevelHramOrganism,
			DilutionTypeEnum dilutionType, Cassette cassette ) throws CreateBSException;
	
}
