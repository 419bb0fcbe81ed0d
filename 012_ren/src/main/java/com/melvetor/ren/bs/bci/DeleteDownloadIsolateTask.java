package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.domain.bci.AbstractBciDownloadIsolate;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;

/**
 * download cleanup task that delete the dangling BciDownloadISolate that does
 * not have a corresponding isolate.
 * 
 */
public class DeleteDownloadIsolateTask<T extends AbstractBciDownloadIsolate> {
	private List<T> downloadIsolates; // the list of BciDownloadIsolate to clean
										// up; could be either BciDownloadOrg or
										// BciDownloadOfflineTest
	private BciDownloadOrganismBS bciDownloadOrganismBS;
	private BciDownloadOfflineTestBS bciDownloadOfflineBS;
	private AlarmBS alarmBS;
	private IsolateBS isolateBS;
	public static int DOWNLOAD_UNKNOWN_TYPE = 0;
	public static int DOWNLOAD_ORGANISM = 1;
	public static int DOWNLOAD_OFFLINETEST = 2;

	/**
	 * @param downloadIsolates
	 *            list of BciDownloadIsolate to cleanup
	 * @param bciDownloadOrganismBS
	 *            for deleting BciDownloadOrg
	 * @param bciDownloadOfflineBS
	 *            for deleting BciDownloadOfflineTest
	 * @param alarmBS
	 *            for raising alarm
	 * @param isolateBS
	 *            for looking up matching isolates
	 */
	public DeleteDownloadIsolateTask(List<T> downloadIsolates, BciDownloadOrganismBS bciDownloadOrganismBS,
			BciDownloadOfflineTestBS bciDownloadOfflineBS, AlarmBS alarmBS, IsolateBS isolateBS) {
		this.downloadIsolates = downloadIsolates;
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
		this.bciDownloadOfflineBS = bciDownloadOfflineBS;
		this.alarmBS = alarmBS;
		this.isolateBS = isolateBS;
	}

	private static CommonLogger logger = new CommonLogger(DeleteDownloadIsolateTask.class);

	/**
	 * Delete the list of Dangling download isolates
	 * 
	 * @throws DeleteBSException
	 *             when task terminates unexpectedly.
	 */
	public void delete() throws DeleteBSException {
		// A null list throws here from size(). An empty list returns before any executor thread is
		// created.
		if (isEmpty(downloadIsolates))
			return;

		ExecutorService es = Executors.newSingleThreadExecutor();
		try {
			handleDownloadIsolates(es);
		} finally {
			// Shutdown runs in finally so the worker thread is released even when a
			// DeleteBSException escapes. Every submitted task has already been awaited by then.
			es.shutdown();
		}
	}

	/**
	 * method used by the delete method for handle BciDownloadIsolate
	 * one at a time
	 * 
	 * @param es
	 *            ExecutorService to submit tasks
	 * @throws DeleteBSException
	 */
	protected void handleDownloadIsolates(ExecutorService es) throws DeleteBSException {
		// This check only runs with assertions enabled. delete() already guarantees a non-empty
		// list.
		assert (downloadIsolates.size() > 0);
		Iterator<T> ite = downloadIsolates.iterator();
		// Only the first element decides the type, and every entry is then handled as that type.
		// If the first element is unknown, the loop breaks before touching anything.
		int type = getDownloadType(downloadIsolates);

		while (ite.hasNext()) {
			T object = ite.next();
			// dont work on it if you dont know how to handle it
			if (type == DOWNLOAD_UNKNOWN_TYPE)
				break;
			List<Isolate> commitedIsolateTempList = new ArrayList<Isolate>();
			// An entry is deleted only when no active, committed, non-deleted QC isolate matches
			// its lab ID and isolate number. Entries that have a match are left alone.
			commitedIsolateTempList = isolateBS.getActiveCommittedNonDeletedQCIsolatesByLabIDAndIsolateNumber(object.getLabId(),
					object.getIsolateNumber());
			// Only perform consistency cleanup of download entities
			// if no candidate isolate can be found.
			if (commitedIsolateTempList.size() == 0) {
				// Each delete runs on the single-thread executor and is awaited right away, so
				// deletes happen one at a time in list order.
				Callable<Integer> callable = new DeleteDownloadIsolateCallable<>(object, bciDownloadOrganismBS,
						bciDownloadOfflineBS);
				FutureTask<Integer> task = new FutureTask<Integer>(callable);
				es.submit(task);
				try {
					// get() blocks until the callable ends. A result of 1 raises an end-of-day
					// alarm. Any other value is only logged.
					Integer result = task.get();
					logger.debug("handleDownloadIsolates", "returned with result: " + result);
					if (result != 0) {
						if (result == 1) {
							generateAlarm(object, type);
						}
					}
				} catch (Exception e) {
					// Any failure, including one from generateAlarm, is wrapped in
					// DeleteBSException. This stops the remaining entries from being processed.
					logger.log(Level.WARNING, e.getMessage(), e);
					throw new DeleteBSException("can not delete BCI Download Isolate: <" + object.getClass().getName()
							+ "> : " + object.getLabId() + "-" + object.getIsolateNumber(),
							new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), e);
				}
			}
		}
	}

	/**
	 * method used to generate alarm for cleaning up BCiDownloadIsolates
	 * 
	 * @param downloadIsolate
	 *            the download isolate to process
	 * @param objectType
	 *            used to determine how to cast the object: could be
	 *            BciDownloadOrg, BciDownloadOfflineTest, etc.
	 * @throws UnableToAddBSException
	 */
	protected void generateAlarm(AbstractBciDownloadIsolate downloadIsolate, int objectType) throws UnableToAddBSException {
		// The cast below relies on objectType matching the object's class, otherwise it throws
		// ClassCastException. Other type values raise no alarm.
		if (objectType == DOWNLOAD_ORGANISM) {
			BciDownloadOrganism org = (BciDownloadOrganism) downloadIsolate;
			alarmBS.addEndofDayAlarm(new SystemMessage("can not delete BCI Download Organism:",
					RenSystemMessageCode.DOWNLOAD_ORGANISM_DELETE_EOD_FAILURE, new Serializable[] {
							org.getOrganismCode(), org.getOrganismName(), org.getLabId(), org.getIsolateNumber() }));
		} else if (objectType == DOWNLOAD_OFFLINETEST) {
			BciDownloadOfflineTest test = (BciDownloadOfflineTest) downloadIsolate;
			alarmBS.addEndofDayAlarm(new SystemMessage("cannot delete BCI Download OfflineTest:",
					RenSystemMessageCode.DOWNLOAD_OFFLINE_DELETE_EOD_FAILURE, new Serializable[] {
							test.getOfflineTestCode(), test.getOfflineTestResult(), test.getLabId(),
							test.getIsolateNumber() }));
		}
	}

	/**
	 * method that returns int to inform the type of BciDownloadIsolate
	 * the list contains.
	 * 
	 * @param downloadISolates
	 *            the list of BciDownloadIsolate to handle
	 * @return int used as Type to indicate what type of AbstractDownloadIsolate
	 *         the list contains. 0 could mean a error or UNKNOWN Type
	 */
	protected int getDownloadType(List<T> downloadISolates) {
		if (downloadISolates.size() == 0)
			return DOWNLOAD_UNKNOWN_TYPE;
		AbstractBciDownloadIsolate bci = downloadISolates.get(0);

		// The offline test check comes first. Its result applies to the whole list.
		if (bci instanceof BciDownloadOfflineTest)
			return DOWNLOAD_OFFLINETEST;
		if (bci instanceof BciDownloadOrganism)
			return DOWNLOAD_ORGANISM;

		return DOWNLOAD_UNKNOWN_TYPE;
	}

	private boolean isEmpty(List<T> downloadIsolates) {
		return (downloadIsolates.size() == 0) ? true : false;
	}
}
