/*
 * Moves one assay off an isolate into a new isolate and then transfers both isolates. The specimen
 * for the new isolate is looked up by the new lab ID, but only when demographics are enabled.
 * Offline ancillary results on the moved assay are overwritten with the given values before the
 * split. Updating the current isolate is refused, so this changer only splits.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.List;
import java.util.logging.Logger;

/**
 * Splits an assay off into a separate isolate.
 */
public class IsolateSplitter extends IsolateAccessionChanger {

  private final static Logger logger = CommonLogger.getLogger(IsolateSplitter.class);

  private Assay assay;
  private OfflineResultInfo[] offlineResults;
  private String newLabID;
  private String newIsolateNum;
  private boolean duplicate;

  public IsolateSplitter(BOHandle isolate, Assay assayToMove,
      String newLabIDNum,
      String newNumber,
      BOHandle targetOrgModifier,
      BOHandle targetBench,
      Float targetMcFarlandValue,
      OfflineResultInfo[] offlineResults,
      IsolateChangerUtils isolateChangerUtils,
      boolean duplicate) {
    super(isolate, assayToMove, targetOrgModifier, targetBench, targetMcFarlandValue, isolateChangerUtils);
    this.offlineResults = offlineResults;
    this.assay = assayToMove;
    newLabID = newLabIDNum;
    newIsolateNum = newNumber;
    this.duplicate = duplicate;
  }

  @Override
  protected void splitIsolate() throws BSException, DataManagementCompositeException, InconsistentDataDSException
  {

    Specimen specimen = null;

    // With demographics off, specimen stays null and the split goes ahead without one.
    if (getIsolateChangerUtils().getGeneralConfigBS()
        .getEnableDemographics()) {
      specimen = getIsolateChangerUtils().getSpecimenBS()
          .getActiveSpecimenByLabId(newLabID);
    }

    // Runs before the split, so the new isolate is built from the assay with the updated offline
    // values.
    updateOfflineResults(offlineResults);

    newIsolate = splitToSeparateIsolate(specimen,
        newLabID,
        newIsolateNum,
        duplicate);
    resetSentToLisStatusOnAssays(newIsolate);

    // Resolves the lab ID first, so the BCI id logged next and used by the transfer reflects it.
    getIsolateChangerUtils().getIsolateDA().resolveLabIdForBCI(newIsolate);
    logger.fine("updateDB. bci id = " + newIsolate.getBciId());
    // These calls are not wrapped like IsolateChanger's setState transfer, so a failure here
    // propagates out of splitIsolate. The original isolate is sent before the new one.
    getIsolateChangerUtils().getIsolateBS().autoTransferIsolateToBCI(isolateBO, true);
    getIsolateChangerUtils().getIsolateBS().autoTransferIsolateToBCI(newIsolate, true);
  }

  /**
   * Matches results by test name. If two entries share a name, the later one wins. An empty array
   * leaves every result unchanged.
   */
  private void updateOfflineResults(OfflineResultInfo[] offlineResults) {
    List<OfflineAssayResult> results = assay.getOfflineAncillaryResults();
    for (OfflineAssayResult result : results) {
      for (OfflineResultInfo offlineResult : offlineResults) {
        if (offlineResult.getTestName().equals(result.getName())) {
          result.setResult(offlineResult.getTestValue());
        }
      }
    }
  }

  /**
   * @throws com.melvetor.common.exception.BSException
   * @throws com.melvetor.ren.common.exceptions.RenDSInternalException
   * @throws com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException
   */
  @Override
  protected void updateCurrentIsolate() throws BSException, RenDSInternalException, DataManagementCompositeException {
    // Always throws, so any path that reaches an in-place update fails instead of editing the
    // isolate.
    throw new RenDSInternalException(new UnsupportedOperationException("Update not supported, only split."));
  }

  @Override
  protected IsolateEventEnum getIsolateFieldChangeEvent() {
    // If IsolateChanger's backward transition reads this event, it never equals
    // ISOLATE_LAB_ID_UPDATED, so the lab-ID rollback trigger does not fire for a split.
    return IsolateEventEnum.ISOLATE_CREATED;
  }
}
