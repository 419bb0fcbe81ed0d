package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import java.util.Collection;
import java.util.List;

public interface DrugResultListBuilderIF {

    void setClientDrugFamilyAnalyzer(Object clientDrugFamilyAnalyzer);
    List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, Object arg2, int arg3);
    List<DrugResultIF> extractDrugResults(AESIsolateInfo aesIsolateInfo, ASTTestInfo[] astTests, Object arg2);
    Collection<DrugResultIF> createAdaptedDrugResults(ASTTestInfo astTestInfo, AESTestInfo aesTestInfo);
}
