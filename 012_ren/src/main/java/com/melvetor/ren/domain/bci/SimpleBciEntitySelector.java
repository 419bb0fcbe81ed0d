/*
 * Decides, entity by entity, whether a BCI link passes it on. It looks up the entity's runtime
 * simple class name in a set of ignored names.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The entities a BCI link is configured not to send, by entity kind (the simple class name of
 * the entity, e.g. "CodedCommentInfo"). Everything else is accepted.
 */
public class SimpleBciEntitySelector implements BciEntitySelector, Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Set<String> ignoredEntityTypes = new HashSet<>();

	@Override
	public boolean accept(EntityInfo entity) {
		// A null entity is accepted. The match is on the exact simple name, so a subclass is not
		// filtered by its parent's entry. An empty set accepts everything.
		return entity == null || !ignoredEntityTypes.contains(entity.getClass().getSimpleName());
	}
}
