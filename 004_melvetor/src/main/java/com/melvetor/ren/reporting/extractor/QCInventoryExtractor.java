package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.reporting.QCCumulativeCardDetails;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.reporting.extractor.query.QCCumulativeReportQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extractor for QC Cumulative Results report
 * 
 * @see com.melvetor.ren.reporting.extractor.query.QCCumulativeReportQuery
 * @see com.melvetor.ren.common.value.reporting.QCCumulativeCardDetails
 */
public class QCInventoryExtractor extends ValueObjectExtractor
{
    /**
     * Template method providing domain specific data extraction logic <br>
     * 
     * @param query properly cast ExtractionQuery
     * 
     * @return extracted data arranged in one or more containers
     * @precondition none
     * @postcondition none
     */
    @Override
    public Serializable doExtraction(ExtractionQuery query) throws Exception
    {
        QCCumulativeReportQuery qcQuery = (QCCumulativeReportQuery) query;
        BOHandle[] assayHandles = qcQuery.getAssayHandles();

        int numHandles = assayHandles.length;
        // The array's runtime type is IDHandle[], so only IDHandle instances may be stored in it.
        BOHandle[] isolateHandles = new IDHandle[numHandles];

        ArrayList<QCIsolateInfo> qciInfos = new ArrayList<QCIsolateInfo>();
        Map<String, QCIsolateInfo> qciiMap = new HashMap<String, QCIsolateInfo>();

        // Collapses the selected assays into one report entry per QC lot number and receive
        // shipment date, keeping first-seen order. For example, three assays of lot A from one
        // shipment and one assay of lot B yield two entries.
        for (int i = 0; i < numHandles; i++)
        {
            IDHandle assayIdHandle = (IDHandle) assayHandles[i];
            // Session.get returns null for an unknown id, so a missing assay ends in a
            // NullPointerException on the next line.
            Assay assay = (Assay) HibernateUtil.getCurrentSession().get(Assay.class, assayIdHandle.getId());
            Isolate isolate = assay.getIsolate();
            isolateHandles[i] = new IDHandle(isolate.getId());

            QCIsolateInfo qcii = DSLookupUtil.getIsolateDS().getQCIsolateInfo(isolateHandles[i]);

            // Both parts go through string concatenation, so a null lot number or date becomes the
            // text "null" in the key.
            String mapKey = qcii.getQcLotNumber() + qcii.getReceiveShipmentDate();
            QCIsolateInfo prevQCII = qciiMap.get(mapKey);

            if (prevQCII == null)
            {
                // The first isolate of a group stands for the whole group in the report. Later
                // ones only feed the deviation flag.
                qciInfos.add(qcii);
                qciiMap.put(mapKey, qcii);
            }
            else
            {
                // Make sure to report if any record in the group has a
                // deviation.
                if (qcii.isDeviation())
                {
                    // This changes the kept isolate object itself. The flag is only ever raised
                    // here, never cleared.
                    prevQCII.setDeviation(true);
                }
            }
        }

        // No assay handles give an empty array, not null.
        QCIsolateInfo[] isolateInfo = qciInfos.toArray(new QCIsolateInfo[0]);

        return getDetails(isolateInfo);

    }

    // creates the QCCumulativeCardDetails instance with information from the
    // isolate object array param

    /**
     * get cumulative details
     * 
     * @param isolateInfo
     *            isolate info
     * 
     * @return QCCumulativeCardDetails info
     * 
     * @precondition none
     * @postcondition none
     */
    protected Serializable getDetails(QCIsolateInfo[] isolateInfo) throws Exception
    {
        // header: Renaissance version, user name, facility name,
        // customer number, and system number
        GeneralConfigBS generalConfigBS = BSLookupUtil.getGeneralConfigBS();
        ComponentInfo root = generalConfigBS.getProductVersionData();
        String renaissanceVersion = root.getVersion();
        String userName = BSLookupUtil.getSessionAuditBS().getLoggedInUsername();
        String facilityName = generalConfigBS.getFacilityName();
        String customerNumber = generalConfigBS.getCustomerNumber();
        String systemSerialNumber = generalConfigBS.getSystemNumber();

        return new QCCumulativeCardDetails(facilityName, customerNumber, renaissanceVersion, userName,
                systemSerialNumber, isolateInfo, generalConfigBS.getGeneralConfiguration().isMcFarlandEnabled());
    }

    /**
     * get query class
     * 
     * @return class
     * 
     * @precondition none
     * @postcondition none
     */
    public Class getQueryClass()
    {
        return QCCumulativeReportQuery.class;
    }
}
