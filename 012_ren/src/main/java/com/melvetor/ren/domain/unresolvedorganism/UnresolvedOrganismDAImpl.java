/*
 * Hibernate access for unresolved organisms: getAll joins each one to its knowledge-base organism
 * by mnemo, while deleteAll loads through the inherited query and deletes row by row.
 */
package com.melvetor.ren.domain.unresolvedorganism;

import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.transform.AliasToBeanResultTransformer;

public class UnresolvedOrganismDAImpl extends
        GenericDAImpl<UnresolvedOrganism, Long> implements UnresolvedOrganismDA {

    @SuppressWarnings("unchecked")
    @Override
    public List<UnresolvedOrganism> getAll() {
        // Inner join on mnemo, so unresolved organisms with no matching KBOrganism are left out;
        // each row is built by setting bean properties named by the aliases id, mnemo and
        // fullName.
        Query q = getSession()
                .createQuery(
                        "select u.id as id, u.mnemo as mnemo, k.name as fullName from UnresolvedOrganism u, KBOrganism k where u.mnemo = k.mnemo");
        q.setResultTransformer(new AliasToBeanResultTransformer(UnresolvedOrganism.class));

        return q.list();
    }

    @Override
    public void deleteAll() {
        // Uses the inherited getAll rather than the joined override above, which would skip rows
        // without a matching mnemo; flush sends the deletes to the database before returning.
        List<UnresolvedOrganism> all = super.getAll();
        for (UnresolvedOrganism unresolvedOrganism : all) {
            delete(unresolvedOrganism);
        }
        flush();
    }

}
