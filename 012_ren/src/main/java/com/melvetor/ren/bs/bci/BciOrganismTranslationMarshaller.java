package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * {@code BciOrganismTranslationMarshaller} marshals the organism host code list to a message to be sent to OBSERVA.
 *     
 */
public class BciOrganismTranslationMarshaller {
    private static final CommonLogger logger = new CommonLogger(BciOrganismTranslationMarshaller.class);

    /**
     * The message type field code followed by "org" heads every organism message.
     */
    private static final String ORGANISM_TREE_MESSAGE_TYPE =
                                                            BciEnums.BciFieldEnum.MESSAGE_TYPE.getFieldCode()
                                                                    + "org";
    private static final String ORGANISM_CODE = BciEnums.BciFieldEnum.ORGANISM_CODE.getFieldCode();
    private static final String ORGANISM_NAME = BciEnums.BciFieldEnum.ORGANISM_NAME.getFieldCode();
    /**
     * StringUtils.join uses this as a literal separator, not as a regular expression.
     */
    private static final String DELIMITER = "|";

    private static final String MESSAGE_END = BciEnums.BciFieldEnum.MESSAGE_END.getFieldCode();

    /**
     * {@code marshal} builds the outgoing organism tree configuration message from the supplied list of organism
     * translations.
     * 
     * @param organismTranlations the list of <code>BciTranslationConfiguration</code>s to be sent.
     * @return the <code>String</code> which is the message that is to be sent.
     */
    public String marshal(List<BciTranslationConfiguration> organismTranlations) {
        ArrayList<String> messageItemsList = new ArrayList<String>();
        // The type item is always first and the end marker always last. An empty list gives just
        // those two, joined as the type item, "|", then the end marker.
        messageItemsList.add(ORGANISM_TREE_MESSAGE_TYPE);
        for (BciTranslationConfiguration configuration : organismTranlations) {
            marshal(configuration, messageItemsList);
        }
        messageItemsList.add(MESSAGE_END);
        String message = StringUtils.join(messageItemsList, DELIMITER);
        logger.info("Build Sync with OBSERVA message: " + message);
        return message;
    }

    /**
     * {@code marshal} adds the organism code and name of the supplied <code>BciTranslationConfiguration</code> to the
     * message items. The host code is used when set, otherwise the melveTor code.
     * 
     * @param configuration the one <code>BciTranslationConfiguration</code> to be marshalled into the message.
     * @param messageItems the list of <code>String</code>s that represent items for the message being built.
     */
    private void marshal(BciTranslationConfiguration configuration, List<String> messageItems) {

        // Each configuration adds exactly two items, code then name. A null, empty or
        // whitespace-only host code falls back to the bmx code.
        messageItems.add(ORGANISM_CODE + (StringUtils.isNotBlank(configuration.getHostCode())
                ? configuration.getHostCode() : configuration.getBciTranslation().getBmxCode()));
        // The name always comes from the translation, whether or not a host code was used.
        messageItems.add(ORGANISM_NAME + configuration.getBciTranslation().getName());
    }

}
