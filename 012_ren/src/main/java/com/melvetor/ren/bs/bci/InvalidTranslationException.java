package com.melvetor.ren.bs.bci;

/**
 * The exception thrown when a BCI KB translation is nor valid
 * This means that wether that it is undefined (null) or it does not exist in the mapper
 */
public class InvalidTranslationException extends Exception {
}
