/*
 * Turns a drug's status and numeric MIC into the MIC text shown.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public interface MICFormatterIF {

    String formatMIC(DrugStatusEnum drugStatus, float mic);
}
