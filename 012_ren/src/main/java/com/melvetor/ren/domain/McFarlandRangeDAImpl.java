package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.isolate.McFarlandRange;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * McFarland Ranges Data Access layer implementation. It is used to manage the CRUD operation used for McFarland Ranges
 */
public class McFarlandRangeDAImpl extends GenericDAImpl<McFarlandRange, Long> implements McFarlandRangeDA {

    private static final Logger logger = new CommonLogger(McFarlandRangeDAImpl.class);

    @Override
    public McFarlandRange getDefaultMcFarlandRange(CardCategoryEnum cardCategory) {
        // The McFarland Range retrieved for a product class category is the first one found in this category.
        // This McFarland Range will become the default one for this product class used.
        McFarlandRange defaultMcFarlandRange;

        Criteria criteria = newCriteria();
        // Matches on the category code. cardCategory must not be null. No ordering is added, so
        // the database decides which matching range comes first.
        criteria.add(Restrictions.eq("productClass", cardCategory.getCode()));
        @SuppressWarnings("unchecked")
        List<McFarlandRange> mcFarlandRangeCandidates = criteria.list();

        // Every path ends with either the first candidate or null. An empty list or a null first
        // element gives null and a warning.
        if (mcFarlandRangeCandidates != null) {
            logger.fine(mcFarlandRangeCandidates.size() + " McFarland ranges were found for " + cardCategory);
            if (mcFarlandRangeCandidates.isEmpty() || (mcFarlandRangeCandidates.get(0) == null)) {
                logger.warning("Failed to retrieve any McFarland range for product class " + cardCategory);
                defaultMcFarlandRange = null;
            } else {
                defaultMcFarlandRange = mcFarlandRangeCandidates.get(0);
            }
        } else {
            defaultMcFarlandRange = null;
            logger.warning("Error when retrieving any McFarland range for product class " + cardCategory);
        }

        logger.info("Defaulting McFarland range to " + (defaultMcFarlandRange != null ? defaultMcFarlandRange.toString() : null));
        return defaultMcFarlandRange;
    }
}
