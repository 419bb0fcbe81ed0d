/*
 * Contract for a task that updates stored rows in one inject() call.
 */
package com.melvetor.dataextractor.postgres.task;

public interface PostgresInjectionTask {

    /**
     * 
     * Inject postgres tables
     */
    void inject();
}
