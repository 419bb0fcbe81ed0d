/*
 * Data-access contract for result validation entities that adds nothing to the generic one.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.GenericDA;

public interface ResultValidationDA extends GenericDA<ResultValidation, Long> {


}
