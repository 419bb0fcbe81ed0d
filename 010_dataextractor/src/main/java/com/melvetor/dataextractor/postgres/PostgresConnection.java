/*
 * Holds the Spring-created transaction manager and the status of one transaction at a time.
 * setupHibernateSpring must run first to fill txManager from the hibernate.cfg.xml bean
 * definitions; startTransaction then stores a status that commitTransaction or rollbackTransaction
 * finishes. A second startTransaction overwrites the stored status, so only the latest one can be
 * committed or rolled back.
 */
package com.melvetor.dataextractor.postgres;

import com.melvetor.common.share.logging.CommonLogger;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class PostgresConnection {

	private static final CommonLogger logger = new CommonLogger(PostgresConnection.class);
	private PlatformTransactionManager txManager = null;
	private TransactionStatus status = null;
	
	public void setupHibernateSpring() {
		
		logger.info("**** About to initialize the spring application context");
		GenericApplicationContext context = new GenericApplicationContext();
		DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
		// With circular references disallowed, refresh fails when beans in the XML depend on each
		// other in a cycle, instead of wiring partly built beans.
		beanFactory.setAllowCircularReferences(false);
		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
		xmlReader.loadBeanDefinitions(new ClassPathResource("hibernate.cfg.xml"));
		context.refresh();
		txManager = (PlatformTransactionManager) context.getBean("txManager");
		
	}

	public void startTransaction(){
		TransactionDefinition def = new DefaultTransactionDefinition();
		((DefaultTransactionDefinition)def).setName("postgresLangInjectorTransaction");
		((DefaultTransactionDefinition)def).setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		
		try{
			// Throws NullPointerException if setupHibernateSpring has not yet set txManager.
			status = txManager.getTransaction(def);
		}catch(TransactionException te){
			te.printStackTrace();
			throw te;
		}

	}
	
	public void rollbackTransaction(){
		txManager.rollback(status);
	}
	
	public void commitTransaction(){
		txManager.commit(status);
	}
	
}
