package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfo;
import com.melvetor.ren.common.valueadapter.drug.CategoryCallDisplayFormatter;
import com.melvetor.ren.common.valueadapter.drug.CategoryCallDisplayFormatterIF;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICChecker;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICCheckerIF;
import com.melvetor.ren.common.valueadapter.drug.MICFormatter;
import com.melvetor.ren.common.valueadapter.drug.MICFormatterIF;

/**
 * Turns one AST QC drug result into report cells: the drug code, the formatted actual result and
 * the expected MIC range.
 */
public class QccAstResultInterpreter
{
    private final EmptyMICCheckerIF micChecker;
    private final MICFormatterIF micFormatter;
    private final CategoryCallDisplayFormatterIF categoryCallFormatter;

    private final String discrepancyMark;
    private final String terminatedDrugMic;
    private final String micRangeSeperator;

    /**
     * <code>QccAstResultInterpreter</code> Constructor
     * 
     * @param localDiscrepancyMark
     *            discrepancy mark used to indicate issues in the report
     * @param localTerminatedDrugMic
     *            terminated drug mic
     * @param localMicRangeSeperator
     *            high and low ranges are separated by this
     */
    public QccAstResultInterpreter(String localDiscrepancyMark, String localTerminatedDrugMic,
            String localMicRangeSeperator)
    {
        this(new EmptyMICChecker(), new MICFormatter(), new CategoryCallDisplayFormatter(),
                localDiscrepancyMark, localTerminatedDrugMic, localMicRangeSeperator);
    }

    /**
     * <code>QccAstResultInterpreter</code> Constructor
     * 
     * @param micChkr
     *            mic checker
     * @param micFmtr
     *            mic formatter
     * @param catFmtr
     *            category call display formatter
     * @param localDiscrepancyMark
     *            discrepancy mark used to indicate issues in the report
     * @param localTerminatedDrugMic
     *            terminated drug mic
     * @param localMicRangeSeperator
     *            high and low ranges are separated by this
     */
    QccAstResultInterpreter(EmptyMICCheckerIF micChkr, MICFormatterIF micFmtr,
            CategoryCallDisplayFormatterIF catFmtr, String localDiscrepancyMark, String localTerminatedDrugMic,
            String localMicRangeSeperator)
    {
        // The package-private constructor lets code in this package supply its own checker and
        // formatters.
        micChecker = micChkr;
        micFormatter = micFmtr;
        categoryCallFormatter = catFmtr;

        discrepancyMark = localDiscrepancyMark;
        terminatedDrugMic = localTerminatedDrugMic;
        micRangeSeperator = localMicRangeSeperator;
    }

    /**
     * get drug code
     * 
     * @param astQcResult
     * 
     * @return String code 
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getDrugCode(ASTQCDrugResultInfo astQcResult)
    {
        return astQcResult.getExpectedASTResult().getQcDrug().getDrugInfo().getDrugCode();
    }

    /**
     * get actual result
     * 
     * @param astQcResult
     * 
     * @return String result
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getActualResult(ASTQCDrugResultInfo astQcResult)
    {
        // Whatever text is chosen below gets the discrepancy mark appended when the result is not
        // as expected.
        boolean isExpected = astQcResult.isASTExpectedResultOK();

        ASTDrugResultInfo result = astQcResult.getAnalysisASTResult();

        String actualResult = "";

        // With no analysis result, the cell is empty and carries no discrepancy mark.
        if (result == null)
            return actualResult;

        DrugStatusEnum status = result.getStatus();

        // Terminated status wins over any MIC or category call.
        if (DrugStatusEnum.TERMINATED.equals(status))
        {
            actualResult = terminatedDrugMic;
        }
        else if (this.micChecker.isEmptyMIC(status, result.getMic()))
        {
            // When the MIC counts as empty, the category call is shown instead.
            actualResult = this.categoryCallFormatter.getFormattedCategoryCall(result.getCatASTCall());
        }
        else
        {
            RelationshipValueEnum rv = result.getRelationshipValue();
            // EQUALS adds no prefix; any other relationship's text goes before the MIC. The
            // relationship must be non-null on this path.
            String relationship = RelationshipValueEnum.EQUALS.equals(rv) ? "" : rv.toString();

            actualResult = relationship + this.micFormatter.formatMIC(status, result.getMic());
        }

        // For example, with the default marks, a terminated drug that is not as expected shows
        // "TRM*".
        return isExpected ? actualResult : actualResult + this.discrepancyMark;
    }

    /**
     * get expected result
     * 
     * @param astQcResult
     * 
     * @return String result
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public String getExpectedResult(ASTQCDrugResultInfo astQcResult)
    {
        String low = astQcResult.getExpectedASTResult().getExpectedLowMIC().trim();
        String high = astQcResult.getExpectedASTResult().getExpectedHighMIC().trim();

        // Both expected values must be non-null. With "-" as separator, low "0.5" and high "2"
        // give "0.5-2". If only one is filled, that one is shown; if both are blank, the result is
        // "".
        return high.isEmpty() ? low : (low.isEmpty() ? high : low + this.micRangeSeperator + high);
    }
}
