/*
 * Builds the RenAesAnswer facade around a raw AES Answer. A system property decides whether
 * answers are validated; that flag, one shared drug lookup and several helper factories are wired
 * into a RenAesAnswerImpl, which is then initialised with the isolate's taxon and drugs. Since
 * createFacade declares no checked exceptions, any failure reaches the caller as
 * RenAesInformationRetrievalException.
 */
package com.melvetor.ren.aes;

import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.ren.aes.exceptions.RenAesInformationRetrievalException;
import com.melvetor.ren.aes.impl.AesAnswerValidator;
import com.melvetor.ren.aes.impl.AesFacadeFactory;
import com.melvetor.ren.aes.impl.AntibioticFactory;
import com.melvetor.ren.aes.impl.DrugContainerFactory;
import com.melvetor.ren.aes.impl.RenAesAnswerImpl;
import com.melvetor.ren.aes.impl.RenAesConfigImpl;
import com.melvetor.ren.aes.impl.RenAesDeducedAntibioticFactory;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.result.TaxonResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;

public class RenAesAnswerFactory {

    // This system property defines whether the AES answer is validated
    private static final String SYS_PROP_VALIDATE_ANSWER = "ren.aes.validateAnswer";
    /**
     * The default turns validation on when the property is unset. BooleanUtils.toBoolean reads
     * "true", "on" or "yes" in any case as true, and any other value, such as "false" or "1", as
     * false.
     */
    private static final String DEFAULT_VALIDATE_ANSWER = Boolean.TRUE.toString();

    /**
     * There is no instance state, so callers use only the static factory method, though subclasses
     * can still extend the class.
     */
    protected RenAesAnswerFactory() {
    }

    public static RenAesAnswer createFacade(Answer a_aesAnswer, RenAesConfigImpl a_renAesConf,
            TaxonResult a_isolateTaxon, Set<KBDrug> a_isolateDrugs, List<String> a_nfDrugMnemos,
            Map<String, String> a_aesMnemo2VitekMnemo) {
        RenAesAnswerImpl retval = null;
        try {
            // Do we validate the Answer ?
            boolean isValidate = BooleanUtils.toBoolean(System.getProperty(SYS_PROP_VALIDATE_ANSWER,
                    DEFAULT_VALIDATE_ANSWER));

            // This single lookup instance is shared by the antibiotic factory, the drug container
            // factory and the answer itself.
            KBDrugDA kbDrugDA = new KBDrugDAImpl();

            final AntibioticFactory antibioticFactory = new AntibioticFactory(kbDrugDA);

            // The same validation flag goes to both the deduced-antibiotic factory and the
            // container factory.
            DrugContainerFactory drugWOContainerFactory = new DrugContainerFactory(kbDrugDA,
                    new RenAesDeducedAntibioticFactory(isValidate), antibioticFactory, isValidate);
            AesAnswerValidator validator = new AesAnswerValidator();
            AesFacadeFactory facadeFactory = new AesFacadeFactory(isValidate);

            retval = new RenAesAnswerImpl(kbDrugDA, drugWOContainerFactory, validator,
                    facadeFactory, true, a_aesAnswer, a_renAesConf, a_aesMnemo2VitekMnemo);

            // init must follow construction, because it feeds the isolate's taxon, drugs and the
            // nfDrug mnemos into the answer before it is returned.
            retval.init(a_isolateTaxon, a_isolateDrugs, a_nfDrugMnemos);

        } catch (Exception e) {
            // Every exception, including runtime ones, is wrapped here, so retval is never
            // returned half-built.
            throw new RenAesInformationRetrievalException(e);
        }
        return retval;
    }

}
