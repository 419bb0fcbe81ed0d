/*
 * Turns a stored ID assay result into the value object sent to the UI. getIDResultInfo reads the
 * assay-level fields: confidence level text and code, call time as an ISO string with
 * milliseconds, and bio number. It then converts each analysis result into an OrganismResultInfo
 * through createOrgResultInfo. That conversion maps the taxon, its slashline options, contra
 * tests, supplemental tests and notes, and pairs the raw probability with a corrected one from a
 * correction object shared by all organisms of the assay. The only state is the injected
 * IDAssayBS, used for the call time.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDNotesEnum;
import com.melvetor.ren.common.value.isolate.ContraTestInfo;
import com.melvetor.ren.common.value.isolate.IDBiochemicalResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.OrganismResultInfo;
import com.melvetor.ren.common.value.isolate.SlashlineOrg;
import com.melvetor.ren.common.value.isolate.SupplementalTestInfo;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.SupplementalTestResults;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.share.date.RenDateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class contains all the general logic necessary to create an IDResult VO
 */
public class IDBiochemicalResultFactory
{
    /**
     * Supplies the call time; set through setIdAssayBS before getIDResultInfo is used.
     */
    private IDAssayBS idAssayBS;

    /**
     * Get the ID result and convert it to the required value object needed to send to the UI
     * @param idAssay BO AssayBO from which to retrieve the result 
     * @return IDBiochemicalResultInfo IDBiochemicalResultInfo as a value object which
     * will go to the interface
     * @throws HandleUnavailableException 
     */
    public IDBiochemicalResultInfo getIDResultInfo( IDAssay idAssay ) throws HandleUnavailableException
    {   
        IDAssayBS newIDAssayBS = idAssayBS;    
        // An assay with no result yields an empty list, so the returned info has no organisms and
        // empty strings for the assay-level fields.
        List<IDAnalysisResult> idResults = idAssay.getResult() != null ? idAssay.getResult().getAnalysisResults() : new ArrayList<IDAnalysisResult>();
        List<OrganismResultInfo> organismResults = new ArrayList<OrganismResultInfo>();
        
        // These stay empty strings when the assay has no result, and the confidence strings also
        // stay empty when the level is null, so the UI object gets empty text rather than null for
        // them.
        String confidenceLevel = "";
        String confidenceLevelCode = "";
        String callTime = "";
        String bioPattern = "";
        // result info
        if( idAssay.getResult() != null ){
            IDAssayResult result = idAssay.getResult();
            IDConfidenceMessagesEnum confidenceLevelEnum = result.getConfidenceLevel();
            confidenceLevel = confidenceLevelEnum == null ? "" : confidenceLevelEnum.toString();
            confidenceLevelCode = confidenceLevelEnum == null ? "" : confidenceLevelEnum.getCode();
            // The call time is fetched twice, once to test for null and once to format it; when it
            // is null, callTime stays empty.
            if (newIDAssayBS.getCallTime( idAssay ) != null)
            	callTime = RenDateUtil.getISOWithMillisFormat( newIDAssayBS.getCallTime( idAssay ) );
            bioPattern = result.getBioNumber();
        }
        
        // One correction is built over the full result list and shared by every
        // createOrgResultInfo call, so each organism's corrected confidence is computed against
        // the same group of results.
        OrganismConfidenceCorrection correction = new OrganismConfidenceCorrection(new SRFGroupingStrategy(idResults), new NormalizationCorrectionAlgorithm());
        
        // Organisms keep the order of the analysis results.
        for( IDAnalysisResult idResult : idResults )
            {
                organismResults.add( createOrgResultInfo( idResult, confidenceLevel, correction ) );
            }
        
        IDBiochemicalResultInfo identInfo = new IDBiochemicalResultInfo(bioPattern,
                                                                        callTime,
                                                                        confidenceLevel,
                                                                        confidenceLevelCode, 
                                                                        organismResults.toArray( new OrganismResultInfo[0] ) );
        return identInfo;
    }

    /*
     * creates the organism result info which will
     * be stored under the ID EndPointResultsInfo
     */
    private OrganismResultInfo createOrgResultInfo( IDAnalysisResult idResult, String confidenceLevel, OrganismConfidenceCorrection correction  ) throws HandleUnavailableException 
    {
        // A slashline taxon gets a SlashlineOrg per option, each with its own supplemental tests,
        // and suppInfos is left null. Any other taxon gets its supplemental tests directly and an
        // empty slashline list. Contra tests, translated notes and the corrected confidence are
        // then added, and both raw and normalized probabilities are set on the result.
        TaxonResult taxon = idResult.getResultTaxon();
        SupplementalTestInfo[] suppInfos = null;
        
        List<SlashlineOrg> slashlineOrgs = new ArrayList<SlashlineOrg>();
        if( taxon.isSlashline() ){
            for( TaxonResult slashTaxon : taxon.getSlashlineTaxonOptions() ){
                SlashlineOrg slashline = new SlashlineOrg( 
                                                    slashTaxon.getId(), 
                                                    slashTaxon.getName(), 
                                                    slashTaxon.getShortName(), 
                                                    slashTaxon.getOrganismCode(),
                                                    slashTaxon.getAesCode());
                // Supplemental tests are looked up by each option's own organism code, so an
                // option without an entry gets an empty array.
                SupplementalTestInfo[] slashlineSupplementalTests = createSupplementalTestList( idResult, slashTaxon.getOrganismCode() );
                slashline.setSupplementalTests( slashlineSupplementalTests );
                slashlineOrgs.add(slashline);
            }
        }else{
            // For a single taxon, the supplemental tests come from its own organism code; when no
            // entry matches, an empty array is used.
            suppInfos = createSupplementalTestList( idResult, idResult.getResultTaxon().getOrganismCode() );
        }

        // The organism handle is built from the taxon id.
        OrganismInfo theOrganismInfo = new OrganismInfo( new IDHandle(taxon.getId()), 
                                              taxon.getName(), 
                                              taxon.getShortName(), 
                                              taxon.getOrganismCode(),
                                              taxon.getAesCode());
        
        ContraTestInfo[] contraInfos = createContraTestList( idResult );
        
        List<String> enOrgMessages = idResult.getOrgMessages();
        List<String> orgMessages = new ArrayList<String>();
        // Each stored note text is mapped back to its IDNotesEnum constant and sent as that
        // constant's toString, in the same order.
        for(String msg : enOrgMessages) {
        	IDNotesEnum orgMessageEnum = IDNotesEnum.getByIDNotesMessage(msg);
        	orgMessages.add(orgMessageEnum.toString());
        }
        
        // A null corrected confidence leaves the percent-probability string null, and
        // setNormalizedPercentProbability then also receives null.
        Float corrected = correction.getCorrectedConfidence(idResult);
        String pctProbability = null;
        if(corrected != null)
        	pctProbability = corrected.toString();
        
        
        OrganismResultInfo orgResult = new OrganismResultInfo( idResult.getResultTaxon().getOrgSource(),
                                                               confidenceLevel,
                                                               theOrganismInfo, 
                                                               pctProbability, 
                                                               slashlineOrgs,
                                                               orgMessages.toArray( new String[orgMessages.size()] ), 
                                                               contraInfos, 
                                                               suppInfos );
        orgResult.setNormalizedPercentProbability(corrected);
        // The raw probability from the analysis result is set alongside the normalized one, so the
        // UI gets both values.
        orgResult.setPercentProbability(idResult.getProbability());
        return orgResult;
    }
    
    /*
     * create the supplemental test list for all taxa
     * that have supplemental tests
     */
    protected SupplementalTestInfo[] createSupplementalTestList (IDAnalysisResult idResult)
    {
        // Collects the supplemental tests of every taxon code that has an entry, in key-set order
        // and then map order. For example, key X with two tests and key Y with one give three
        // entries. With no entries, an empty array is returned.
        SupplementalTestInfo[] suppInfos = new SupplementalTestInfo[0];
        Map<String,SupplementalTestResults> suppTests = idResult.getSupplementalTestList();
                
        if( suppTests.size() != 0 ){
            List<SupplementalTestInfo> suppInfoList = new ArrayList<SupplementalTestInfo>();

            //Search through all taxon id's that have supplemental tests and get the corresponding SupplemntalTestInfo
            //and add all the ones that are found to the list
            String[] suppTaxonCodes = suppTests.keySet().toArray( new String[0] );
            for(int index = 0; index < suppTaxonCodes.length; index++){
	        	String suppTaxonCode =  suppTaxonCodes[index];
                // Each key is passed back in as the organism code, so the private overload always
                // finds a matching entry for it.
                SupplementalTestInfo[] suppTestInfos = createSupplementalTestList(idResult, suppTaxonCode);
                List<SupplementalTestInfo> list = Arrays.asList(suppTestInfos);
                suppInfoList.addAll(list);
             }
        
            suppInfos = suppInfoList.toArray(new SupplementalTestInfo[0]);
        }
        return suppInfos;
    }

	/**
	 * Converts a map from test name to percent positivity into SupplementalTestInfo objects in map
	 * iteration order; an empty map gives an empty list.
	 */
	protected List<SupplementalTestInfo> createSupplementalTestInfoList(Map<String, Integer> tests) {
		List<SupplementalTestInfo> suppInfoList = new ArrayList<SupplementalTestInfo>();
		 
		Iterator it = tests.entrySet().iterator();
		 
		while(it.hasNext()){
			Map.Entry e = (Map.Entry) it.next();
			String offlineTest = (String)e.getKey();
			// The value is unboxed to an int, so a map value of 75 becomes a percent positivity of
			// 75.
			int percentPositivity =  ((Integer) e.getValue()).intValue();
			SupplementalTestInfo suppInfo = new SupplementalTestInfo( offlineTest,  percentPositivity);
			suppInfoList.add( suppInfo );
		}
		return suppInfoList;
	}

    /*
     * create the supplemental test list for the taxon
     * with the given organism code
     */
    private SupplementalTestInfo[] createSupplementalTestList (IDAnalysisResult idResult, String taxonOrgCode)
    {
        // Walks the entries until a key equals taxonOrgCode, then builds the infos from that
        // entry's results and stops. Without a match, or when that entry's value is null, an empty
        // array is returned.
        SupplementalTestInfo[] suppInfos = new SupplementalTestInfo[0];
        Map<String,SupplementalTestResults> allSuppTests = idResult.getSupplementalTestList();
        if(!allSuppTests.isEmpty()){
	        boolean continueLooking = true;
	        for(Iterator it = allSuppTests.entrySet().iterator(); it.hasNext() && continueLooking; ){
	        	Map.Entry entry = (Map.Entry)it.next(); 
	        	String mappedOrgCode = (String)entry.getKey();
	        	if(mappedOrgCode.equals(taxonOrgCode)){
	        		List<SupplementalTestInfo> suppInfoList = new ArrayList<SupplementalTestInfo>();
					SupplementalTestResults thisTaxonTests = allSuppTests.get(mappedOrgCode);
					if( thisTaxonTests != null ){
						suppInfoList = createSupplementalTestInfoList(thisTaxonTests.getResults());
	                 }
	                 // Clearing the flag ends the loop after the first match, so at most one entry
	                 // is converted.
	                 continueLooking = false;
	                 suppInfos = suppInfoList.toArray(new SupplementalTestInfo[0]);
	        	}
	        }
        }
        return suppInfos;
    }
    

    /**
     * Builds one ContraTestInfo per contra test in map iteration order; the array is sized from
     * the map, so an empty map yields an empty array.
     */
    private ContraTestInfo[] createContraTestList (IDAnalysisResult idResult)
    {
        Map<String,Integer> contraTests = idResult.getContraTestList();
        int contraTestNum = contraTests.size();
        
        ContraTestInfo[] contraInfos  = new ContraTestInfo[contraTestNum];
        
        int j = 0;
        for( Map.Entry<String,Integer> e : contraTests.entrySet() ){
            String biochemCode = e.getKey();
            // The Integer is unboxed and widened, so a value of 85 becomes 85.0f.
            float percent = e.getValue();
            
            ContraTestInfo contraInfo = new ContraTestInfo( biochemCode, percent );
            contraInfos[j] = contraInfo;
            j++;
        }
        return contraInfos;
    }
    
    //injected beans
    
    public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}
}
