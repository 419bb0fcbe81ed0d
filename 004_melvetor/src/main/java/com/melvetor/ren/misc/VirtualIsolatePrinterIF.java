/*
 * Prints a virtual isolate's reports, given its origin, batch name and the assays whose cards are
 * listed.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

public interface VirtualIsolatePrinterIF {

	public void print( Isolate isolate, String origin, String batchName, List<Assay> assays) throws PrintSystemException;
	
}
