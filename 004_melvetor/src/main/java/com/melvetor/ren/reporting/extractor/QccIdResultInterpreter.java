package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;

public class QccIdResultInterpreter
{
    private final String discrepancyMark;
    private final String organismNotClaimed;

    /**
     * Resource context for the "actualOrganismNotClaimed" text.
     */
    static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext(
            "report.QCCumulativeReportRenderer", "QCCumulativeReportRenderer.renderer");

    /**
     * <code>QccIdResultInterpreter</code> Constructor
     * 
     * @param localDiscrepancyMark
     *            mark to indicate discrepancy
     */
    public QccIdResultInterpreter(String localDiscrepancyMark)
    {
        discrepancyMark = localDiscrepancyMark;

        // Looked up once here and reused for every isolate.
        organismNotClaimed = TranslatorFactory.getInstance().getTranslator()
                .getText(TRANSLATOR_CONTEXT, "actualOrganismNotClaimed");
    }

    /**
     * get biochem code
     * 
     * @param idQcResult
     * @return biochemcode string
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getBioChemicalCode(IDQCWellResultInfo idQcResult)
    {
        IDWellResultInfo result = idQcResult.getExpectedIDResult();
        String code = result.getBiochemCode();
        // Key indicator wells are flagged in the code cell; for example, code "X" becomes "X - ".
        return result.isKeyIndicatorWell() ? code + " - " : code;
    }

    /**
     * get actual result
     * 
     * @param idQcResult
     * @return actual result string
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getActualResult(IDQCWellResultInfo idQcResult)
    {
        IDWellResultInfo result = idQcResult.getAnalysisIDResult();

        // A missing analysis result shows the NONE code and still gets the mark when the well is
        // not as expected.
        WellResultEnum reaction = result == null ? WellResultEnum.NONE : result.getBiochemReaction();
        String code = reaction.getCode();
        return idQcResult.isIDExpectedResultOK() ? code : (code + this.discrepancyMark);
    }

    /**
     * get expected result
     * 
     * @param idQcResult
     * @return expected result string
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getExpectedResult(IDQCWellResultInfo idQcResult)
    {
        // The expected result and its reaction must be present.
        return idQcResult.getExpectedIDResult().getBiochemReaction().getCode();
    }

    /**
     * get actual org
     * 
     * @param id
     * @return actual org string
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getActualOrganism(QCIsolateInfo id)
    {
        String actOrg = "";
        QCOrganismInfo qcOrg = id.getExpectedIdQCOrgInfo();
        OrganismInfo ac = id.getQcResults().getIdQCResults().getAnalysisCall();
        // An unclaimed expected organism shows the translated not-claimed text instead of any
        // analysis call. Otherwise the call's short name is shown, or nothing.
        if (qcOrg != null && !qcOrg.isClaimed())
        {
            actOrg = this.organismNotClaimed;
        }
        else if (ac != null && ac.getOrgShortName() != null)
        {
            actOrg = ac.getOrgShortName();
        }
        // The mark is never added for an unclaimed organism. Otherwise, a failing organism gets it
        // even when no name was found, leaving the mark alone.
        if ((qcOrg == null || qcOrg.isClaimed()) && !id.getQcResults().getIdQCResults().getDoesOrganismPass())
        {
            actOrg += this.discrepancyMark;
        }
        return actOrg;
    }

    /**
     * get expected org
     * 
     * @param id
     * @return expected org string
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getExpectedOrganism(QCIsolateInfo id)
    {
        return id.getExpectedOrgInfo().getOrgShortName();
    }

    /**
     * has key indicator well
     * 
     * @param group
     * @return true if the first card of the group has a key indicator well
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public boolean hasKeyIndicatorWell(QCIsolateInfo[] group)
    {
        if (group.length > 0)
        {
            // Only the first card's wells are examined. An empty group gives false.
            for (IDQCWellResultInfo well : group[0].getQcResults().getIdQCResults().getIdQCWellResults())
            {
                if (well.getExpectedIDResult().isKeyIndicatorWell())
                {
                    return true;
                }
            }
        }

        return false;
    }
}
