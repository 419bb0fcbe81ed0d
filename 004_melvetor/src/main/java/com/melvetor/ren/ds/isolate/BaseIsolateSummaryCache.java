package com.melvetor.ren.ds.isolate;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.listener.DataSource;

import java.util.logging.Logger;

/**
 * Base cache of isolate summaries, refreshed on isolate change events.
 */
public abstract class BaseIsolateSummaryCache extends DefaultCache {
    /** Logger. */
    private static final Logger logger = Logger.getLogger(BaseIsolateSummaryCache.class.getName());

    /**
     * Constructor.
     * @param dataSource data source
     */
    public BaseIsolateSummaryCache(final DataSource dataSource) {
        super(dataSource);
    }

    /**
     * Invalidates cache as required based on property change.
     * 
     * @param name property name
     * @param newValue isolate or isolate handle
     */
    @Override
    public void invalidateCache(final String name, final Object newValue) {
    	
        // Only Isolate values are acted on; any other new value, including null or a handle,
        // leaves the cache unchanged.
        if (newValue instanceof Isolate && newValue != null) {
            final Isolate isolate = (Isolate) newValue;

            if (this.shouldInvalidateCache(isolate)) {
                logger.fine(name + " updated value : " + isolate.getLabId());

                // This will not remove from cache, only append to.
                if ("Creation".equals(name)) {
                    this.handleCreationEvent(isolate);
                } else {
                    // The key must equal the one the entry was loaded under, so it is built from
                    // the isolate id the same way handleCreationEvent builds it.
                    final BOHandle handle = new IDHandle(isolate.getId());
                    invalidateKey(name, handle);
                }
            }
        }


    }

    /**
     * Returns whether cache should be invalidated for the given isolate modification event.
     * 
     * @param isolate the isolate
     * 
     * @return whether cache should be invalidated
     */
    protected abstract boolean shouldInvalidateCache(final Isolate isolate);


    /**
     * Handles the case when an isolate is created. This will cause a new cache entry to be
     * retrieved as needed.
     * 
     * @param isolate isolate
     */
    protected void handleCreationEvent(final Isolate isolate) {

        if (isolate == null) {
            return;
        }

        logger.fine("Checking isolate creation event for isolate:" + isolate.getLabId());

        // An uncommitted isolate is not loaded on creation; it enters the cache only when
        // something later reads it through getValue.
        final boolean committed = isolate.isCommitted();
        if (committed) {
            logger.fine("Isolate is committed in creation event, adding isolate to cache");
            final BOHandle handle = new IDHandle(isolate.getId());
            // Loading through getValue stores the entry, but an existing key is kept as it is,
            // even if its value is null.
            this.getValue(new Object[] {handle});
        }
    }




}
