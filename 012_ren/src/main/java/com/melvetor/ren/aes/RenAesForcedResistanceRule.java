/*
 * Read-only view of a rule that forced a resistance: its message text and the number it is shown
 * with.
 */
package com.melvetor.ren.aes;

/**
 * An expert system rule that forced a resistance: its message and the number it is shown with.
 */
public interface RenAesForcedResistanceRule {

	String getMessage();

	int getRuleNumber();
}
