/*
 * Deletes dated files under a configured root directory that are older than a retention period. It
 * computes a cutoff time and passes it to FileUtility.deleteDatedFilesIn; a missing root is only
 * logged.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.util.file.FileUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DeleteOldFilesEndOfDayTask extends EndOfDayTask
{
	private static final Logger LOGGER = Logger.getLogger(DeleteOldFilesEndOfDayTask.class.getName());

	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	private File root; 
	private long timeToKeep;
	
	@Override
	public void execute() throws Exception
	{
		if (root.exists())
		{
			// The cutoff is now minus timeToKeep. If neither setter was called, timeToKeep is 0
			// and the cutoff is the current time.
			Date dateToKeep = new Date(System.currentTimeMillis() - timeToKeep);
			LOGGER.info("Starting to delete files from " + root.getAbsolutePath() + " that are older then " + new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(dateToKeep));
			FileUtility.deleteDatedFilesIn(root, dateToKeep);
			LOGGER.info("Done deleteing files");
		}
		else
		{
			LOGGER.info("Not deleting dir " + root.getAbsolutePath() + " as it does not exist.");
			
		}
	}

	public void setRoot(File root)
	{
		this.root = root;
	}
	
	public void setTimeToKeep(long timeToKeep)
	{
		this.timeToKeep = timeToKeep;
	}
	
	/**
	 * For example, 7 days gives 7 * 86,400,000 = 604,800,000 ms, with the product computed as a
	 * long.
	 */
	public void setDaysToKeep(int days)
	{
		setTimeToKeep(days * MILLIS_PER_DAY);
	}

	

}
