/*
 * Declares reading of stored download messages in a read-only transaction and deleting one in a
 * writable transaction that rolls back on any Exception.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.domain.bci.BciMessage;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

interface IBciMessageHelper
{
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	List<BciMessage> getDownloadMessages();

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	void delete(BciMessage downloadMessage);
}
