/*
 * Holds only an id and a card id, with no accessors and only the default constructor.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

/**
 * A well of an ID card that holds no test, named by the knowledge base id of its card.
 */
public class EmptyCardWell implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int cardId;
}
