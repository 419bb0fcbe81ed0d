/*
 * Contract shared by the isolate definitions placed in a cassette, covering tests, organism,
 * offline results, McFarland and breakpoint values as get/set pairs. Its one default method
 * derives the AST tests from getTests, so implementations only supply the full test array.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import java.util.ArrayList;
import java.util.List;

public interface BaseIsolateDefinition {

    /**
     * May return null; getASTTests treats that as no tests.
     */
    TestInfo[] getTests();
    void setTests(TestInfo[] tests);
    boolean hasASTCard();
    OrganismInfo getOrganismInfo();
    void setOrganismInfo(OrganismInfo organismInfo);
    String getASTCardBarcode();
    BCIOfflineResultInfo getBciOfflineResultInfo();
    void setBciOfflineResultInfo(BCIOfflineResultInfo bciOfflineResultInfo);
    BCIOrganismInfo getBciOrganismInfo();
    void setBciOrganismInfo(BCIOrganismInfo bciOrganismInfo);
    BOHandle getIsolateHandle();
    void setIsolateHandle(BOHandle isolateHandle);
    OrgModifierInfo getOrganismQuantity();
    void setOrganismQuantity(OrgModifierInfo organismQuantity);
    void setMcFarland(Float mcFarland);
    boolean isMcFarlandSetByDevice();
    void setMcFarlandSetByDevice(boolean mcFarlandSetByDevice);
    InfectionSiteEnum getSelectedBreakpointCategory();
    void setSelectedBreakpointCategory(InfectionSiteEnum selectedBreakpointCategory);
    OfflineResultInfo[] getOfflineTestResults();
    void setOfflineTestResults(OfflineResultInfo[] offlineTestResults);
    McFarlandEdit getMcFarlandEdit();

    /** @return the AST cards among the tests */
    default TestInfo[] getASTTests() {
        List<TestInfo> astTests = new ArrayList<TestInfo>();
        // A null array counts as empty, so the result is then a zero-length array rather than
        // null.
        for (TestInfo test : getTests() == null ? new TestInfo[0] : getTests()) {
            // Null entries are skipped, and calling equals on the constant avoids dereferencing a
            // null card type; for tests [AST, null, ID] only the first is kept.
            if (test != null && CardTypeEnum.AST.equals(test.getCardType())) {
                astTests.add(test);
            }
        }
        // Builds a new array on each call, in the same order as getTests.
        return astTests.toArray(new TestInfo[astTests.size()]);
    }
}
