/*
 * Builds the ID card details for one isolate and one assay as XML. It loads the isolate info and
 * the detailed ID test info from the data services, and takes the version, facility name and
 * customer number through inherited helpers. It then marshals the resulting IDCardDetails with
 * JAXB into a dom4j Document.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.util.xml.JaxbUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.reporting.IDCardDetails;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;

import org.dom4j.Document;

public class IDCardDetailsReportExtractor extends AbstractXMLCardDetailsReportExtractor {

	protected Document doExtraction(ExtractionQuery query) throws Exception {
		CardDetailsReportQuery reportQuery = (CardDetailsReportQuery)query;

		// The isolate's id is passed as both of the first two handle arguments, followed by the
		// isolate's version.
		IsolateInfo isolateInfo = DSLookupUtil.getIsolateDS().getIsolateInfo(
				new IsolateChildIDHandle(reportQuery.getIsolate().getId(), reportQuery.getIsolate().getId(), reportQuery.getIsolate().getVersion()));
		IDDetailedInfo detailInfo = DSLookupUtil.getTestDS().getIDDetailedInfo(new IDHandle(reportQuery.getAssay().getId()));

		GeneralConfigBS generalConfig = BSLookupUtil.getGeneralConfigBS();
		// The isolate is passed to the inherited helper, so the version is resolved for this
		// isolate rather than taken only from configuration.
		String renaissanceVersion = this.getRenaissanceVersion(generalConfig, reportQuery.getIsolate());
		String facilityName = getFacilityName(generalConfig);
		String customerNumber = getCustomerNumber(generalConfig);

		// Lab ID number and isolate number come from the loaded isolate info, and the test data
		// comes from detailInfo.
		IDCardDetails idCardDetails = new IDCardDetails(isolateInfo.getLabIDNum(), isolateInfo.getIsolateNum(), renaissanceVersion, detailInfo, facilityName, customerNumber);

		// The class argument tells JAXB which root type to marshal.
		return JaxbUtil.marshal(idCardDetails, IDCardDetails.class);
	}

	@Override
	public Class<?> getQueryClass() {
		return CardDetailsReportQuery.class;
	}


}
