package com.melvetor.ren.ds.endofday;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.exception.UnableToAddBSException;

/**
 * End Of Day Data Server.
 */
public interface EndOfDayDS {

    /**
     * After performing some validation for the end of day, this method will call the business server method for clearing the system.
     * @throws ReadBSException If Problems occurred reading data from the database.
     * @throws DeleteBSException If Problems occurred deleting records from the database.
     * @throws UpdateBSException If Problems occurred updating BCI transactions records in the database.
     * @throws UnableToAddBSException If Problems occurred adding records into the database.
     */
    void doEndOfDayProcessing() throws ReadBSException, DeleteBSException, UpdateBSException, UnableToAddBSException;
    
    /**
     * Raises an end-of-day-late alarm when the first login is at least 24 hours old and no end of
     * day ran in the last 24 hours.
     */
    void checkForEndOfDay();
}
