/*
 * Splits a list of ID analysis results into an SRF group and a non-SRF group, using each result's
 * taxon. The constructor fills both sets once, ordered by organism code, and getGroup answers
 * queries from them.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Groups ID results into SRF and non-SRF results.
 */
public class SRFGroupingStrategy implements IDResultGroupingStrategy {
	private static final CommonLogger logger = new CommonLogger(SRFGroupingStrategy.class);
	
	public static final String SRF_GROUP = "SRF_GROUP";
	public static final String NON_SRF_GROUP = "NON_SRF_GROUP";
	
	/**
	 * Orders by organism code, and for equal codes puts SRF first: SRF index 0 minus non-SRF index
	 * 1 gives -1.
	 */
	private static class ResultComparator implements Comparator<IDAnalysisResult> {

		@Override
		public int compare(IDAnalysisResult o1, IDAnalysisResult o2) {
			TaxonResult taxon1 = o1.getResultTaxon();
			TaxonResult taxon2 = o2.getResultTaxon();
			
			int compareVal = taxon1.getOrganismCode().compareTo(taxon2.getOrganismCode());
			
			if(compareVal==0) {
				//If we haven't reached a decision then order such that SRF entries are before non-SRF entries
				//for the same organism
				int srfIndex1 = taxon1.isSrf()?0:1;
				int srfIndex2 = taxon2.isSrf()?0:1;
				compareVal = srfIndex1-srfIndex2;
			}
			return compareVal;
		}

	}
	/**
	 * A TreeSet treats results the comparator rates equal as one, so a second result with the same
	 * organism code in the same group is not added.
	 */
	private Set<IDAnalysisResult> srfResults = new TreeSet<IDAnalysisResult>(new ResultComparator());
	private Set<IDAnalysisResult> nonSrfResults = new TreeSet<IDAnalysisResult>(new ResultComparator());
	private List<IDAnalysisResult> allResults;
	
	public SRFGroupingStrategy(List<IDAnalysisResult> allResults) {
		this.allResults = allResults;
		
		for(IDAnalysisResult analysisResult : allResults) {
	    	TaxonResult taxon = analysisResult.getResultTaxon();
	    	if(taxon.isSrf()) {
	    		logger.debug("SRFGroupingStrategy", "Adding SRF result " + taxon.getOrganismCode() + " to result set");
	    		srfResults.add(analysisResult);
	    	}else {
	    		logger.debug("SRFGroupingStrategy", "Adding non SRF result " + taxon.getOrganismCode() + " to result set");
	    		nonSrfResults.add(analysisResult);
	    	}
	    }
	}
    
    @Override
    public IDAnalysisResult[] getGroup(IDAnalysisResult idResult) {
    	// Membership is decided by the comparator, not by identity, so a result matching a stored
    	// entry's organism code and SRF flag finds that group. A result found in neither set comes
    	// back alone in a one-element array.
    	if(srfResults.contains(idResult)) {
    		return srfResults.toArray(new IDAnalysisResult[srfResults.size()]);
    	}else if(nonSrfResults.contains(idResult)) {
    		return nonSrfResults.toArray(new IDAnalysisResult[nonSrfResults.size()]);
    	}
        return new IDAnalysisResult[] { idResult };
    }
    
    @Override
    public List<IDAnalysisResult> getAll(){
    	// Returns the same list given to the constructor, including any results the sets dropped
    	// as duplicates.
    	return allResults;
    }
}
