package com.melvetor.ren.bs.bci.translation;

/**
 * The <code>BciCodeChangeResult</code> class is used to hold results about the number of BciTranslations
 * added/removed, marked as used/unused by AES and marked/unmarked for deletion, so that they can be
 * handled as one composite object.
 * 
 */
public class BciCodeChangeResult {

	/**
	 * All six counters start at zero and only ever grow; no method lowers or resets them, so an
	 * instance keeps counting for its whole life.
	 */
	private int numBciTranslationsAdded = 0;
	private int numBciTranslationsRemoved = 0;	
	private int numBciTranslationsMarkedAsUsedByAes = 0;
	private int numBciTranslationsMarkedAsUnusedByAes = 0;
	private int numBciTranslationsMarkedForDeletion = 0;
	private int numBciTranslationsUnmarkedForDeletion = 0;


	/**
	 * Increments the number of BciTranslations added by one.
	 */
	public void incNumBciTranslationsAdded() {
		this.numBciTranslationsAdded++;
	}
	
	/**
	 * Returns the number of BciTranslations added.
	 * 
	 * @return the number of BciTranslations added.
	 */
	public int getNumBreakpointsAdded() {
		// Returns the translations-added counter under this name; add() reads it through this
		// getter.
		return numBciTranslationsAdded;
	}

	/**
	 * Increments the number of BciTranslations removed by one.
	 */
	public void incNumBciTranslationsRemoved() {
		this.numBciTranslationsRemoved++;
	}
	
	/**
	 * Returns the number of BciTranslations removed.
	 * 
	 * @return the number of BciTranslations removed.
	 */
	public int getNumBreakpointsRemoved() {
		return numBciTranslationsRemoved;
	}
	
	/**
	 * Increments the number of BciTranslations marked as "used by AES" by one.
	 */
	public void incNumBciTranslationsMarkedAsUsedByAes() {
		this.numBciTranslationsMarkedAsUsedByAes++;
	}
	
	/**
	 * Returns the number of BciTranslations marked as "used by AES".
	 * 
	 * @return the number of BciTranslations marked as "used by AES".
	 */
	public int getNumTranslationsMarkedAsUsedByAes() {
		return numBciTranslationsMarkedAsUsedByAes;
	}	
	
	
	/**
	 * Increments the number of BciTranslations marked as "unused by AES" by one.
	 */
	public void incNumBciTranslationsMarkedAsUnusedByAes() {
		this.numBciTranslationsMarkedAsUnusedByAes++;
	}
	
	/**
	 * Returns the number of BciTranslations marked as "unused by AES".
	 * 
	 * @return the number of BciTranslations marked as "unused by AES".
	 */
	public int getNumTranslationsMarkedAsUnusedByAes() {
		return numBciTranslationsMarkedAsUnusedByAes;
	}		
	
	/**
	 * Increments the number of BciTranslations marked for deletion by one
	 */
	public void incNumBciTranslationsMarkedForDeletion() {
		this.numBciTranslationsMarkedForDeletion++;
	}
	
	/**
	 * Returns the number of BciTranslations marked for deletion.
	 * 
	 * @return the number of BciTranslations marked for deletion.
	 */
	public int getNumTranslationsMarkedForDeletion() {
		return this.numBciTranslationsMarkedForDeletion;
	}	

	
	
	
	/**
	 * Increments the number of BciTranslations unmarked for deletion by one
	 */
	public void incNumBciTranslationsUnmarkedForDeletion() {
		this.numBciTranslationsUnmarkedForDeletion++;
	}

	/**
	 * Returns the number of BciTranslations unmarked for deletion.
	 * 
	 * @return the number of BciTranslations unmarked for deletion.
	 */
	public int getNumTranslationsUnmarkedForDeletion() {
		return this.numBciTranslationsUnmarkedForDeletion;
	}
	
	
	/**
	 * Indicates whether or not the "used by AES" status of a BciTranslation has changed.
	 * This is the case if BciTranslation has been marked as "used by AES" or
	 * as "unused by AES".
	 * 
	 * @return <tt>true</tt> if the "used by AES" status of a BciTranslation has changed;
	 * <tt>false</tt> otherwise.
	 */
	public boolean hasUsedByAesStatusChanged(){
		boolean retval = false;
		
		// True as soon as either counter is above zero. Marks and unmarks are never netted, so
		// marking one translation used and then unused still counts as a change.
		retval = numBciTranslationsMarkedAsUsedByAes > 0
				|| numBciTranslationsMarkedAsUnusedByAes > 0;
		
		return retval;
	}
	
	
	/**
	 * Indicates whether or not the "marked for deletion" status of a BciTranslation has changed.
	 * This is the case if BciTranslation has been marked or unmarked for deletion.
	 * 
	 * @return <tt>true</tt> if the "marked for deletion" status of a BciTranslation has changed;
	 * <tt>false</tt> otherwise.
	 */
	public boolean hasMarkedForDeletionStatusChanged(){
		boolean retval = false;
		
		// Marks and unmarks are counted separately and not netted, so one mark plus one unmark
		// still reports a change.
		retval = numBciTranslationsMarkedForDeletion > 0 
				|| numBciTranslationsUnmarkedForDeletion > 0;
		
		return retval;
	}	

	
	
	
	/**
	 * Indicates whether or not the translation status of a BciCode has changed.
	 * This is the case if BciCode has changed status in regard to (a) usedByAes
	 * or (b) markedForDeletion.
	 * 
	 * @return <tt>true</tt> if the translation status of a BciCode has changed;
	 * <tt>false</tt> otherwise.
	 */	
	
	public boolean hasTranslationStatusChanged() {
		boolean retval = false;
		
		// The added and removed counters play no part here, so a result holding only additions or
		// removals reports false.
		retval = hasUsedByAesStatusChanged() 
				|| hasMarkedForDeletionStatusChanged();
		
		return retval;
	}	

	/**
	 * Adds the given values to this <code>BciCodeChangeResult</code>.
	 * 
	 * @param bciCodeChangeResult the <code>bciCodeChangeResult</code> to add.
	 */
	public void add(BciCodeChangeResult bciCodeChangeResult) {
		// A null argument is rejected rather than being treated as all zeros.
		if (bciCodeChangeResult == null) {
			throw new IllegalArgumentException(
				"The bciCodeChangeResult given as a parameter must not be null!"
			);
		}
			
		// Sums counter by counter, e.g. 2 added here plus 3 added in the argument gives 5. Passing
		// this instance to itself doubles every counter. int addition wraps silently past
		// Integer.MAX_VALUE.
		this.numBciTranslationsAdded += bciCodeChangeResult.getNumBreakpointsAdded();
		this.numBciTranslationsRemoved += bciCodeChangeResult.getNumBreakpointsRemoved();
		this.numBciTranslationsMarkedAsUsedByAes += bciCodeChangeResult.getNumTranslationsMarkedAsUsedByAes();
		this.numBciTranslationsMarkedAsUnusedByAes += bciCodeChangeResult.getNumTranslationsMarkedAsUnusedByAes();
		this.numBciTranslationsMarkedForDeletion += bciCodeChangeResult.getNumTranslationsMarkedForDeletion();
		this.numBciTranslationsUnmarkedForDeletion += bciCodeChangeResult.getNumTranslationsUnmarkedForDeletion();
	}	
}
