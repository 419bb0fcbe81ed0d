package com.melvetor.ren.listener;

/**
 * Interface à implémenter pour être notifié des changements des RENBaseObject
 */
public interface RenBOChangeListener {
	
	/** Message pour les objets créés */
	public static final String CREATION = "Creation";
	
	/** Message pour les objets modifiés */
	public static final String MODIFICATION = "Modification";
	
	/** Message pour les objets supprimés */
	public static final String DELETION = "Deletion";

}
