package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenDescriptorXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenDescriptorsXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v6.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v6.ident.IdentificationItemsXT;
import com.melvetor.fmlait.connectivity.message.v6.ident.IdentificationsXT;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract class for common behaviors inherent to ID/AST & RefTest results V6.
 *
 */
public abstract class AbstractFmlaResultMarshallerV6 extends AbstractFmlaResultMarshaller {

    /**
     * Names the message version these builders produce. The specimen types here come from the v5
     * specimen package, while the ident types come from v6.
     */
    @Override
    public String getMessageVersion() {
        return "v6";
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
        // comments only when the array is non-null and non-empty. The result is null only when
        // confidence, idents and comments are all absent.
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

    private IdentificationItemsXT createIdentificationItems(IDTestResultInfo data) {
        // The order is fixed: the final organism comes first, then the others in list order. Only
        // the final item is filtered.
        IdentificationItemsXT identificationItems = new IdentificationItemsXT();
        // We first send the Final Organism Identification Item
        IdentificationItemXT item = createIdentificationItem(data, data.getFinalOrganism());
        // The final item is kept only if it has a bio number, an organism or a probability. A
        // modifier alone does not keep it.
        if (StringUtil.isNotEmpty(item.getBioNumber()) || (item.getOrganism() != null)
            || StringUtil.isNotEmpty(item.getPercentProbability())) {
            identificationItems.getIdentItem().add(item);
        }
        // Then we send the other organisms
        List<OrganismInfo> otherOrganisms = data.getOtherOrganisms();
        // getOtherOrganisms() must be non-null. Each entry is added unconditionally, even one
        // whose code is empty, which yields an item with no organism.
        for (OrganismInfo otherOrganism : otherOrganisms) {
            item = createIdentificationItem(otherOrganism);
            identificationItems.getIdentItem().add(item);
        }
        return identificationItems;
    }

    /**
     * The organism and the selected flag are set together, and only for a non-null, non-empty
     * code. The flag is sent as "true" or "false".
     */
    private IdentificationItemXT createIdentificationItem(OrganismInfo organism) {
        IdentificationItemXT identificationItem = new IdentificationItemXT();
        if (defaultStringToNull(organism.getCode()) != null) {
            identificationItem.setOrganism(createCodeName(organism.getCode(), organism.getName()));
            identificationItem.setSelectedOrg(Boolean.toString(organism.isSelectedOrg()));
        }

        return identificationItem;
    }

    private IdentificationItemXT createIdentificationItem(IDTestResultInfo data, OrganismInfo organism) {

        // Built from the single-organism form, so the final item also carries the selected flag.
        // Unlike v4, no AOL comment is added.
        IdentificationItemXT identificationItem = createIdentificationItem(organism);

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
        // modifier is empty.
        if (orgMod != null && (!orgMod.isPredefined() || orgMod.getQuantity().equals(orgMod.getPredefinedText()))) {
            // Value & code
            CodeNameXT value = createCodeName(StringUtils.defaultIfEmpty(orgMod.getModifier(), orgMod.getQuantity()),
                orgMod.getQuantity());
            identificationItem.setOrganismModifier(value);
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
        SpecimenXT specimen = null;
        // Returns null when the culture id is null or "". specimenInfo is dereferenced only when
        // demographic data are enabled.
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
        SpecimenDescriptorsXT descriptors = null;
        // Stays null unless a source code or a type code is present. When one is, the list always
        // holds exactly one descriptor.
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
