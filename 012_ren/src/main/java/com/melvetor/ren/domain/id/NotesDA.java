package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.Notes;

/**
 * Looks up one Notes row by its id property.
 */
public interface NotesDA
		extends
		GenericDA<Notes, Long> {

	/**
	 * Returns the Notes
	 * data for a specific noteId
	 */
	public Notes getByNoteId(
			long noteId);

}
