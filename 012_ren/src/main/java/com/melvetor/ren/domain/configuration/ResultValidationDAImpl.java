/*
 * Result validation data access that uses only the inherited generic implementation.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDAImpl;

public class ResultValidationDAImpl extends GenericDAImpl<ResultValidation, Long> implements
    ResultValidationDA {
	


}
