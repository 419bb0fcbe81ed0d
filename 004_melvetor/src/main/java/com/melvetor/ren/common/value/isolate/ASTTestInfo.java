/*
 * Summary of one AST test: handle, bar code, comment, technician, elapsed time, status with its
 * analysis message, offline results, per-drug results and the vetCard flag. The constructor sets
 * those. The McFarland range, card name and preliminary-results view mode come only from setters
 * and stay null until set, so code that builds one must call the setters after construction. The
 * drug results sit in astResults, an ASTResultInfo that wraps the per-drug array.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public class ASTTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private McFarlandRange mcFarlandRange;
    private String cardName;
    private IsolateChildIDHandle testHandle;
    private TestStatusEnum testStatus;
    private ASTTestAnalysisMessageEnum testStatusInfo;
    private String techUserId;
    private String techName;
    private String comment;
    private boolean vetCard;
    /**
     * Stored as passed, and getOfflineResults returns the same array, so a caller that changes it
     * changes this test's offline results.
     */
    private OfflineResultInfo[] offlineResults;
    private ASTResultInfo astResults;
    private String barCode;
    private ViewPrelimResultsEnum viewPrelimResultsMode;
    private float elapsedTime;

    /**
     * barCode, comment, techName and techUserId are four adjacent Strings, and techName comes
     * before techUserId although the fields are declared the other way round. A swap here compiles
     * without error.
     */
    public ASTTestInfo(IsolateChildIDHandle testHandle, String barCode, String comment, String techName, String techUserId, float elapsedTime, TestStatusEnum testStatus, ASTTestAnalysisMessageEnum testStatusInfo, OfflineResultInfo[] offlineResults, ASTResultInfo astResults, boolean vetCard) {
        this.testHandle = testHandle;
        this.barCode = barCode;
        this.comment = comment;
        this.techName = techName;
        this.techUserId = techUserId;
        this.elapsedTime = elapsedTime;
        this.testStatus = testStatus;
        this.testStatusInfo = testStatusInfo;
        this.offlineResults = offlineResults;
        this.astResults = astResults;
        this.vetCard = vetCard;
    }

    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public IsolateChildIDHandle getTestHandle() {
        return testHandle;
    }

    public TestStatusEnum getTestStatus() {
        return testStatus;
    }

    public ASTTestAnalysisMessageEnum getTestStatusInfo() {
        return testStatusInfo;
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

    public boolean isVetCard() {
        return vetCard;
    }

    public OfflineResultInfo[] getOfflineResults() {
        return offlineResults;
    }

    public ASTResultInfo getAstResults() {
        return astResults;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setViewPrelimResultsMode(ViewPrelimResultsEnum viewPrelimResultsMode) {
        this.viewPrelimResultsMode = viewPrelimResultsMode;
    }
}
