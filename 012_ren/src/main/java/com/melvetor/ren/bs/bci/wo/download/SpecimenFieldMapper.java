/*
 * Builds SpecimenInfo objects from specimen fields, attaches each to the parent mapper when it is
 * created, and collects the CultureInfo children sent up by nested mappers. The collected date and
 * time are not written straight to the entity. Their handlers buffer the values, and
 * postProcessSpecimen merges them into a DateTimeVO when the specimen ends, either because the
 * next specimen starts or because internalCommit runs.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.DateTimeVO;
import com.melvetor.ren.common.value.bci.entity.CultureInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.SpecimenInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecimenFieldMapper extends EntityFieldMapper {

    /**
     * This map is per instance, unlike the static maps of the other mappers, because its date and
     * time handlers hold state for this mapper's current specimen.
     */
    private Map<String, Handler> handlerMap = new HashMap<>();
    /**
     * Null before the first specimen and after a commit, and both addChildEntity and
     * postProcessSpecimen check for that.
     */
    private SpecimenInfo specimenInfo;
    private DateHandler dateHandler = new DateHandler();
    private TimeHandler timeHandler = new TimeHandler();

    /**
     * Keeps the last collected-date value instead of writing it to the entity. A value that is not
     * a Date makes the cast throw ClassCastException.
     */
    static class DateHandler implements Handler {

        private Date date;

        @Override
        public void setValue(EntityInfo info, Object value) {
            date = (Date) value;
        }

        public Date getDate() {
            return date;
        }
    }

    /**
     * Buffers the collected time the same way DateHandler buffers the date.
     */
    static class TimeHandler implements Handler {
        private Date time;

        @Override
        public void setValue(EntityInfo info, Object value) {
            time = (Date) value;
        }

        public Date getTime() {
            return time;
        }
    }

    public SpecimenFieldMapper(EntityFieldMapper nestedEntityMapper) {
        super(nestedEntityMapper);
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN.getFieldCode(), new NullHandler());
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_SOURCE_CODE.getFieldCode(), new StatementHandler("setSourceCode"));
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_COMMENT_CODE.getFieldCode(), new StatementHandler("setCommentCode"));
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_COLLECTED_DATE.getFieldCode(), dateHandler);
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_COLLECTED_TIME.getFieldCode(), timeHandler);
    }

    @Override
    public boolean isEntityStartField(String fieldName) {
        return BciEnums.BciFieldEnum.SPECIMEN.getFieldCode().equals(fieldName);
    }

    public SpecimenInfo getSpecimenInfo() {
        return specimenInfo;
    }

    @Override
    protected EntityInfo getEntity() {
        return this.specimenInfo;
    }

    @Override
    protected Map<String, Handler> getHandlerMap() {
        return handlerMap;
    }

    @Override
    protected void createEntity() {
        // The previous specimen is finished with the buffered date and time before the handlers
        // are cleared. In the other order its collection date would be lost, or old values would
        // carry over into the new specimen.
        postProcessSpecimen();
        dateHandler.setValue(null, null);
        timeHandler.setValue(null, null);
        specimenInfo = new SpecimenInfo();
        getParentEntityMapper().addChildEntity(specimenInfo);
    }

    private void postProcessSpecimen() {
        if (specimenInfo != null) {
            Date date = dateHandler.getDate();
            Date time = timeHandler.getTime();
            // A DateTimeVO is set even when neither value arrived. Each Calendar part is filled
            // only for a non-null value, so a date with no time leaves the time as passed to the
            // constructor.
            DateTimeVO dateTime = new DateTimeVO(null, null);
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                dateTime.setDate(cal);
            }
            if (time != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(time);
                dateTime.setTime(cal);
            }
            specimenInfo.setCollectionDate(dateTime);
        }
    }

    @Override
    protected void addChildEntity(EntityInfo entity) {
        CultureInfo cultureInfo = (CultureInfo) entity;
        // A culture that arrives with no open specimen is dropped silently. Otherwise the array is
        // copied and extended, so one existing culture becomes a new two-element array.
        if (specimenInfo != null) {
            CultureInfo[] cultures = specimenInfo.getCultures();
            CultureInfo[] newArray = null;
            if (cultures != null) {
                List<CultureInfo> cultureList = new ArrayList<>(Arrays.asList(cultures));
                cultureList.add(cultureInfo);
                newArray = cultureList.toArray(new CultureInfo[cultureList.size()]);
            } else {
                newArray = new CultureInfo[] {cultureInfo};
            }
            specimenInfo.setCultures(newArray);
        }
    }

    @Override
    protected void internalCommit() {
        postProcessSpecimen();
        // Clearing the field stops a later createEntity from running postProcessSpecimen on this
        // specimen a second time.
        specimenInfo = null;
    }
}
