/*
 * Declares lookups of AST offline tests by code or IDHandle, plus whole-table sets typed as tests
 * or as offline assays.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.Set;

public interface ASTOfflineTestDA extends GenericDA<ASTOfflineTest, Long> {

    Set<ASTOfflineTest> getOfflineTests();
    Set<OfflineAssay> getOfflineAssays();
    ASTOfflineTest getOfflineTest(String code);
    ASTOfflineTest getOfflineTest(IDHandle handle);
}
