package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemsXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenDescriptorsXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenXT;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract class for common behaviors inherent to ID/AST & RefTest results V4.
 *
 */
public abstract class AbstractFmlaResultMarshallerV4 extends AbstractFmlaResultMarshaller {

    /**
     * Names the message version these builders produce. The types built here come from the v4
     * ident and specimen message packages.
     */
    @Override
    public String getMessageVersion() {
        return "v4";
    }

    /**
     * Creates an Identifications element.
     *
     * @param data
     *            Data to send.
     * @param commentInfos
     *            Comment info table
     * @return Identifications object, or null if nothing to send.
     */
    protected IdentificationsXT createIdentifications(IDTestResultInfo data, CodedCommentInfo[] commentInfos) {

        // Needs a non-null data. The confidence is set only when its code is non-empty, and
        // comments only when the array is non-null with at least one entry. The idents are set
        // only when an item qualifies, so the result is null only when all three are absent.
        IdentificationsXT identifications = new IdentificationsXT();
        // Confidence coded value.
        if (StringUtil.isNotEmpty(data.getIdConfidenceCode())) {
            identifications.setConfidence(createCodeName(data.getIdConfidenceCode(), data.getIdConfidenceText()));
        }

        if (commentInfos != null && commentInfos.length > 0) {
            identifications.setUserIdCommentList(createComments(commentInfos));
        }

        IdentificationItemsXT identificationItems = createIdentificationItems(data);
        // An empty item list is left unset rather than sent as an empty element. This keeps the
        // null test below meaningful.
        if (!identificationItems.getIdentItem().isEmpty()) {
            identifications.setIdents(identificationItems);
        }

        if ((identifications.getConfidence() == null) && (identifications.getIdents() == null)
            && (identifications.getUserIdCommentList() == null)) {
            // At least one of these fields must be filled, otherwise it is
            // useless to create the Identifications element.
            return null;
        }
        return identifications;
    }

    /**
     * Holds at most one item. The item is dropped unless it has a bio number, an organism or a
     * probability, so a modifier or AOL comment alone is never sent.
     */
    private IdentificationItemsXT createIdentificationItems(IDTestResultInfo data) {
        IdentificationItemsXT identificationItems = new IdentificationItemsXT();
        // Only the final organism Identification Item is sent.
        IdentificationItemXT item = createIdentificationItem(data);
        if (StringUtil.isNotEmpty(item.getBioNumber()) || (item.getOrganism() != null)
            || StringUtil.isNotEmpty(item.getPercentProbability())) {
            identificationItems.getIdentItem().add(item);
        }
        return identificationItems;
    }

    private IdentificationItemXT createIdentificationItem(IDTestResultInfo data) {
        IdentificationItemXT identificationItem = new IdentificationItemXT();

        // getFinalOrganism() must be non-null. A null or "" code leaves the organism unset, even
        // when a name is present.
        if (defaultStringToNull(data.getFinalOrganism().getCode()) != null) {
            identificationItem
                .setOrganism(createCodeName(data.getFinalOrganism().getCode(), data.getFinalOrganism().getName()));
        }

        // The bio number and probability are sent only with a confidence code. Without one, the
        // item can still qualify through its organism alone.
        if (StringUtil.isNotEmpty(data.getIdConfidenceCode())) {
            // Final Bio Number
            if (StringUtil.isNotEmpty(data.getFinalBionumber())) {
                identificationItem.setBioNumber(data.getFinalBionumber());
            }
            // Probability percentage.
            if (data.getPercentProbability() != null) {
                // Sent as the probability object's toString() form, with no formatting applied.
                identificationItem.setPercentProbability(data.getPercentProbability().toString());

            }
        }

        OrgModifierInfo orgMod = data.getOrgModifier();
        // A predefined modifier is sent only when its quantity equals the predefined text, so
        // getQuantity() must be non-null then. The code falls back to the quantity when the
        // modifier is null or "". For example, modifier "" and quantity "3+" give code "3+" and
        // name "3+".
        if (orgMod != null && (!orgMod.isPredefined() || orgMod.getQuantity().equals(orgMod.getPredefinedText()))) {
            // Value & code
            CodeNameXT value = createCodeName(StringUtils.defaultIfEmpty(orgMod.getModifier(), orgMod.getQuantity()),
                orgMod.getQuantity());
            identificationItem.setOrganismModifier(value);
        }

        //Aol code and text
        if (StringUtil.isNotEmpty(data.getAolCode()) && StringUtil.isNotEmpty(data.getAolOrgName())) {
            CommentXT commentXT = new CommentXT();
            commentXT.setSource("AOL");
            commentXT.setCode(data.getAolCode());
            commentXT.setText(data.getAolOrgName());
            identificationItem.setIdComment(commentXT);
        }

        return identificationItem;
    }

    /**
     * Create element Specimen
     *
     * @param specimenInfo
     *            Specimen information.
     * @param cultureInfo
     *            Culture information.
     * @param isolateNumber
     *            Isolate number
     * @param demographisEnabled
     *            Whether demographic data are to be sent
     * 
     * @return Specimen, or <code>null</code> if the culture has no id.
     */
    protected SpecimenXT createSpecimen(SpecimenInfo specimenInfo, CultureInfo cultureInfo, String isolateNumber,
        boolean demographisEnabled) {
        // Returns null when the culture id is null or "". specimenInfo is read only when
        // demographic data are enabled. Otherwise only the id and isolate number are set.
        SpecimenXT specimen = null;
        if (!StringUtils.isEmpty(cultureInfo.getId())) {
            specimen = new SpecimenXT();

            specimen.setSpecimenID(cultureInfo.getId());
            specimen.setIsolateNumber(isolateNumber);
            // Demographic data enabled ?
            if (demographisEnabled) {
                // Date & Time Collected.
                specimen.setCollectionDateTime(getDateTime(specimenInfo.getCollectionDate()));
                // Descriptors.
                specimen.setSpecimenDescriptors(createSpecimenDescriptors(specimenInfo, cultureInfo));
                // Comment
                if (StringUtil.isNotEmpty(specimenInfo.getCommentCode())) {
                    specimen.setComment(createComment(specimenInfo.getCommentCode(), specimenInfo.getCommentText()));
                }
            }
        }
        return specimen;
    }

    /**
     * Creation of the SpecimenDescriptors element.
     * 
     * @param specimenInfo
     *            Specimen information.
     * @param cultureInfo
     *            Culture information.
     * @return Specimen descriptor, or <code>null</code> if no specimen descriptor to send.
     */
    protected SpecimenDescriptorsXT createSpecimenDescriptors(SpecimenInfo specimenInfo, CultureInfo cultureInfo) {
        // Stays null unless a source code or a type code is present. When one is, the list always
        // holds exactly one descriptor.
        SpecimenDescriptorsXT descriptors = null;
        if (StringUtil.isNotEmpty(specimenInfo.getSourceCode()) || StringUtil.isNotEmpty(cultureInfo.getTypeCode())) {
            descriptors = new SpecimenDescriptorsXT();
            descriptors.getSpecimenDescriptor().add(createSpecimenDescriptor(specimenInfo, cultureInfo));
        }
        return descriptors;
    }

    /**
     * Creates the SpecimenDescriptor element.
     * 
     * @param specimenInfo
     *            Specimen information.
     * @param cultureInfo
     *            Culture information.
     * @return A filled SpecimenDescriptor.
     */
    protected SpecimenDescriptorXT createSpecimenDescriptor(SpecimenInfo specimenInfo, CultureInfo cultureInfo) {
        // Source and type are set independently, so either one may be missing from the descriptor.
        SpecimenDescriptorXT descriptor = new SpecimenDescriptorXT();
        // Specimen source.
        if (StringUtil.isNotEmpty(specimenInfo.getSourceCode())) {
            descriptor.setSpecimenSource(createCodeName(specimenInfo.getSourceCode(), specimenInfo.getSourceText()));
        }
        // Specimen type.
        if (StringUtil.isNotEmpty(cultureInfo.getTypeCode())) {
            descriptor.setSpecimenType(createCodeName(cultureInfo.getTypeCode(), cultureInfo.getTypeText()));
        }
        return descriptor;
    }
}
