package com.melvetor.ren.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Define functionalities provided by all domain model objects.
 */
public interface GenericDA<T, ID extends Serializable> {

    /**
     * Get a Domain Object object of a particular type, by its database id.
     * 
     * @param id unique identity number
     * @return Domain Object object
     */
    T getById(final ID id);

    /**
     * Get all Domain Object objects of a particular type.
     * 
     * @return List of Domain objects
     */
    List<T> getAll();

    /**
     * Pass in a sample domain object to be searched against. Any non-null fields in the sample will be used in the search. If a sample object has
     * additional state that matches some Domain Object object that already exist in the database, then that object will be returned in the list as
     * well. If you don't want this behavior, then pass in one or more excludeProperty's to remove that property from the search. For example:
     * "demographic.id" might be a property that you might want to exclude to generate a broader search.
     * 
     * NOTE: The domain object should have a transient state.
     * 
     * @param example example state
     * @param excludeProperty excluded property of the example state
     * @return List of matched Objects
     */
    List<T> getByExample(final T example, String... excludeProperty);

    /**
     * Save or update the Domain Object object if matching version id are used
     * 
     * @param obj domain object
     * @return domain object
     */
    T save(T obj);

    /**
     * Delete an Domain Object Object. Will remove any references to it as well.
     * 
     * @param obj domain object to be deleted
     */
    void delete(T obj);

    /**
     * Flush the database
     */
    void flush();

    /**
     * Clear the database
     */
    void clear();
}
