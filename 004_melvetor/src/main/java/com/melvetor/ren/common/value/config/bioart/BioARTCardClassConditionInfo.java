/*
 * A BioART condition on card categories, kept as the given list with its id; its short text from
 * the base class reads like "CardClass: categories=[...]".
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.enums.CardCategoryEnum;
import java.util.List;

public class BioARTCardClassConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<CardCategoryEnum> categories;

    public BioARTCardClassConditionInfo(List<CardCategoryEnum> categories, long id) {
        this.categories = categories;
        this.id = id;
    }

    public List<CardCategoryEnum> getCategories() {
        return categories;
    }
}
