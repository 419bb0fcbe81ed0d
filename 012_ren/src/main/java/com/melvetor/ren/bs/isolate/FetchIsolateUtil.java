package com.melvetor.ren.bs.isolate;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Utility class for retrieving a Isolate from the database using whichever handle is provided. This utility takes only
 * handles to IDHandle and IsolateChildIDHandle.
 * <P/>
 * If an unmapped parameter is ever passed to this utility (or if a parameter if passed but assigned <code>null</code>), an <code>IllegalArgumentException</code> will be thrown.
 * 
 */
public interface FetchIsolateUtil {

    /**
     * Gets an <code>Isolate</code> from the system, based on the parameters passed in.
     * 
     * @param isolateHandle one of an IDHandle or a IsolateChildIDHandle
     * @throws IllegalArgumentException if no valid parameter is passed
     * @return <code>Isolate</code>, or <code>null</code> if the <code>Isolate</code> was specified but could not be found. Note that the latter will cause data integrity problems in most
     *         cases...
     */
    public Isolate fetch(BOHandle isolateHandle);

    /**
     * Gets an <code>Isolate</code> from the system by its id only, ignoring the version held by the handle.
     * @param isolateHandle one of an IDHandle or a IsolateChildIDHandle
     * @throws IllegalArgumentException if no valid parameter is passed
     * @return the isolate, or null if not found
     */
    public Isolate fetchWithNoVersionCheck(BOHandle isolateHandle);
    
    /**
     * Gets an <code>Isolate</code> from the system, based on the assay that created it.
     * 
     * @param assayId id of assay that generated the new isolate
     * @return <code>Isolate</code>, or <code>null</code> if no Isolate is found or <code>null</code> is passed.
     */
    public Isolate fetchByAssayId(Long assayId);
    
    /**
     * This method retrieves an isolate by isolate id, if found.
     * @param isolateId the id of the desired isolate.
     * @return the isolate, or null if not found.
     */
    public Isolate fetchByIsolateId(long isolateId);
    
}
