/*
 * A thin instance wrapper over HibernateUtil's session calls, so callers such as IsolateHelper can
 * have session handling injected and replaced through a setter.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Session;

public class SessionHelper {
    public HibernateSessionTransactionContainer createSessionAndTransaction() {
        return HibernateUtil.createSessionAndTransaction();
    }
    
    public void closeSessionAndTransaction(HibernateSessionTransactionContainer container) {
        HibernateUtil.closeSessionAndTransaction(container);
    }
    
    public Session getCurrentSession() {
        return HibernateUtil.getCurrentSession();
    }
}
