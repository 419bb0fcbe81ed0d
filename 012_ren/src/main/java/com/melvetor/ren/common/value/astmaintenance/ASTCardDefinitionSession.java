package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;

public interface ASTCardDefinitionSession {

    boolean isComplete();
    boolean isTypeChecksumValid();
    String getCardCode();
    InstrumentSupportInfo getInstrumentSupportInfo();
    Object getCardPhysical();
    ASTCardClassEnum getCardTypeEnum();
    String getCardName();
    boolean isVetCard();
    SuperFlexPair[] getSuperFlexPairs();
    AntibioticWellInfo[] getAntibioticWellInfo();
    DrugSummary[] getDeducedDrugs();
}
