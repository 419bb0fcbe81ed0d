/*
 * Gathers what is shown of one ID test: card name, handle, technologist, comment, elapsed time,
 * status and status message, offline results, and the biochemical result. Everything comes from
 * the constructor except the McFarland range, which is set later. The card name can also be
 * replaced.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public class IDTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardName;
    private IDBiochemicalResultInfo idResults;
    /**
     * Not a constructor parameter, so it is null until setMcFarlandRange is called.
     */
    private McFarlandRange mcFarlandRange;
    private BOHandle testHandle;
    private String techUserId;
    private String techName;
    private String comment;
    private IDTestAnalysisMessageEnum testStatusInfo;
    private TestStatusEnum testStatus;
    private OfflineResultInfo[] offlineResults;
    private float elapsedTime;

    /**
     * The handle parameter is an IsolateChildIDHandle but is stored in a BOHandle field, so
     * getTestHandle returns it typed as BOHandle. The parameter order differs from the field
     * order; for example, comment comes before techName, and techName before techUserId.
     */
    public IDTestInfo(IsolateChildIDHandle testHandle, String cardName, String comment, String techName, String techUserId, float elapsedTime, TestStatusEnum testStatus, IDTestAnalysisMessageEnum testStatusInfo, OfflineResultInfo[] offlineResults, IDBiochemicalResultInfo idResults) {
        this.testHandle = testHandle;
        this.cardName = cardName;
        this.comment = comment;
        this.techName = techName;
        this.techUserId = techUserId;
        this.elapsedTime = elapsedTime;
        this.testStatus = testStatus;
        this.testStatusInfo = testStatusInfo;
        // The offline results array is stored without copying, and its getter returns the same
        // array.
        this.offlineResults = offlineResults;
        this.idResults = idResults;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public IDBiochemicalResultInfo getIdResults() {
        return idResults;
    }

    public McFarlandRange getMcFarlandRange() {
        return mcFarlandRange;
    }

    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }

    public BOHandle getTestHandle() {
        return testHandle;
    }

    public String getTechUserId() {
        return techUserId;
    }

    public String getTechName() {
        return techName;
    }

    public String getComment() {
        return comment;
    }

    public IDTestAnalysisMessageEnum getTestStatusInfo() {
        return testStatusInfo;
    }

    public TestStatusEnum getTestStatus() {
        return testStatus;
    }

    public OfflineResultInfo[] getOfflineResults() {
        return offlineResults;
    }
}
