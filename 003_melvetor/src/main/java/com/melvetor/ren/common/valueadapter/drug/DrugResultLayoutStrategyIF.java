/*
 * Contract for picking the row where a drug table splits.
 */
package com.melvetor.ren.common.valueadapter.drug;

public interface DrugResultLayoutStrategyIF {

    int getBreakPoint(InfectionSiteResultIF[] drugs, int tableCount);
}
