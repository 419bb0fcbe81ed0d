package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Work object around a BaseIsolateDefinition. The TestWO list is built once, in the constructor,
 * from the definition's tests. Later calls to setTests change only the definition, not what
 * getTestWOs returns.
 */
public abstract class BaseIsolateDefinitionWO {
  private List<TestInfo>   testWOList = new ArrayList<TestInfo>();
  protected BaseIsolateDefinition isolateDef;
  private CommonLogger logger		= new CommonLogger(getClass());

  // ********************************************************************************************************
  // CONSTRUCTORS
  // ********************************************************************************************************
  /**
   * Protected constructor, creates the work object for the given isolate definition.
   *
   * @param isolateDef isolate definition holding the tests
   * @exception SystemException 
   */
  protected BaseIsolateDefinitionWO( BaseIsolateDefinition isolateDef ) throws SystemException {
    this.isolateDef = isolateDef;
    
    // Get the test info
    TestInfo[] testInfoArr = isolateDef.getTests();
    // A null or empty test array is rejected before populateTests runs, so the definition must
    // carry at least one test.
    if ( testInfoArr == null || testInfoArr.length == 0 )
    	throw new IllegalArgumentException("TestInfo array for isolate is null or zero length for isolate class "+isolateDef.getClass().getName());
    
    // Populate test WO list
    populateTests( testInfoArr );
  }
  
  /**
   * This is called from the base constructor, so an override runs before the subclass's own field
   * initializers have run.
   */
  protected void populateTests( TestInfo[] testInfoArr ) throws SystemException {
    for ( TestInfo testInfo : testInfoArr )
      testWOList.add( new TestWO( testInfo ) );
  }
  
  public BaseIsolateDefinition getBaseIsolateDefinition() {
	  return isolateDef;
  }
  
  public abstract void validateCandidate() throws SystemException;
  
  public abstract Isolate initializeIsolateData(AbstractCassetteDefinitionStrategy defStrategy);
  
  /**
   * This method is to create an isolate using the given strategy. The default behaviour of this method is only to
   * initialize the state of the new isolate. Subclasses may want to override this method to alter the new isolates initial state.
   * @param defStrategy
   * @return Isolate the newly created isolate
   */
  public Isolate createIsolateData(AbstractCassetteDefinitionStrategy defStrategy){  
    // By default this only delegates to initializeIsolateData. Overrides can adjust the isolate
    // after it is created.
    Isolate data = initializeIsolateData(defStrategy);
    return data; 
  }
  
  public void validate() throws SystemException {
    // Call subclass's candidate validator
    validateCandidate();
  }
  
  protected abstract void initializeAssay( Assay assay );
  
  /**
   * Returns a new array on each call, so changing the array leaves the internal list untouched.
   */
  public TestWO[] getTestWOs() {
	return testWOList.toArray(new TestWO[testWOList.size()]);  
  }

//////////////////////////////////////////////////////////////////////////////////////////////////
// Convenience methods for BaseIsolateDefinition
//////////////////////////////////////////////////////////////////////////////////////////////////

  public BOHandle getIsolateHandle() {
	  return isolateDef.getIsolateHandle();
  }
  /**
* Setter for isolateHandle
*
* @param isolateHandle The isolateHandle to set.
*/
	  public void setIsolateHandle(BOHandle isolateHandle) {
	   isolateDef.setIsolateHandle(isolateHandle);
	  }

	  /**
	   * Getter for organismInfo
	   *
	   * @return organismInfo
	   */
	  public OrganismInfo getOrganismInfo() {
	    return  isolateDef.getOrganismInfo() ;
	  }

	  /**
	   * Setter for organismInfo
	   *
	   * @param organism The organism to set.
	   */
	  public void setOrganismInfo(OrganismInfo organism) {
	    isolateDef.setOrganismInfo(organism);
	  }

	  /**
	   * Getter for organismQuantity
	   *
	   * @return organismQuantity
	   */
	  public OrgModifierInfo getOrganismQuantity() {
	    return  isolateDef.getOrganismQuantity() ;
	  }

	  /**
	   * Setter for organismQuantity
	   *
	   * @param organismQuantity The organismQuantity to set.
	   */
	  public void setOrganismQuantity(OrgModifierInfo organismQuantity) {
	    isolateDef.setOrganismQuantity( organismQuantity);
	  }

	  /**
	   * Getter for offlineTestResults
	   *
	   * @return offlineTestResults
	   */
	  public OfflineResultInfo[] getOfflineTestResults() {
	    return  isolateDef.getOfflineTestResults() ;
	  }

	  /**
	   * Setter for offlineTestResults
	   *
	   * @param offlineTestResults The offlineTestResults to set.
	   */
	  public void setOfflineTestResults(OfflineResultInfo[] offlineTestResults) {
	    isolateDef.setOfflineTestResults( offlineTestResults);
	  }

	  /**
	   * Getter for tests
	   *
	   * @return tests
	   */
	  public TestInfo[] getTests() {
	    return  isolateDef.getTests() ;
	  }

	  /**
	   * Setter for tests
	   *
	   * @param tests The tests to set.
	   */
	  public void setTests(TestInfo[] tests) {
		isolateDef.setTests( tests );
	  }
	  
	  // Identification Methods - Begin
	  public boolean hasIdAssay(){
	    // Scans the tests on every call, with no caching.
	    return ( getIdAssay() != null);
	  }
	  
	  /**
	   * Returns the first test whose card type is ID, in list order, or null when there is none.
	   */
	  public TestWO getIdAssay(){
		TestWO[] testWOs = getTestWOs();
	    for (int i=0; i<testWOs.length; i++) {
	      TestWO testWO = testWOs[i];
	      if ( testWO.getCardType().equals(CardTypeEnum.ID))
	        return testWO;
	    }
	    return null;	
	  }

	  /**
	   * A new converter is created on each call.
	   */
	  protected TaxonResult toTaxonResult(KBOrganism taxon) {
	    TaxonResultConverter taxonResultConverter = new TaxonResultConverter();
	    TaxonResult taxonResult = taxonResultConverter.convertKBOrganismToTaxonResult(taxon);
	    return taxonResult;
	  }
}
