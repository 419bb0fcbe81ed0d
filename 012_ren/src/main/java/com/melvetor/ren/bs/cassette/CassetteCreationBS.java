package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

/**
 * The methods exposed by the cassette creation business service.
 */
public interface CassetteCreationBS extends BS 
{
	/**
	 * Find the real cassettes matching the specified barcode, status and instrument.
	 * 
	 * @param barCode
	 * 			The bar code of the cassette the assay is physically in
	 * 
	 * @param status
	 * 			The status of the cassette
	 * 
	 * @param instr
	 * 			The instrument of the cassette
	 * 
	 * @return
	 * 			The matching cassettes
	 */
	public List<Cassette> findRealCassettes(String barCode, CassetteStatusEnum status, Instrument instr);
	
	/**
	 * 	Return the cassette which has a creationDate closest to the specified assayServerTime.
	 * 
	 * @param cassettes
	 * 			A list of the cassettes to choose from
	 * 
	 * @param assayServerTime
	 * 			The server date to compare against
	 * 
	 * @return
	 * 			The cassette whose creation date is closest to the specified assayServerTime.
	 */
	public Cassette selectClosestCassetteByTime(List<Cassette> cassettes, Date assayServerTime);
	
	/**
	 * Create the specified cassette
	 * 
	 * @param barCode
	 * 			The bar code of the cassette the assay is physically in
	 * 
	 * @param creationDate
	 * 			When the cassette was created
	 * 
	 * @param instrument
	 * 			The instrument of the cassette
	 * 
	 * @return
	 * 			The newly created cassette BO
	 */
	public Cassette createRealCassette(String barCode, Date creationDate, Instrument instrument);
	
	/**
	 * This method will associate the specified Assay BO to the specified Cassette BO.
	 * 
	 * @param cassette
	 * 			The Cassette BO
	 * 
	 * @param assay
	 * 			The Assay BO being mapped
	 */
	public void addAssay(Cassette cassette, Assay assay);

}
