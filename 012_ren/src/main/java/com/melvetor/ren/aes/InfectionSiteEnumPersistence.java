/*
 * Tells java.beans XML encoding to write an InfectionSiteEnum as a call to its constructor, and
 * when an equal instance may stand for the old one.
 */
package com.melvetor.ren.aes;

import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/**
 * XML encoding of an infection site: it is written as the construction of a site with the same
 * name, key and "other" flag (sites are equal by key).
 */
public class InfectionSiteEnumPersistence extends DefaultPersistenceDelegate {

	@Override
	protected Expression instantiate(Object oldInstance, Encoder out) {
		InfectionSiteEnum site = (InfectionSiteEnum) oldInstance;
		// The arguments follow the constructor's order: name, key, other flag and a final 0. They
		// are boxed because Expression takes objects.
		return new Expression(site, InfectionSiteEnum.class, "new", new Object[] { site.getName(),
				Integer.valueOf(site.getKey()), Boolean.valueOf(site.isOther()), Integer.valueOf(0) });
	}

	@Override
	protected boolean mutatesTo(Object oldInstance, Object newInstance) {
		// Returning false makes the encoder instantiate the object again instead of treating the
		// new instance as a copy of the old one. A null old instance never matches.
		return oldInstance != null && oldInstance.equals(newInstance);
	}
}
