/*
 * Sets the version of the "VITEK 2 Systems" row in version_product_component to the release read
 * from the update file. It does this through the JDBC connection of the current Hibernate session.
 * Any failure while reading the file or running the statement is turned into a
 * DataOnlyUpdateStepException.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.dou.DataOnlyUpdateModel;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.vitek.kb.loader.KnowledgeBaseUpdateDataFile;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * This class contains data only update step for product version 
 * 
 */
public class ProductVersionUpdateLoadStep extends DataOnlyUpdateAbstractStep{

	/** the logger */
	private static final CommonLogger logger = new CommonLogger(ProductVersionUpdateLoadStep.class);

	@Override
	protected void performUpdate(final File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {	

		try {			
			Session session = HibernateUtil.getCurrentSession();	
			// The work runs on the session's own JDBC connection, so the update joins whatever
			// transaction that session holds.
			session.doWork(new Work() {
				public void execute(Connection connection) throws SQLException { 

					PreparedStatement stmt = null;
					try 
					{ 	
						// The file is read inside the work, so a read failure travels the same
						// path as an SQL failure.
						String updateVersion = getUpdateVersion(updateFile);
						String sql = "update version_product_component set component_version = ? where name = ?";
						stmt = connection.prepareStatement( sql.toString() );
						stmt.setObject(1, updateVersion);
						stmt.setObject(2, "VITEK 2 Systems");
						// If no row has that name, zero rows change and no error is raised.
						stmt.executeUpdate();						
					} 
					catch (Exception e) 
					{
						// Execute may only throw SQLException, so any other failure is wrapped in
						// one to leave the callback.
						throw new SQLException(e);	
					}
					finally {

						try {
							if(stmt != null){
								stmt.close();
							}
						} catch (SQLException sqle) {
							logger.warning("performUpdate", "Exception while releasing DB connection resources ", sqle);
							throw sqle;
						}
					}
				}
			});		

		} catch (HibernateException ex) {						
			logger.warning("performUpdate", "Exception while updating version_product_component ", ex);
			// Hibernate wraps the SQLException thrown from the work, so its cause is passed on
			// when present to keep the underlying error visible.
			if (ex.getCause() != null)
			{
				throw new DataOnlyUpdateStepException(ex.getCause());
			}
			else
			{
				throw new DataOnlyUpdateStepException(ex);
			}
		}
	}

	/**
	 * Gets the release version from the update file.
	 */
	private String getUpdateVersion(File updateFile) throws Exception {
		DataOnlyUpdateModel model = getKnowledgeBaseUpdateModel(updateFile);
		return model.getRelease();
	}

	/**
	 * Builds the model from the properties stored in the knowledge base data file; read or parse
	 * errors propagate to the caller.
	 */
	public DataOnlyUpdateModel getKnowledgeBaseUpdateModel(File knowledgeBaseDataFile) throws Exception{
		KnowledgeBaseUpdateDataFile updateFile = new KnowledgeBaseUpdateDataFile(knowledgeBaseDataFile);
		return new DataOnlyUpdateModel(updateFile.getUpdateProperties());
	}
}
