/*
 * Converts between framework Relationship objects and RelationshipDescription beans in both
 * directions, choosing the direction from the value class and the target type together. The
 * related object is mapped through the context's BeanMapper each way, and the relationship's name
 * and deletion behaviour are carried across. Relationships rebuilt from a description have no
 * container, which the caller must set afterwards.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.ImplementationManager;
import fr.melvetor.pepito.fwk.cs.relationship.NamedRelationship;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;

import java.util.logging.Logger;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipToRelationshipDescriptionConverter implements BeanConverter {

	private static final long serialVersionUID = -2834585290004036812L;
	private static final Logger LOGGER = Logger.getLogger(RelationshipToRelationshipDescriptionConverter.class
			.getName());

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// Null stays null. A value that does not match the target type in either direction raises
		// BeanMappingException.
		if (value == null) {
			return null;
		} else if ((value instanceof Relationship) && (RelationshipDescription.class.isAssignableFrom(type))) {
			return convertRelationship(type, (Relationship) value, context);
		} else if ((value instanceof RelationshipDescription) && (Relationship.class.isAssignableFrom(type))) {
			return convertDescription(type, (RelationshipDescription) value, context);
		} else {
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	/**
	 * Maps the related object through the context's BeanMapper into the description's target. A
	 * name is copied only when the relationship is a NamedRelationship; otherwise the
	 * description's name stays unset.
	 */
	protected RelationshipDescription convertRelationship(final Class type, final Relationship ref,
			final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final BeanMapper mapper = context.getMapper();
		final Object to = mapper.map(ref.getRelatedObject(), context.getContext());

		final RelationshipDescription desc = new RelationshipDescription();
		desc.setTo(to);
		// Permanent is the inverse of the delete flag. A relationship whose related TBO is removed
		// on deletion gives permanent false, and one that keeps it gives permanent true.
		Boolean permanent = false;
		final boolean isRelatedTBORemovedOnDeletion = ref.isRelatedTBORemovedOnDeletion();
		if(!isRelatedTBORemovedOnDeletion){
			permanent = true;
		}
		desc.setPermanent(permanent);
		if (ref instanceof NamedRelationship) {
			desc.setName(((NamedRelationship) ref).getName());
		}
		return desc;
	}

	/**
	 * Maps the description's target back to a TBO through the context's BeanMapper. A description
	 * with a non-null name produces a named relationship, and any other produces a plain one. Both
	 * are created with a null container.
	 */
	protected Relationship convertDescription(final Class type, final RelationshipDescription next,
			final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final BeanMapper mapper = context.getMapper();
		final TBO to = (TBO) mapper.map(next.getTo(), context.getContext());
		final TBO container = null;
		// Logged at FINE level; the message names the source object's class and the target's class
		// so the unset container can be traced.
		LOGGER.fine(context.peekSourceObject().getClass().getName()
				+ " contains a relationship vector of "
				+ to.getClass().getName()
				+ ". Relationship contains in the vector have not been completely initialized. "
				+ "You have to set the container manually !");

		Relationship rel = null;
		if (next.getName() != null) {
			rel = ImplementationManager.getImplementation().newNamedRelationship(to, container, next.getName());
		} else {
			rel = ImplementationManager.getImplementation().newRelationship(to, container);
		}
		// Inverts permanent again, so a relationship converted to a description and back keeps its
		// original remove-on-deletion setting.
		rel.removeRelatedTBOOnDeletion(!next.isPermanent());

		return rel;
	}
}
