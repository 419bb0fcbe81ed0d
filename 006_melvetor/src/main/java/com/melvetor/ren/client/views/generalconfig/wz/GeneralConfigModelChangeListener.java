/*
 * A one-call callback with no arguments, so an implementer reads what it needs from the model
 * itself.
 */
package com.melvetor.ren.client.views.generalconfig.wz;

/**
 * Told when the general configuration model has been filled again from the stored configuration.
 */
public interface GeneralConfigModelChangeListener {

	void modelChanged();
}
