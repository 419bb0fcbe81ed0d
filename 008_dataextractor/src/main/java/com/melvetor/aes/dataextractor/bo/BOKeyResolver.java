/*
 * Builds the translation key base for a business object: the key from DefaultKeyResolver, a dot,
 * then the object's id. Targets that are not BOs are rejected.
 */
package com.melvetor.aes.dataextractor.bo;

import com.melvetor.common.i18n.translator.DefaultKeyResolver;
import com.melvetor.common.i18n.translator.KeyResolver;

import fr.melvetor.pepito.fwk.bo.BO;

/**
 * Key resolver for business objects: the base key is the object's type (its short class name) and
 * its id, e.g. "LabelTBO.12", as BOPropertyFileDataWriter expects ("type.id.field" keys, one block
 * per id).
 */
public class BOKeyResolver implements KeyResolver {

	private final KeyResolver typeResolver = new DefaultKeyResolver();

	public String resolveKey(Object caller, String key, Object target, Object context) {
		// Only a BO has the id that the key needs; anything else, null included, throws.
		if (!(target instanceof BO)) {
			throw new IllegalArgumentException("Not a business object: " + target);
		}
		// With a type key of "LabelTBO" and id 12, the result is "LabelTBO.12".
		return typeResolver.resolveKey(caller, key, target, context) + "." + ((BO) target).getId();
	}
}
