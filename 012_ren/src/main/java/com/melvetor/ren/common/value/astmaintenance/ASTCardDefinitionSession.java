/*
 * Read-only contract for an AST card definition. It exposes whether the definition is complete and
 * its type checksum is valid, the card's code, name, class, physical well map and instrument
 * support, and whether it is a vet card. It also gives the superflex pairs, per-antibiotic wells
 * and deduced drugs built from it.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import java.util.List;

public interface ASTCardDefinitionSession {

    boolean isComplete();
    boolean isTypeChecksumValid();
    String getCardCode();
    InstrumentSupportInfo getInstrumentSupportInfo();
    WellMapSizeEnum getCardPhysical();
    ASTCardClassEnum getCardTypeEnum();
    String getCardName();
    boolean isVetCard();
    List<SuperFlexPair> getSuperFlexPairs();
    AntibioticWellInfo[] getAntibioticWellInfo();
    DrugSummary[] getDeducedDrugs();
}
