/*
 * Checked exception holding only a message, so every caller of the strategy lookup must catch it
 * or declare it.
 */
package fr.melvetor.beanmapper.pepito.strategy;

/**
 * Thrown by MappingStrategyManager when none of its strategies accepts a field.
 */
public class NoSuchStrategyException extends Exception {

	private static final long serialVersionUID = -1638523457023981160L;

	public NoSuchStrategyException(String message) {
		super(message);
	}
}
