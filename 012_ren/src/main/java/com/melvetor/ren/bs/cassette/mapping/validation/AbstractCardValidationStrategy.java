/*
 * Base for card validation steps: adds to the mapping strategy base one abstract operation that
 * checks an assay against its cassette mapping information.
 */
package com.melvetor.ren.bs.cassette.mapping.validation;

import com.melvetor.ren.bs.cassette.AbstractMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.domain.assay.Assay;

public abstract class AbstractCardValidationStrategy extends AbstractMappingStrategy
{
    public abstract void validate(Assay assay, CassetteMappingInfo mappingInfo);

}
