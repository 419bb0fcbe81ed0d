package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.isolate.McFarlandRange;

/**
 * McFarland Ranges Data Access layer. It is used to manage the CRUD operation used for McFarland Ranges
 */
public interface McFarlandRangeDA extends GenericDA<McFarlandRange, Long> {

    /**
     * Get the Default McFarland Range which is associated to the Product Class
     * @param cardCategory the card category
     * @return The Default McFarland Range which is associated to the Product Class
     */
    McFarlandRange getDefaultMcFarlandRange(CardCategoryEnum cardCategory);
}
