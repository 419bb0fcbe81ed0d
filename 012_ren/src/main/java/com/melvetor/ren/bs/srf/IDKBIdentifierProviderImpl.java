/*
 * Hands out new ids for three knowledge-base tables and finds the refer-and-stat record of a
 * knowledge base. Each id counter reads the table's current maximum once, through HQL on the
 * current Hibernate session, and later calls just add one to the value held in this instance, so
 * the database is asked only on the first call of each getter.
 */
package com.melvetor.ren.bs.srf;

import com.melvetor.ren.domain.id.ReferAndStatDA;
import com.melvetor.ren.domain.id.ReferAndStatDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDKBIdentifierProvider;
import com.melvetor.ren.id.ReferAndStat;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class IDKBIdentifierProviderImpl implements IDKBIdentifierProvider
{
    ReferAndStatDA referAndStatDA = new ReferAndStatDAImpl();

    /**
     * Null until the matching getter's first call, then the last id handed out.
     */
    Integer biochTestKnowId = null;
    Integer partKnowId = null;
    Integer knowBaseId = null;

    /**
     * 
     * @see com.melvetor.ren.id.IDKBIdentifierProvider#getNextBiochTestKnowId()
     */
    public int getNextBiochTestKnowId()
    {
        if( biochTestKnowId == null )
        {
            biochTestKnowId = executeQuery( "select max(biochTestId) from BiochTestKnow" );
        }
        // With a stored maximum of 41, the first call returns 42 and the next 43; with an empty
        // table the seed is 1, so the first id is 2.
        biochTestKnowId = new Integer( biochTestKnowId.intValue() + 1 );
        return biochTestKnowId;
    }

    /**
     * @see com.melvetor.ren.id.IDKBIdentifierProvider#getNextPartKnowId()
     */
    public int getNextPartKnowId()
    {
        if( partKnowId == null )
        {
            partKnowId = executeQuery( "select max(partKnowId) from PartKnowBase" );
        }
        partKnowId = new Integer( partKnowId.intValue() + 1 );
        return partKnowId;
    }


    /**
     * @see com.melvetor.ren.id.IDKBIdentifierProvider#getNextKnowBaseId()
     */
    public int getNextKnowBaseId()
    {
        if( knowBaseId == null )
        {
            knowBaseId = executeQuery( "select max(knowBaseId) from IDKnowBases" );
        }
        knowBaseId = new Integer( knowBaseId.intValue() + 1 );
        return knowBaseId;
    }

    /**
     * Execute query to get the maximum id value.
     * If max value is null, return 1
     * @param query the HQL query selecting the maximum id
     * @return the maximum id, or 1 if there is none
     */
    private int executeQuery(String query)
    {
        Session currentSession = HibernateUtil.getCurrentSession();
        Query idQuery = currentSession.createQuery(query);
        Integer maxId = (Integer)idQuery.uniqueResult();

        // max() yields null when the table has no rows, which is mapped to 1.
        return maxId == null ? 1 : maxId.intValue();
    }

    /**
     * @see com.melvetor.ren.id.IDKBIdentifierProvider#getReferAndStatForKB(int)
     */
    public ReferAndStat getReferAndStatForKB(int kbID)
    {
        List<ReferAndStat> referList = referAndStatDA.getByKnowBaseId(kbID);
        // No record gives null, exactly one is returned, and more than one is an error rather than
        // a choice.
        if (referList.isEmpty())
        {
            return null;
        }
        else if (referList.size() == 1)
        {
            return referList.get(0);
        }
        else
        {
            throw new IllegalStateException("Multiple referAndStat instances found for kb id " + kbID);
        }
    }
}
