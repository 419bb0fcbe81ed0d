package com.melvetor.ren.bs.endofday;

import com.melvetor.common.util.misc.TimedCommandExecuter;

/**
 * This task is responsible for removing the java.io.tmpdir and all its contents,
 * and recreating it.
 * 
 * 
 */
public class DeleteJavaIoTempDirTask extends EndOfDayTask  {

    /**
     * Execute the overall batch task.
     */
    public void execute() throws Exception {
    	

		// The quotes around tmpDir below keep a path containing spaces as a single argument to the
		// Windows commands.
		String tmpDir = System.getProperty("java.io.tmpdir");

		getLogger().info("deleting " + tmpDir);
		
		
		// Delete and Recreate. 
		// Wait up to a min for each command
		TimedCommandExecuter rmDir = new TimedCommandExecuter("rmdir /Q /S \"" + tmpDir + "\"", MILLIS_IN_MIN);
		TimedCommandExecuter mkDir = new TimedCommandExecuter("mkdir \"" + tmpDir + "\"", MILLIS_IN_MIN);
		
		// Only recreate temp dir if delete was successful
		if (rmDir.execute() == 0) {
			// A nonzero exit code from rmdir leaves the directory as it is. The result of mkdir is
			// not checked.
			mkDir.execute();
		}
             
    }
    
    

}
