/*
 * Empty value object that only marks that an invocation threw.
 */
package com.melvetor.ren.simulator.pepito;

import com.melvetor.common.value.AbstractValueObject;

public class ExceptionRecord extends AbstractValueObject {
}
