/*
 * Compares slots and reports a reconciliation status; each implementation decides how.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.enums.ReconciliationStatusEnum;

public interface SlotReconciliationStrategy {

	ReconciliationStatusEnum compareSlots();

}
