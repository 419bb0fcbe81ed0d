/*
 * Typed GenericDA contract for SecurityViolation entities keyed by Long.
 */
package com.melvetor.ren.domain;

public interface SecurityViolationDA extends GenericDA <SecurityViolation, Long>{
}
