/*
 * Holds the Spring context and the Hibernate session container in static fields for the installer
 * and command-line entry points. setupHibernateSpring must run before getSpringContext, which
 * otherwise returns null. The Hibernate container is opened and closed separately through its own
 * pair of methods.
 */
package com.melvetor.ndu.module;

import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.logging.Logger;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

public class SpringHibernateConnection {
    
    private static final Logger logger = Logger.getLogger(SpringHibernateConnection.class.getName());
    
    //the global environment key for the transaction manager
    public static final String TRANSACTION_MANAGER = "txManager";
    
    /**
     * Replaced with a new context on every setupHibernateSpring call; callers close it themselves.
     */
    protected static GenericApplicationContext context;
    
    /**
     * Set only by createSpringHibernatConnection and passed as is to
     * closeSprintHibernateConnection.
     */
    protected static HibernateSessionTransactionContainer container;
    
    public static HibernateSessionTransactionContainer createSpringHibernatConnection() {
        container = HibernateUtil.createSessionAndTransaction();
        return container;
    }
    
    public static ConfigurableApplicationContext getSpringContext() {
        return context;
    }

    public static void setupHibernateSpring() {
        logger.info("**** About to initialize the spring application context");
        context = new GenericApplicationContext();
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
        // Allows beans in the loaded definitions to refer to each other in a cycle without failing
        // at refresh.
        beanFactory.setAllowCircularReferences(true);
        XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
        // Both classpath resources are read into the same context, so beans in either file can
        // reference beans in the other.
        xmlReader.loadBeanDefinitions(new ClassPathResource("nduBsConfig.xml"));
        xmlReader.loadBeanDefinitions(new ClassPathResource("hibernate.cfg.xml"));
        // Bean definitions load before refresh; getBean is usable only after this call returns.
        context.refresh();
        
    }
    
    public static void closeSprintHibernateConnection() {
        HibernateUtil.closeSessionAndTransaction(container);
    }
}
