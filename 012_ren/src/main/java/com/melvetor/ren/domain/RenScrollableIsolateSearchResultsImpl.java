/*
 * Walks a Hibernate ScrollableResults cursor in batches of up to 50 isolates held in a list.
 * next() reports whether a buffered isolate remains and refills the buffer from the cursor once it
 * is used up. getCurrent() returns the buffered isolate and advances, without checking bounds, so
 * callers must call next() before each getCurrent().
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.ScrollableResults;

/**
 * Reads isolates from the cursor in batches of at most 50 records.
 *
 */
public class RenScrollableIsolateSearchResultsImpl implements RenScrollableIsolateSearchResults {

    private ScrollableResults cursor;
    private int listIndex;
    private List<Isolate> isolateResultsSet = new ArrayList<Isolate>(50);
    
	public RenScrollableIsolateSearchResultsImpl(ScrollableResults cursor) {
		this.cursor = cursor;
	}
	
	@Override
	public Isolate getCurrent() {
		Isolate currentIsolate = isolateResultsSet.get(listIndex);
		listIndex++;
		return currentIsolate;
	}

	@Override
	public boolean next() {
		boolean hasNext = listIndex < isolateResultsSet.size();
		if (!hasNext) {
			hasNext = loadIsolateResultSet();
		}
		return hasNext;
	}
	
	/**
	 * Loads the next batch of up to 50 records from the ScrollableResults.
	 * 
	 * @return true if at least one record was loaded
	 */
	private boolean loadIsolateResultSet() {
		boolean hasNext = false;
		listIndex = 0;			
		isolateResultsSet.clear();
		
		while (isolateResultsSet.size() < 50 && cursorHasNext()) {
			Object[] rowResults = cursor.get();				
			isolateResultsSet.add((Isolate)rowResults[0]);				
		}	

		hasNext = isolateResultsSet.size() > 0;
		return hasNext;
	}
	
	private boolean cursorHasNext() {
		boolean hasNext = false;
		
		// A negative row number means the cursor is still before its first row, so first()
		// positions it; at the last row it stops without moving.
		if (cursor.getRowNumber() < 0) {
			hasNext = cursor.first();
		}
		else if (cursor.isLast()){
			hasNext = false;
		}
		else {
			hasNext = cursor.next();
		}
		
		return hasNext;
	}
}
