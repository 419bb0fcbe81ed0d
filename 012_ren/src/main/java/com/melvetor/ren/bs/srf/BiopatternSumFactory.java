package com.melvetor.ren.bs.srf;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.domain.id.BiochTestKnowDA;
import com.melvetor.ren.domain.id.BiochTestKnowDAImpl;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.id.BiochTestKnow;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.id.TaxaKnowBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BiopatternSumFactory creates lists of BiopatternSumElement objects for use in creating the Biopattern Summary Reports
 */
public class BiopatternSumFactory
{
    private static final CommonLogger logger = new CommonLogger(BiopatternSumFactory.class);

    /** Summary elements keyed by biochemical test id */
    private HashMap<Long, BiopatternSumElement> taxonData;

    public BiopatternSumFactory(RenSRFTaxon srfTaxon)
    {
        taxonData = new HashMap<Long, BiopatternSumElement>();
        // A null taxon leaves the factory with no elements.
        if (srfTaxon != null)
        {
            RenIDCardDefinition cardDef = srfTaxon.getCardDefinition();
            HashMap<String, Long> idMap = createBiochemIdMap(cardDef, srfTaxon);

            List<RenSRFBiopattern> renSRFBiopatterns = srfTaxon.getAssociatedBiopatterns();

            for (RenSRFBiopattern biopattern : renSRFBiopatterns)
            {
                // The taxon id comes from each biopattern's own taxon, not from srfTaxon.
                Integer taxonKnowId = extractTaxonId(biopattern);

                addWellResultsForBiopattern(idMap, biopattern, taxonKnowId);
            }
        }
    }


    /**
     * Adds the well results of the specified biopattern to the summary elements.
     * @param idMap map of biochemical mnemo to biochemical test id
     * @param biopattern the biopattern whose well results are added
     * @param taxonKnowId the taxon know id of the biopattern's taxon
     */
    private void addWellResultsForBiopattern(HashMap<String, Long> idMap, RenSRFBiopattern biopattern, Integer taxonKnowId)
    {
        Map<Integer, WellResult> wellResults = biopattern.getWellResults();

        // Sort the wells in well number order. This is so the taxon report can have
        // wells in the proper well order.
        List<Integer> wellNumbers = new ArrayList<Integer>(wellResults.keySet());
        // Sorting fixes the order in which wells are added, so each test's element is created at
        // its lowest well number.
        Collections.sort( wellNumbers );
        
        for (Integer wellNumber : wellNumbers)
        {
            WellResult wellResult = wellResults.get(wellNumber);

            WellResultEnum result = wellResult.getResult();

            BiochemicalResult idTest = wellResult.getBiochemicalResult();
            
            String mnemo = idTest.getMnemo();
            
            // Returns null for a mnemo that is neither a TEST well nor an offline result.
            Long biochemTestId = idMap.get(mnemo);

            addBiopattern(taxonKnowId, biochemTestId, result, wellResult.isOffline());
        }
    }
    
    /**
     * Extracts the taxon know id of the taxon the biopattern belongs to.
     * @param biopattern the biopattern
     * @return the taxon know id
     */
    private Integer extractTaxonId(RenSRFBiopattern biopattern)
    {
        RenSRFTaxon aTaxon = biopattern.getSrfTaxon();
        TaxaKnowBase taxaKnowBase = aTaxon.getTaxaKnowBase();
        int aTaxonKnowId = taxaKnowBase.getTaxonKnowId();
        Integer taxonKnowId = new Integer(aTaxonKnowId);
        return taxonKnowId;
    }

    public Collection<BiopatternSumElement> getBiopatternResults()
    {
        // This is a live view of the map values, and its order is HashMap order rather than well
        // order.
        return taxonData.values();
    }

    /**
     * Add an iteration of a biopattern to the summary element of its biochemical test
     *
     * @param taxonKnowId TaxonKnowId to which to add this iteration
     * @param biochemTestId - BiochemTestId to which to add this iteration
     * @param result - Result for the iteration.
     * @param isOffline - whether the well result is offline
     */
    private void addBiopattern(Integer taxonKnowId, Long biochemTestId, WellResultEnum result, boolean isOffline)
    {
        // Elements are keyed by test id alone. The first well seen for a test fixes the element's
        // taxonKnowId and offline flag for all later results. A mnemo missing from idMap gives a
        // null key, which HashMap accepts, so all such wells share one element.
        BiopatternSumElement biopatternSumElement = taxonData.get(biochemTestId);
        if (biopatternSumElement == null)
        {
            biopatternSumElement = new BiopatternSumElement(taxonKnowId, biochemTestId, isOffline);
            taxonData.put(biochemTestId, biopatternSumElement);
        }
        biopatternSumElement.addResult(result);
    }

    private HashMap<String, Long> createBiochemIdMap(RenIDCardDefinition cardDef, RenSRFTaxon srfTaxon)
    {
        List<RenIDWellDefinition> wells = cardDef.getWellDefinitions();

        // Information for converting the biochemical to the ids in the biopattern results array
        // The key is biochemical code and the value is the biochemical test id.
        HashMap<String, Long> biochemIdMap = new HashMap<String, Long>();

        addTestWellsToBiochemIdMap(wells, biochemIdMap);
        
      // A taxon with no biopatterns is rejected, because the offline lookup below needs at least
      // one biopattern.
      if (srfTaxon.getAssociatedBiopatterns().isEmpty() )
      {
          throw new IllegalStateException( 
                  "Attempt to process biopatterns on a taxon with no biopatterns, taxon mnemo = " + srfTaxon.getMnemo() );
      }
        // The offline data has its own ID. Since we are currently dealing with a particular taxon (and
        // therefore kb) we can grab one of its biopattern results and look for the offline results IDs.
        RenSRFBiopattern rsb = srfTaxon.getAssociatedBiopatterns().get( 0 );
        Map<Integer, WellResult> wellResults = rsb.getWellResults();
        
        int knowBaseId = cardDef.getKnowBaseId();
        // Offline entries are added after the test wells, so an offline mnemo replaces a test-well
        // entry with the same mnemo.
        addOfflineToMap(biochemIdMap, knowBaseId, wellResults);
        return biochemIdMap;
    }


    /**
     * Adds the biochemical mnemo and test id of every test well to the map.
     * @param wells the well definitions of the card
     * @param biochemIdMap the map to populate
     */
    private void addTestWellsToBiochemIdMap(List<RenIDWellDefinition> wells, HashMap<String, Long> biochemIdMap)
    {
        for( RenIDWellDefinition wellDef : wells )
        {
            // Only wells flagged "TEST" are mapped; a null flag throws NullPointerException.
            if( wellDef.getFlagTestCtrl().equals( "TEST" ) )
            {
                // Map the biochemical mnemo to the test id.
                RenBiochemical biochemical = wellDef.getBiochemical();
                String biochemCode = biochemical.getMnemo();
                long bioch_test_id = wellDef.getBiochTestKnow().getBiochTestId();
                biochemIdMap.put( biochemCode, new Long( bioch_test_id ) );
            }
        }
    }
    
    /**
     * Adds the biochemical test ids of offline well results to the map, since these are not covered by the
     * card's test wells.
     * @param wellResults The wellResults for the proper taxon
     * @param bioChemIdMap  the Map to be populated with mnemos and biochIds for the proper knowledge base.
     */
    protected void addOfflineToMap(final Map<String, Long> bioChemIdMap, final int knowBaseId, 
            final Map<Integer, WellResult> wellResults)
    {
        // Let's start by finding all of the offline data in the wellresult.
        Set<Integer> keySet = wellResults.keySet();

        // Used to get the knowledge base specific biochtestknows for offline well results
        BiochTestKnowDA biochTestKnowDA = new BiochTestKnowDAImpl();

        for( Integer wellNumber : keySet )
        {
            WellResult wellResult = wellResults.get( wellNumber );

            if (wellResult.isOffline())
            {
                // Look up the id of the offline well result in the knowledge base.
              BiochemicalResult biochemicalResult = wellResult.getBiochemicalResult();
              String mnemo = biochemicalResult.getMnemo();
              List<BiochTestKnow> biochTestKnowByMnemoAndKB = biochTestKnowDA
                    .getBiochTestKnowByMnemoAndKB( mnemo, knowBaseId );
              // If several tests match the mnemo in this knowledge base, the last one listed wins.
              for( BiochTestKnow biochTest : biochTestKnowByMnemoAndKB )
              {
                  long biochTestId = biochTest.getBiochTestId();
                  // Map the biochemicalResult's mnemo to the biochTestID.
                  bioChemIdMap.put( mnemo, new Long( biochTestId ) );
                  logger.debug( "addOfflineToMap", " putting into map. key = " + mnemo + " ; value = "  + biochTestId );
              }
            }
        }
    }
}
