package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.misc.TimedCommandExecuter;
import com.melvetor.ren.bs.config.GeneralConfigBS;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Deletes the log directories (card, client and server) according to
 * {@code getLogFileAge()}. Note this class makes use of {@code TimedCommandExecuter}
 * to execute the command, as a command prompt is a convenient way to delete.
 */
public class DeleteLogFilesTask extends EndOfDayTask
{
	private GeneralConfigBS generalConfigBS;

	/**
	 * Delete log files
	 * @throws Exception any exception that occurs will cause EOD processing to stop.
	 */
	@Override
	public void execute() throws Exception 
	{
		// All three directories sit under <REN.base>/log; the base comes from a system property,
		// not from GeneralConfigBS.
		String renBaseDir = System.getProperty("REN.base");
		String renLogDir = renBaseDir + System.getProperty("file.separator") + "log";
		String cardDir = renLogDir + System.getProperty("file.separator") + "card";
		String clientDir = renLogDir + System.getProperty("file.separator") + "client";
		String serverDir = renLogDir + System.getProperty("file.separator") + "server";
		
		int age = getGeneralConfigBS().getLogFileAge();
		// MILLIS_IN_DAY is a long, so the product is computed in long. For example, an age of 30
		// gives now minus 2,592,000,000 ms.
		long cutoffDateMillis = System.currentTimeMillis() - (age * MILLIS_IN_DAY); 
		Date cutoffDate = new Date(cutoffDateMillis);
		
		getLogger().info("deleteLogFiles", "Cutoff Date is " + cutoffDate);
		
		// Directories are handled in this order. A missing directory is only logged, but a
		// DeleteBSException from one directory stops the ones after it.
		maintainDirectory(cardDir, cutoffDate);
		maintainDirectory(clientDir, cutoffDate);
		maintainDirectory(serverDir, cutoffDate);
	}
	
	/**
	 * Maintain the given directory for trace files
	 * @param processBaseDir 
	 *      The directory to maintain
	 * @param cutoffDate
	 *      The Date to decide whether the files past that date are considered old
	 * @throws DeleteBSException
	 */
	private void maintainDirectory(String processBaseDir, Date cutoffDate)
		throws DeleteBSException
	{
		File baseDir = new File(processBaseDir);
		if (!baseDir.exists())
		{
			getLogger().info("maintainDirectory", "Unable to find the directory " + processBaseDir);
			return;
		}
		
		// Only the direct entries are checked, each by its own last-modified time. Old directories
		// are removed whole, and old plain files are only logged.
		String[] dates = baseDir.list();
		for (int i = 0; i < dates.length; i++)
		{
			File testDir = new File(baseDir, dates[i]);
			Date fileModDate = new Date(testDir.lastModified());
			// File.lastModified gives 0 when the time can't be read, so such an entry counts as
			// older than the cutoff.
			if (fileModDate.before(cutoffDate))
			{
				if (testDir.isDirectory())
				{
					deleteDirectory(testDir, fileModDate);
				}
				else
				{
					getLogger().info(
							"maintainDirectory",
							"Found an unexpected file (" + baseDir + System.getProperty("file.separator") + dates[i] 
							+ ") with modification date of " + fileModDate 
							+ " that is older than the cutoff, please manually delete if not needed.");
				}
				
			}
			else
			{
				getLogger().info(
						"maintainCardDirectories",
						"Directory or file " + testDir.toString() + " with modification date of " + fileModDate
						+ " is before the cutoff, not deleting...");
			}
		}
	}

	
	/**
	 * Given a directory to delete, execute a directory purge (via 
	 * {@code TimedCommandExecuter}).
	 * @param dirToDelete
	 *      A File object representing the directory to delete.
	 * @param fileModDate
	 *      The modification date of the directory, used for logging.
	 * @throws DeleteBSException
	 *      If an IOException occurs trying to get the canonical path of the File object
	 *      representing the directory to delete.
	 */
	private void deleteDirectory(File dirToDelete, Date fileModDate)
		throws DeleteBSException
	{
		String execString = null;
		try 
		{
			String canonicalPath = dirToDelete.getCanonicalPath();
			getLogger().info(
					"deleteDirectory",
					canonicalPath + " with modification date of " + fileModDate
					+ " is older than the cutoff, deleting...");
			// This is the Windows rmdir: /S removes the whole tree and /Q suppresses the
			// confirmation prompt. The quotes keep a path with spaces as one argument.
			execString = "rmdir /Q /S \"" + canonicalPath + "\"";
	
			// The command is given at most 2 * 60,000 = 120,000 ms.
			new TimedCommandExecuter(execString, MILLIS_IN_MIN * 2).execute();
		}
		catch (IOException ex)
		{
			// If getCanonicalPath failed, execString is still null and the message reads "Trying
			// to execute null".
			throw new DeleteBSException("Trying to execute " + execString, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/**
	 * Gets the {@code GeneralConfigBS}.
	 * @return the generalConfigBS instance
	 */
	public GeneralConfigBS getGeneralConfigBS()
	{
		return this.generalConfigBS;
	}

	/**
	 * Sets the {@code GeneralConfigBS}.
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS)
	{
		this.generalConfigBS = generalConfigBS;
	}
	
}
