/*
 * Concrete data access for BciNetConfiguration that relies entirely on inherited generic behavior.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDAImpl;

public class BciNetConfigurationDAImpl extends GenericDAImpl<BciNetConfiguration, Long> implements BciNetConfigurationDA {

}
