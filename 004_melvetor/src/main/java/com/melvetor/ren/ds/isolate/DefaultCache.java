package com.melvetor.ren.ds.isolate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.listener.DataSource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Cache.
 */
public class DefaultCache implements PropertyChangeListener {
    /** Logger. */
    private static final CommonLogger logger = new CommonLogger(DefaultCache.class);

    /** Value to represent no key. */
    private static final String NO_KEY = "DefaultCache.NoKey";

    /** Maps data source arguments to values. */
    protected Map argsToValueMap = new HashMap();

    /** Source of data. */
    private DataSource dataSource;

    /**
     * Constructor.
     * 
     * @param dataSource the source from which to read data
     */
    public DefaultCache(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Gets values from the cache based on passed parameters. Cache misses will cause a data source
     * to be read.
     * 
     * @param args arguments to data source
     * 
     * @return the data
     */
    public Object getValue(final Object[] args) {
        Object key;
        if (args.length == 0) {
            // Zero arguments share one fixed key, so a data source read without arguments holds a
            // single entry.
            key = NO_KEY;
        } else if (args.length == 1) {
            key = args[0];
        } else {
            throw new IllegalArgumentException("More than one argument is not supported");
        }

        Object value = this.argsToValueMap.get(key);

        // Cache miss
        if (value == null && !this.argsToValueMap.containsKey(key)) {
            // Because of the containsKey check, a null from the data source is cached too and is
            // not read again until it is invalidated.
            value = this.dataSource.getData(args);

            // Put it in the cache
            this.argsToValueMap.put(key, value);
        }

        return value;
    }

    /**
     * Invalidates the cache.
     * 
     * @param propertyName name.
     * @param newValue new value
     */
    public void invalidateCache(final String propertyName, final Object newValue) {
        // Do nothing by default.
    }

    /**
     * Invalidates the given key.
     * 
     * @param key key
     */
    public void invalidateKey(final Object key) {
        this.argsToValueMap.remove(key);
    }

    /**
     * Invalidates all items in the cache.
     */
    public void invalidateAll() {
        this.argsToValueMap.clear();
    }

    /**
     * Handles property change by invalidating cache as appropriate.
     * 
     * @param evt the event
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only the property name and new value are passed on; the event's old value plays no part
        // in invalidation.
        this.invalidateCache(evt.getPropertyName(), evt.getNewValue());
    }

    /**
     * Invalidates keys appropriate to the given event type.
     * 
     * @param propertyName property name
     * @param key key
     */
    public void invalidateKey(final String propertyName, final Object key) {
        // Creation is ignored here. Deletion drops the entry, Modification reloads it at once, and
        // any other name does nothing.
        if (!propertyName.equals("Creation")) {
            if (propertyName.equals("Deletion")) {
                logger.debug("invalidateKey(name, key):Deletion", "Deletion event sent : key= " + key.toString());
                this.argsToValueMap.remove(key);
            } else if (propertyName.equals("Modification")) {
                this.argsToValueMap.remove(key);
                // Reloading straight after removal keeps a modified entry present, so getValues
                // and getKeys still include it.
                this.getValue(new Object[] {key});
            }
        }
    }

    /**
     * Returns whether this cache is empty.
     * 
     * @return whether this cache is empty
     */
    public boolean isEmpty() {
        return this.argsToValueMap.size() == 0;
    }

    /**
     * Returns values from this cache.
     * 
     * @return values
     */
    public Object[] getValues() {
        final Collection values = this.argsToValueMap.values();
        logger.debug("getValues", "Total values in cache : " + values.size());
        return values.toArray();
    }

    /**
     * Returns the keys in this cache.
     * 
     * @return keys
     */
    public Set getKeys() {
        // HashMap keySet is a live view: removing from it removes cache entries, and it changes as
        // the cache changes.
        return this.argsToValueMap.keySet();
    }
}
