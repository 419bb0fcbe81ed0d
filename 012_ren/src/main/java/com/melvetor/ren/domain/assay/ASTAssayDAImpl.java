/*
 * Counts card definition usage by running a named Hibernate query on the current session.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Query;

public class ASTAssayDAImpl extends GenericDAImpl<ASTAssay, Long> implements ASTAssayDA {

    public ASTAssayDAImpl() {
    }

    @Override
    public int countCardDefinitionUsage(Long cardDefinitionId) {
        Query query = HibernateUtil.getCurrentSession()
                .getNamedQuery("RenASTCardDefinition.countActiveAstCardDefinitions");
        // The id binds to the named query's first positional parameter, and its single Long result
        // is narrowed to int.
        query.setLong(0, cardDefinitionId);
        int count = ((Long) query.uniqueResult()).intValue();
        return count;
    }
}
