package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import java.util.Collection;
import java.util.List;

public class DrugResultListBuilder extends AbstractValueObject implements DrugResultListBuilderIF {

    private static final long serialVersionUID = 1L;

    private Object clientDrugFamilyAnalyzer;

    public DrugResultListBuilder() {
    }

    public void setClientDrugFamilyAnalyzer(Object clientDrugFamilyAnalyzer) {
        this.clientDrugFamilyAnalyzer = clientDrugFamilyAnalyzer;
    }

    public Collection<DrugResultIF> createAdaptedDrugResults(ASTTestInfo astTestInfo, AESTestInfo aesTestInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, Object arg2, int arg3) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, Object arg2) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
