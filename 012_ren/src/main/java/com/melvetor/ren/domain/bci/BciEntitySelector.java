package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.value.bci.entity.EntityInfo;

/**
 * Decides which entities of a BCI upload message are sent.
 */
public interface BciEntitySelector {

	/**
	 * @param entity an entity of the message (patient, specimen, result, drug result...)
	 * @return true when the entity is to be sent
	 */
	boolean accept(EntityInfo entity);
}
