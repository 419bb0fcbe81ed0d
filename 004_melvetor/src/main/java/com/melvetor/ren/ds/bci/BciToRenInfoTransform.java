/*
 * Maps the parsed BCI download model onto REN's demographics value objects. The patient is copied
 * field by field, and specimens are flattened so each culture of each BCI specimen becomes one REN
 * SpecimenInfo. Each entry carries the specimen's shared data (comment, collection date and time,
 * source) and the culture's own id and type. Collection time is reduced to hour and minute, and a
 * missing time becomes an empty CollectionTime.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Creates REN demographics information based on BCI demographics.
 */
public class BciToRenInfoTransform implements IBciToRenInfoTransform {

    /** {@inheritDoc} */
    @Override
    public PatientInfo toPatientInfo(final DataManagementDownloadInfo dmInfo) {
        // Populate the patient info
        PatientInfo pi = new PatientInfo(dmInfo.getPatientInfo().getId(), dmInfo.getPatientInfo().getCommentCode(),
            dmInfo.getPatientInfo().getAltId(),
            dmInfo.getPatientInfo().getFirstName(), dmInfo.getPatientInfo().getLastName(),
            dmInfo.getPatientInfo().getLocationCode(),
            dmInfo.getPatientInfo().getPrimaryPhysicianCode());

        return pi;
    }

    /** {@inheritDoc} */
    @Override
    public Iterable<SpecimenInfo> toSpecimenInfos(final DataManagementDownloadInfo dmInfo) {
        // Results keep input order: all cultures of the first specimen, then those of the next;
        // for example, specimens with 3 and 1 cultures give 4 entries.
        List<SpecimenInfo> specimenInfos = new ArrayList<SpecimenInfo>();
        for (com.melvetor.ren.common.value.bci.entity.SpecimenInfo bciSpecimenInfo : dmInfo.getPatientInfo().getSpecimens()) {
            specimenInfos.addAll(toSpecimenInfos(bciSpecimenInfo));
        }
        return specimenInfos;
    }

    /**
     * Produces one entry per culture, so a specimen whose culture array is empty contributes
     * nothing.
     */
    private Collection<SpecimenInfo> toSpecimenInfos(final com.melvetor.ren.common.value.bci.entity.SpecimenInfo bciSpecimenInfo) {
        List<SpecimenInfo> specimenInfos = new ArrayList<SpecimenInfo>();

        // For each culture node, create a SpecimenInfo
        CultureInfo[] cultures = bciSpecimenInfo.getCultures();
        for (int j = 0; j < cultures.length; j++) {
            specimenInfos.add(toSpecimenInfo(bciSpecimenInfo, cultures[j]));
        }
        return specimenInfos;
    }

    /**
     * @param bciSpecimen the BCI specimen
     * @param bciCulture the BCI culture of the specimen
     * @return The SpecimenInfo
     */
    protected SpecimenInfo toSpecimenInfo(final com.melvetor.ren.common.value.bci.entity.SpecimenInfo bciSpecimen,
        final CultureInfo bciCulture) {
        try {

            // Date and time both come from one DateTimeVO; when it is absent both stay null, and
            // afterwards each part is checked separately.
            DateTimeVO specimenCollDateTime = bciSpecimen.getCollectionDate();
            Calendar collectionDate = null;
            Calendar collectionTime = null;
            if (specimenCollDateTime != null) {
                collectionDate = specimenCollDateTime.getDate();
                collectionTime = specimenCollDateTime.getTime();
            }

            // If the time is not stated, an empty collection time is used
            CollectionTime specCollectionTime = new CollectionTime("");
            // Only hour of day (24-hour clock) and minute are kept; for example, 14:05:30 becomes
            // CollectionTime(14, 5) and the seconds are dropped.
            if (collectionTime != null) {
                specCollectionTime = new CollectionTime(
                    collectionTime.get(Calendar.HOUR_OF_DAY),
                    collectionTime.get(Calendar.MINUTE));
            }

            // A Calendar converts to a Date at the same instant; a missing date stays null both
            // here and in the SpecimenInfo.
            Date specCollectionDate = collectionDate == null ? null : collectionDate.getTime();

            // The first and third constructor arguments are null and the second is the culture id,
            // so each culture gets its own id while the specimen's comment and source code repeat
            // across them.
            SpecimenInfo si = new SpecimenInfo(
                null,
                bciCulture.getId(),
                null,
                bciSpecimen.getCommentCode(),
                specCollectionDate,
                specCollectionTime,
                bciCulture.getTypeCode(),
                bciSpecimen.getSourceCode(),
                bciCulture.getTypeName(),
                bciCulture.getTypeEncoding());
            si.setCollectionDate(specCollectionDate);
            return si;
        } catch (ValidationException e) {
            // The checked ValidationException is rethrown unchecked with the text "Invalid
            // CollectionTime" whichever constructor threw, so callers such as toSpecimenInfos
            // declare nothing.
            throw new RuntimeSystemException("Invalid CollectionTime", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }

    }



}
