/*
 * A mutable row of an isolate group summary. Setters fill the isolate-level values one at a time,
 * and addTestInfo appends one nested test entry at a time. The tests list is created empty with
 * the object and has no setter, so it is never null and addTestInfo works right after the
 * no-argument constructor. Only getIsolateHandleId reads a value back out.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IsolateGroupSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until setIsolateHandleId is called.
     */
    private long isolateHandleId;
    private boolean selected;
    private int isolateVersion;
    /**
     * Boxed, so it can hold null for a row without an isolate number, unlike the int
     * isolateVersion.
     */
    private Integer isolateNum;
    private String labID;
    private IsolateStateEnum isolateState;
    /**
     * Kept as a plain String rather than an enum.
     */
    private String viewPrelimResultsMode;
    private LocalizedDate isolateCreationDate;
    private String benchName;
    private boolean duplicate;
    private boolean archived;
    private boolean qcIsolate;
    private String qcOrgCode;
    private String qcExpectedOrgShortname;
    private boolean qcDeviation;
    private String organismShortName;
    private OrganismSourceEnum orgOrigin;
    private boolean bioARTAlert;
    private RenAesConfidence aesConfidence;
    private SampleProviderInfo providerInfo;
    private boolean discrepant;
    /**
     * Boxed, so null can mean no McFarland value. mcFarlandInRange stays false unless it is set,
     * including when this is null.
     */
    private Float mcFarland;
    private boolean mcFarlandInRange;
    /**
     * Initialised here, not in the constructor, so every instance starts with its own empty
     * ArrayList.
     */
    private List<IsolateGroupSummaryTestInfo> tests = new ArrayList<IsolateGroupSummaryTestInfo>();

    /**
     * Until the setters run, numbers are 0, flags are false and object fields are null; only tests
     * already holds an empty list.
     */
    public IsolateGroupSummary() {
    }

    public long getIsolateHandleId() {
        return isolateHandleId;
    }

    public void setIsolateHandleId(long isolateHandleId) {
        this.isolateHandleId = isolateHandleId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIsolateVersion(int isolateVersion) {
        this.isolateVersion = isolateVersion;
    }

    public void setIsolateNum(Integer isolateNum) {
        this.isolateNum = isolateNum;
    }

    public void setLabID(String labID) {
        this.labID = labID;
    }

    public void setIsolateState(IsolateStateEnum isolateState) {
        this.isolateState = isolateState;
    }

    public void setViewPrelimResultsMode(String viewPrelimResultsMode) {
        this.viewPrelimResultsMode = viewPrelimResultsMode;
    }

    public void setIsolateCreationDate(LocalizedDate isolateCreationDate) {
        this.isolateCreationDate = isolateCreationDate;
    }

    public void setBenchName(String benchName) {
        this.benchName = benchName;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setQcIsolate(boolean qcIsolate) {
        this.qcIsolate = qcIsolate;
    }

    public void setQcOrgCode(String qcOrgCode) {
        this.qcOrgCode = qcOrgCode;
    }

    public void setQcExpectedOrgShortname(String qcExpectedOrgShortname) {
        this.qcExpectedOrgShortname = qcExpectedOrgShortname;
    }

    public void setQcDeviation(boolean qcDeviation) {
        this.qcDeviation = qcDeviation;
    }

    public void setOrganismShortName(String organismShortName) {
        this.organismShortName = organismShortName;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public void setBioARTAlert(boolean bioARTAlert) {
        this.bioARTAlert = bioARTAlert;
    }

    public void setAesConfidence(RenAesConfidence aesConfidence) {
        this.aesConfidence = aesConfidence;
    }

    public void setProviderInfo(SampleProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public void setDiscrepant(boolean discrepant) {
        this.discrepant = discrepant;
    }

    public void setMcFarland(Float mcFarland) {
        this.mcFarland = mcFarland;
    }

    public void setMcFarlandInRange(boolean mcFarlandInRange) {
        this.mcFarlandInRange = mcFarlandInRange;
    }

    /** Adds one test (assay) row of this isolate group; a group holds one entry per assay row. */
    public void addTestInfo(IsolateGroupSummaryTestInfo test) {
        // No duplicate check: adding the same entry twice keeps both, and ArrayList also accepts
        // null.
        tests.add(test);
    }

    /** One test (assay) of an isolate group, as read from a row of the summary query. */
    public static class IsolateGroupSummaryTestInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 0 until setAssayId is called.
         */
        private long assayId;
        private String barcodeSuffix;
        private String cardClass;
        private String cardName;
        private String technologistUserId;
        /**
         * null until setTestStatus is called.
         */
        private TestStatusEnum testStatus;
        private String lotNumber;
        /**
         * false unless setQcNotPerformed(true) is called.
         */
        private boolean qcNotPerformed;

        public void setAssayId(long assayId) {
            this.assayId = assayId;
        }

        public void setBarcodeSuffix(String barcodeSuffix) {
            this.barcodeSuffix = barcodeSuffix;
        }

        public void setCardClass(String cardClass) {
            this.cardClass = cardClass;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setTechnologistUserId(String technologistUserId) {
            this.technologistUserId = technologistUserId;
        }

        public void setTestStatus(TestStatusEnum testStatus) {
            this.testStatus = testStatus;
        }

        public void setLotNumber(String lotNumber) {
            this.lotNumber = lotNumber;
        }

        public void setQcNotPerformed(boolean qcNotPerformed) {
            this.qcNotPerformed = qcNotPerformed;
        }
    }
}
