package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;
import java.util.List;

public class DrugResultLegendBuilder extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<DrugResultIF> upLegend;
    private boolean suppressChartReportMICForTherapeuticCorrection;
    private boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;

    public DrugResultLegendBuilder(boolean suppressChartReportMICForTherapeuticCorrection, boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection, boolean arg2) {
        this.suppressChartReportMICForTherapeuticCorrection = suppressChartReportMICForTherapeuticCorrection;
        this.suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection = suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
        // UNUSED arg2
    }

    public void setUpLegend(List<DrugResultIF> upLegend) {
        this.upLegend = upLegend;
    }
}
