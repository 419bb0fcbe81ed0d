/*
 * Serves offline tests through the generic DAO. Lookups by code or handle id return one test, and
 * both set methods wrap getAll in a HashSet.
 */
package com.melvetor.ren.domain.ast;

import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ASTOfflineTestDAImpl extends GenericDAImpl<ASTOfflineTest, Long> implements ASTOfflineTestDA {

    @Override
    public ASTOfflineTest getOfflineTest(String code) {
        ASTOfflineTest test = null;
        Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ASTOfflineTest.class);
        criteria.add(Restrictions.eq("code", code));
        // The result is null when no test has the code, and an exception is thrown if the code is
        // not unique.
        test = (ASTOfflineTest) criteria.uniqueResult();
        return test;
    }

    @Override
    public ASTOfflineTest getOfflineTest(IDHandle handle){
        return getById(handle.getId());
    }

    public Set<ASTOfflineTest> getOfflineTests() {
        return new HashSet<>(getAll());
    }

    public Set<OfflineAssay> getOfflineAssays() {
        // Same getAll rows as getOfflineTests, collected into a set typed as OfflineAssay; entries
        // equal by equals collapse into one.
        return new HashSet<>(getAll());
    }
}
