/*
 * Turns a virtual isolate, origin, batch name and assays into a header info string.
 */
package com.melvetor.ren.misc;

import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

public interface VirtualIsolateReportHeaderInfoBuilderIF {

	public String createHeaderInfo( Isolate isolate, String origin, String batchName, List<Assay> assays);
	
}
