/*
 * Data-access contract for BciNetConfiguration that adds nothing beyond the generic operations.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

public interface BciNetConfigurationDA extends GenericDA<BciNetConfiguration, Long> {

}
