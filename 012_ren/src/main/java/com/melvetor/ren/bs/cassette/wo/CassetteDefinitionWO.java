/*
 * Wraps a CassetteInfo and passes each of its getters and setters through to it, adding a list of
 * isolate work objects and validation. The factory must be set before activate, which builds one
 * isolate work object per isolate through that factory; createCassetteDefinitionWO in the factory
 * does both in that order. validate then checks each isolate work object, checks that no two tests
 * share a cassette slot, and checks that offline test results are well formed, stopping at the
 * first SystemException.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;

import java.util.ArrayList;
import java.util.List;

public class CassetteDefinitionWO implements CassetteInfo
{
    
    /**
     * The wrapped info; setters write to it, so changes are visible to anyone else holding the
     * same object.
     */
    protected final CassetteInfo info;
    
    /**
     * Filled by activate in the same order as info.getIsolates() at that moment; setIsolates does
     * not rebuild it, and it stays empty if activate is never called.
     */
    private List isolateList = new ArrayList();
    
    private CassetteDefinitionWOFactory cassetteDefinitionWOFactory;
    
    /**
     * Only stores the info; isolate work objects are not created until activate runs.
     */
    public CassetteDefinitionWO(CassetteInfo info) throws SystemException
    {
        this.info = info;
    }
    
    public void activate() throws SystemException
    {
        initializeIsolateList(info);
    }
    
    protected void initializeIsolateList(CassetteInfo info) throws SystemException
    {
        BaseIsolateDefinition[] isolates = info.getIsolates();
        // Needs the factory already set; a null factory fails with NullPointerException on the
        // first isolate.
        CassetteDefinitionWOFactory factory = getCassetteDefinitionWOFactory();
        for (int i = 0; i < isolates.length; i++)
        {
            BaseIsolateDefinition isolate = isolates[i];
            isolateList.add(factory.createIsolateDefinitionWO(isolate));
        }
    }
    
    public void validateOfflineTests() throws SystemException
    {
        // Reads the wrapped info's isolate definitions, not the work objects, so it checks
        // whatever isolates the info holds now.
        final BaseIsolateDefinition[] isolates = getIsolates();
        // TODO Should we be validating that each offline test is valid?
        for (int i = 0; i < isolates.length; i++)
        {
            final BaseIsolateDefinition isolate = isolates[i];
            OfflineResultInfo[] offlineTestResults = isolate.getOfflineTestResults();
            // A null result array means no offline tests and passes; a non-null array must have no
            // null elements.
            if(offlineTestResults != null)
            {  // technically we should declare null or ALL offline tests have to be valid OfflineResultInfo objects
                for (int j=0; j < offlineTestResults.length; j++)
                {
                    final OfflineResultInfo offlineResult = offlineTestResults[j];
                    if(offlineResult == null)
                    {
                        throw new SystemException("INVALID_OFFLINE_TEST: offlineResult element in array is null in array of size "
                                                  + offlineTestResults.length, 
                                                  RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
                    }
                    final String testName = offlineResult.getTestName();
                    final String testValue = offlineResult.getTestValue();
                    // The name must be non-empty but the value only non-null, so name "X" with
                    // value "" passes.
                    if(testName == null || testValue == null || testName.length() == 0)
                    {
                        throw new SystemException("INVALID_OFFLINE_TEST:"
                                                  + " Invalid offline test - name: " + testName
                                                  + ", value: " + testValue,
                                                  RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
                    }
                }
            }
        }
    }
    
    public void validate() throws SystemException
    {
        // Validate each IsolateDefinitionWO
        validateIsolates();
        // Runs after each isolate's own validation, so an error in one isolate is reported before
        // a slot clash.
        validateOneAssayPerSlot();
        validateOfflineTests();
    }
    
    /**
     * Multiple assays defined for one slot when:
     * a) two separate isolates have an assay defined for slot S
     * b) a single isolate has assays defined for two antibiotics, each defined for slot S
     */
    private void validateOneAssayPerSlot() throws SystemException
    {
        // Indexed by slot number from 0 to 20; a slot outside that range throws
        // ArrayIndexOutOfBoundsException rather than a SystemException.
        boolean [] slotList = new boolean[21];
        
        {   // Slot can be 20 (blank card for baby)
            BaseIsolateDefinitionWO[] isolateWOs = getIsolateWOs();
            for (BaseIsolateDefinitionWO isolateWO : isolateWOs)
            {
                for (TestInfo test : isolateWO.getTests())
                {
                    int slotNumber = test.getCassetteSlotNumber();
                    // Example: a test in slot 5 of one isolate marks index 5, and any later test
                    // in slot 5, from the same or another isolate, throws.
                    if(slotList[slotNumber])
                    {
                        throw new SystemException("Multiple cards defined for slot " + slotNumber,
                                                  RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
                    }
                    slotList[slotNumber] = true;
                }
            }
        }
    }
    
    /**
     * Matches on the slot of each isolate's first test only and returns null when none matches.
     * Every isolate must have at least one test, and the assert checks this only when assertions
     * are enabled.
     */
    public BaseIsolateDefinitionWO getIsolateDefBySlotNum(int slotNum)
    {
        BaseIsolateDefinitionWO[] isolateWOs = getIsolateWOs();
        for (BaseIsolateDefinitionWO isolate : isolateWOs)
        {
            assert isolate.getTests().length > 0; 
            if(isolate.getTests()[0].getCassetteSlotNumber()==slotNum)
            {
                return isolate;
            }
        }
        return null;
    }

    public void validateIsolates() throws SystemException
    {
        BaseIsolateDefinitionWO[] isolateWOs = getIsolateWOs();
        for (int i = 0; i < isolateWOs.length; i++)
        {
            BaseIsolateDefinitionWO isolateWO = isolateWOs[i];
            // The first isolate work object that throws stops the loop.
            isolateWO.validate();
        }
        // TODO other isolate validations...
    }
    
    public CassetteSummary getCassetteSummary()
    {
        return info.getCassetteSummary();
    }
    
    public void setCassetteSummary(CassetteSummary cassetteSummary)
    {
        info.setCassetteSummary(cassetteSummary);
    }
    
    public String getTechFullName()
    {
        return info.getTechFullName();
    }
    
    public void setTechFullName(String techFullName)
    {
        info.setTechFullName(techFullName);
    }
    
    public String getTechUserId()
    {
        return info.getTechUserId();
    }
    
    public void setTechUserId(String techUserId)
    {
        info.setTechUserId(techUserId);
    }
    
    public UserInfo getTechUserInfo()
    {
        return info.getTechUserInfo();
    }
    
    public BenchInfo getBenchInfo()
    {
        return info.getBenchInfo();
    }
    
    public void setBenchInfo(BenchInfo benchInfo)
    {
        info.setBenchInfo(benchInfo);
    }
    
    @Deprecated
    public void setBenchHandle(BOHandle benchHandle)
    {
        // Always throws UnsupportedOperationException, whatever the argument.
        throw new UnsupportedOperationException("set benchHandle is deprecated");
    }
    
    public DilutionTypeEnum getDilutionType()
    {
        return info.getDilutionType();
    }
    
    public void setDilutionType(DilutionTypeEnum dilutionType)
    {
        info.setDilutionType(dilutionType);
    }
    
    public ReconciliationInfo getReconciliationInfo()
    {
        return info.getReconciliationInfo();
    }
    
    public void setReconciliationInfo(ReconciliationInfo reconciliationInfo)
    {
        info.setReconciliationInfo(reconciliationInfo);
    }
    
    /**
     * Returns the wrapped info's array, which can differ from getIsolateWOs after setIsolates.
     */
    public BaseIsolateDefinition[] getIsolates()
    {
        return info.getIsolates();
    }
    
    public boolean isReconciliationRequired()
    {
        return info.isReconciliationRequired();
    }
    
    public void setIsolates(BaseIsolateDefinition[] isolates)
    {
        info.setIsolates(isolates);
    }
    
    public BaseIsolateDefinitionWO[] getIsolateWOs()
    {
        // Returns a new array on each call; it is empty before activate.
        return (BaseIsolateDefinitionWO[]) isolateList
                .toArray(new BaseIsolateDefinitionWO[isolateList.size()]);
    }
    
    /**
     * Gives the wrapped object itself, not a copy.
     */
    public CassetteInfo getCassetteInfo()
    {
        return info;
    }

    public CassetteDefinitionWOFactory getCassetteDefinitionWOFactory()
    {
        return cassetteDefinitionWOFactory;
    }

    /**
     * Must be called before activate, which reads it to build the isolate work objects.
     */
    public void setCassetteDefinitionWOFactory(CassetteDefinitionWOFactory cassetteDefinitionWOFactory)
    {
        this.cassetteDefinitionWOFactory = cassetteDefinitionWOFactory;
    }

    public CassetteSourceEnum getCassetteSource()
    {
        return info.getCassetteSource();
    }

    public void setCassetteSource(CassetteSourceEnum value)
    {
        info.setCassetteSource(value);
    }
}
