package com.melvetor.ren.ds.remoteextract;

import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;

/**
 * This class processes a list of REN isolates and transforms it to a list of DataExtractIsolate objects
 */

public class DataExtractIsolatesProcessor {
	private DataExtractAssayProcessor assayProcessor = new DataExtractAssayProcessor();

	/**
	 * Converts the REN-like list to one that can be returned by the extract service. This method also retrieves
	 * applicable result information
	 * 
	 * @param incomingRenIsolates List of isolates from REN extract query
	 * 
	 * @return Isolates complete data to be sent to client
	 */
	public List<DataExtractIsolate> processIsolates(List<Isolate> incomingRenIsolates) {

		List<DataExtractIsolate> dataExtractIsolates = new ArrayList<DataExtractIsolate>();

		// One output isolate per input, in the same order. An isolate with no AST assays still
		// appears, with an empty card list.
		for (Isolate renIsolate : incomingRenIsolates) {
			DataExtractIsolate dataExtractIsolate = processIsolate(renIsolate);
			dataExtractIsolates.add(dataExtractIsolate);
		}

		return dataExtractIsolates;
	}

	protected DataExtractIsolate processIsolate(Isolate isolate) {
		DataExtractIsolate dataExtractIsolate = new DataExtractIsolate();

		// QC isolates get no special handling
		if (isolate.isQCIsolate()) {
		}

		dataExtractIsolate.setAccessionId(isolate.getAccessionNumber());
		dataExtractIsolate.setIsolateNumber(isolate.getIsolateNum());
		// An empty default, so an isolate without a bench writes an empty element, not "null".
		dataExtractIsolate.setBench(""); // in case no bench was assigned
		if (isolate.getBench() != null) {
			// keep at most the first two characters of the bench name
			String benchName = isolate.getBench().getName();
			// For example, "MICRO" becomes "MI" and "A" stays "A".
			dataExtractIsolate.setBench(benchName.substring(0, Math.min(2, benchName.length())));
		}
		dataExtractIsolate.setIsolateStatus(isolate.getState().getCode());
		dataExtractIsolate.setSampleId(isolate.getLabId());
		dataExtractIsolate.setOrganismCode(isolate.getTaxon().getOrganismCode());

		// process the assays
		List<Assay> assays = isolate.getAssays();
		// Cards get cast to list of DataExtractAstCard since only AST
		// cards are created
		List<? extends DataExtractCard> cards = assayProcessor.processAssays(dataExtractIsolate, assays);

		// This unchecked cast holds because processAssays only ever creates DataExtractAstCard.
		dataExtractIsolate.setCards((List<DataExtractAstCard>) cards);

		return dataExtractIsolate;
	}
}
