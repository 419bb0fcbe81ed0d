/*
 * Forwards each record to several storage managers in the order given.
 */
package com.melvetor.ren.simulator.pepito;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MultiplexingInvocationStorageManager implements
		InvocationStorageManager {
	private List storageManagerList = new ArrayList();
	
	public MultiplexingInvocationStorageManager(InvocationStorageManager [] storageManagers) {
		// The array's elements are copied into the list, so later changes to the array do not
		// affect it.
		storageManagerList.addAll(Arrays.asList(storageManagers));
	}
	

	public void storeInvocation(InvocationRecord record) throws IOException {
		Iterator itr = storageManagerList.iterator();
		while(itr.hasNext()) {
			InvocationStorageManager storageManager = (InvocationStorageManager) itr.next();
			// An IOException from one manager stops the loop, so the managers after it do not
			// receive this record.
			storageManager.storeInvocation(record);
		}
	}

}
