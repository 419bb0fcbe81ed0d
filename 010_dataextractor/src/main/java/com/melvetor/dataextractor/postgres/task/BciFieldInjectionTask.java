package com.melvetor.dataextractor.postgres.task;

import com.melvetor.dataextractor.resources.BciFieldResources;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldDA;
import com.melvetor.ren.domain.bci.BciFieldDAImpl;

import java.util.List;
import java.util.Locale;

/**
 * Replaces the description of each supported BCI field with the localized text for its code and
 * direction, taken from BciFieldResources. Unsupported fields keep their current description.
 */
public class BciFieldInjectionTask implements PostgresInjectionTask {
    private BciFieldResources bciFieldResources = null;

    public BciFieldInjectionTask() {
        // The resources are bound to the default locale at construction, not when inject runs.
        bciFieldResources = new BciFieldResources(Locale.getDefault());
    }

    public void inject() {
        BciFieldDA bciFieldDA = new BciFieldDAImpl();
        List<BciField> bciFields = bciFieldDA.getAll();
        for (BciField bciField : bciFields) {
            if (bciField.isSupported()) {
                String code = bciField.getFieldCode();
                BciDirectionalityEnum bciDirection = bciField.getDirection();
                // Doubled single quotes in the resource text collapse to one, as with drug names.
                String fieldDescription = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(
                		bciFieldResources.getFieldDescription(code, bciDirection));
                bciField.setFieldDescription(fieldDescription);
            }
        }
    }

    /**
     * Sets the BciFieldResources that will be used to retrieve field descriptions
     * @param bciFieldResources
     */
    protected void setBciFieldResources(BciFieldResources bciFieldResources) {
        // Replaces the constructor's resources, e.g. to read descriptions for another locale.
        this.bciFieldResources = bciFieldResources;
    }
}
