package com.melvetor.ren.bs.bci.resource.work;

/**
 * WorkManager
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface WorkManager {
	
	/** Wait infinity that the execution of the work takes. */
	public final static long INDEFINITE = 9223372032559808511L;
	
	/** Unknown delay. */
	public final static long UNKNOWN = -4294967297L;	
	
	/** No wait. */
	public final static long IMMEDIATE = 0L;

	/**
	 * Start for execution
	 * 
	 * @param work the work to start
	 * @return the delay.
	 * @throws WorkException
	 *             Generic exception 
	 */
	public long startWork(Work work) throws WorkException;	
}
