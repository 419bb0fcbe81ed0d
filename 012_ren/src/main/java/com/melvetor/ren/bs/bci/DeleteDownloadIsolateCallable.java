/*
 * Deletes one downloaded organism or offline-test isolate inside a Hibernate session and
 * transaction opened in call and closed in its finally block. call deletes through whichever
 * business service was supplied and returns 1 when a constraint violation was turned into a
 * warning, or 0 otherwise. Other delete or close failures are logged and thrown as
 * DeleteBSException. The download type is worked out once, so the log text can include organism or
 * offline-test details.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.domain.bci.AbstractBciDownloadIsolate;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.exception.ConstraintViolationException;

/**
 * A Callable that deletes download isolate data in its own
 * session and transaction.
 */
public class DeleteDownloadIsolateCallable<T extends AbstractBciDownloadIsolate> implements Callable<Integer>
{
	private static Logger logger = Logger.getLogger(DeleteDownloadIsolateCallable.class.getName());
	
	protected T downloadObject;
	
	/**
	 * orgBS is used when set, and offlineBS only when orgBS is null; when both are null, nothing
	 * is deleted and call returns 0.
	 */
	protected BciDownloadOrganismBS orgBS;
	
	protected BciDownloadOfflineTestBS offlineBS;
	
	DeleteDownloadIsolateCallable(T object, BciDownloadOrganismBS orgsBS, BciDownloadOfflineTestBS offBS){
		downloadObject = object;
		orgBS = orgsBS;
		offlineBS = offBS;
	}
	
	/*
	 * Deletes the download object and closes the session.
	 * Constraint violations are logged as alarms instead of failing the call.
	 * 
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public Integer call() throws UnableToAddBSException, DeleteBSException
	{
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		// Worked out before the delete so that log text built on failure can add type-specific
		// fields.
		int type = determineDownloadType();
		int result = 0;
		try{
			if(orgBS!= null){
				// The cast assumes the object is an organism whenever orgBS is supplied.
				orgBS.deleteBciDownloadOrganism((BciDownloadOrganism)downloadObject);
				result = 0;
			}else if(offlineBS != null)
			{
				offlineBS.deleteBciDownloadOfflineTest((BciDownloadOfflineTest)downloadObject);
			}
		}catch (DeleteBSException de){
			// if a constraint was violated send a warning, otherwise rethrow the exception
			if(de.getCause() instanceof org.hibernate.exception.ConstraintViolationException)
			{
				logger.log(Level.WARNING, "..... sending alram: DeleteBSException, for bci_download : id = " + constructLogMessage(type));
				result = 1;
			}
			else
			{
				result = 2;
				logger.log(Level.WARNING, "..... sending alram: DeleteBSException, for bci_download : id = " + constructLogMessage(type));
				throw de;
			}
		}finally{
			// Closing can fail on its own, so its errors get the same constraint-versus-other
			// split as the delete.
			try
			{
				HibernateUtil.closeSessionAndTransaction(container);
				// Any result other than 1 becomes 0 here, so the 2 set before a rethrow is never
				// returned.
				if(result != 1)
				{
					result = 0;
				}
			}
			catch(Throwable e)
			{
                // A close failure that is not a constraint violation is wrapped in a new
                // DeleteBSException with a database-problem message. Thrown from finally, it
                // replaces any exception already leaving the catch above.
                if(!(e.getCause() instanceof org.hibernate.exception.ConstraintViolationException)){
                    result = 2;
                    logger.log(Level.WARNING, e.getMessage() + "....." + e.getCause().getClass().getName(), e);
                    throw new DeleteBSException("can not delete BCI Download : " + constructLogMessage(type),new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), e);
                }else{
                    logger.log(Level.WARNING, "....... sending alarm: " + e.getClass().getName() +",\n for : id = " + constructLogMessage(type));
                    result = 1;
                }
			}
		}
		return result;
		
		
	}
	/**
	 * Maps the object's runtime class to one of the task's type codes and falls back to the
	 * unknown type for any other subclass.
	 */
	protected int determineDownloadType()
	{
		assert(downloadObject != null);
		int type = DeleteDownloadIsolateTask.DOWNLOAD_UNKNOWN_TYPE;
		if(downloadObject instanceof BciDownloadOrganism)
		{
			type = DeleteDownloadIsolateTask.DOWNLOAD_ORGANISM;
		}
		else if(downloadObject instanceof BciDownloadOfflineTest)
		{
			type = DeleteDownloadIsolateTask.DOWNLOAD_OFFLINETEST;
		}
		return type;
	}
	
	private String constructLogMessage(int type)
	{
		// Common fields come first, and organism or offline-test details are appended only for a
		// known type. An unknown type logs just the id, accession number and date.
		String string = downloadObject.getId() + ", download accession number : " + downloadObject.getLabId() + "-" + downloadObject.getIsolateNumber() + ", download date : " + downloadObject.getCreationDate();
		if(type == DeleteDownloadIsolateTask.DOWNLOAD_ORGANISM)
		{
			BciDownloadOrganism descendant = (BciDownloadOrganism)downloadObject;
			
			string += ", download org code = " + descendant.getOrganismCode() +":"+descendant.getOrganismName();
		}
		else if(type == DeleteDownloadIsolateTask.DOWNLOAD_OFFLINETEST)
		{
			BciDownloadOfflineTest descendant = (BciDownloadOfflineTest)downloadObject;
			
			string += ", download offline test code = " + descendant.getOfflineTestCode() + ":" + descendant.getOfflineTestName() + ", offline result = " + descendant.getOfflineTestResult();
		}
		return string;
	}
	
}
