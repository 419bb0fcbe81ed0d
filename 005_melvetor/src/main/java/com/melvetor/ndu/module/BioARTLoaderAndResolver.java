/*
 * Wraps BioARTLoader.main with database steps run through BioARTUpdateUtil. Foreign key
 * constraints are dropped, predefined rules are deleted with their statuses remembered, the loader
 * runs, and then those statuses are restored and special conditions with 0 are deleted. The
 * constraints are restored in finally. Each helper opens its own Spring Hibernate connection,
 * makes one util call and then closes it.
 */
package com.melvetor.ndu.module;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.ndukbu.BioARTUpdateUtil;
import com.melvetor.vitek.kb.loader.BioARTLoader;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Logger;

public class BioARTLoaderAndResolver {
	
	private static final Logger LOGGER = Logger.getLogger(BioARTLoaderAndResolver.class.getName());
	private BioARTUpdateUtil util = new BioARTUpdateUtil();
	
	/**
	 * System.exit in finally ends the JVM, so the rethrown exception only shows as exit status 1
	 * and the printed stack trace.
	 */
	public static void main(String[] args) throws Exception {
		int exit = 0;
		try
		{
			SpringHibernateConnection.setupHibernateSpring();
			
			BioARTLoaderAndResolver bioartResolver = new BioARTLoaderAndResolver();
			bioartResolver.load(args);
			
		} catch (Exception e) {
			exit = 1;
			e.printStackTrace(System.err);
			throw e;
		} finally {
            System.exit(exit);
        }	
	}
	
	
	public void load(String[] args) throws SQLException, IOException
	{
		boolean constraintsDropped = false;
		try {
			dropForeignKeyConstraints();
			// Set only after the drop returns, so if dropping fails, no restore is attempted.
			constraintsDropped = true;
			Map<Integer, RuleStatusEnum> ruleStatusMap = deletePredefineRulesForNDU();
			LOGGER.info("Completed deleting predefined bioart rules : " + ruleStatusMap.entrySet().size());
			
			//Perform actual update
			BioARTLoader.main(args);
			
			// The statuses captured before the load are reapplied afterwards through resetStatus.
			updatePredefinedStatus(ruleStatusMap);
			deleteSpecialConditionWith0();
		} catch (DataOnlyUpdateStepException e) {
			LOGGER.severe("BioARTLoaderAndResolver.deleteSpecialConditionWith0 has exceptions.  Continue...");
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (SQLException sql) {
			LOGGER.severe("BioARTLoaderAndResolver NDU failure...");
			sql.printStackTrace();
			throw sql;
		} finally {
			if (constraintsDropped) {
				restoreForeignKeyConstraints();
			}
		}
	}
	
	public Map<Integer, RuleStatusEnum> deletePredefineRulesForNDU() {
		SpringHibernateConnection.createSpringHibernatConnection();
		Map<Integer, RuleStatusEnum> predefined = util.deletePredefinedRules();
		SpringHibernateConnection.closeSprintHibernateConnection();
		return predefined;
	}
	
	public void deleteSpecialConditionWith0() throws DataOnlyUpdateStepException {
		SpringHibernateConnection.createSpringHibernatConnection();
		util.deleteSpecialConditionWith0();
		SpringHibernateConnection.closeSprintHibernateConnection();
	}
	
	protected void updatePredefinedStatus(Map<Integer, RuleStatusEnum> rules) {
		SpringHibernateConnection.createSpringHibernatConnection();
		util.resetStatus(rules);
		SpringHibernateConnection.closeSprintHibernateConnection();
	}

	private void dropForeignKeyConstraints() {
		SpringHibernateConnection.createSpringHibernatConnection();
		util.dropForeignKeyConstraints();
		SpringHibernateConnection.closeSprintHibernateConnection();		
	}
	
	private void restoreForeignKeyConstraints() {
		SpringHibernateConnection.createSpringHibernatConnection();
		util.restoreForeignKeyConstraints();
		SpringHibernateConnection.closeSprintHibernateConnection();		
	}	
}
