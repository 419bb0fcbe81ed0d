/*
 * Checks patient, specimen and test-request storage through data services, with a fresh server
 * context for each test. The first test stores a patient with one specimen and reads them back by
 * lab ID and patient ID. It then switches external communication to HL7 and adds an encoding type
 * and a test-request scheme before adding an order, whose coding system LIS and service AST match
 * those rows. The second test deletes two specimens in turn and checks that the patient goes with
 * the last one.
 */
package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientInfoEx;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.demographics.PatientDS;
import com.melvetor.ren.ds.hls.TestRequestDS;
import com.melvetor.ren.server.ServerContext;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * patients with their specimens and orders (test requests) written and read back through
 * their data services in the server context; specimens deleted, the last one with its patient.
 */
public class OrdersPatientsTest {

	@Test
	public void patientSpecimenAndOrderAreStoredAndRead() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			PatientDS patientDS = DSLookupUtil.getPatientDS();
			PatientInfo patient = new PatientInfo("P-1", "note", "ALT-1", "Ada", "Lovelace", "Ward 3", "Dr Who");
			SpecimenInfo specimen = new SpecimenInfo(null, "LAB-1", SampleLinkLevelEnum.UNLINKED, "urine",
					new Date(), new CollectionTime(9, 30), "URINE", "bladder");
			// Only the summary's presence is checked. The values are checked through the reads
			// that follow.
			PatientSummary summary = patientDS.addPatientAndSpecimen(patient, specimen);
			assertNotNull(summary);
			PatientInfoEx read = patientDS.getPatientInfoByLabId("LAB-1");
			assertEquals("Lovelace", read.getLastName());
			assertEquals("Ward 3", patientDS.getPatientInfo("P-1").getLocation());
			SpecimenInfo readSpecimen = patientDS.getSpecimenInfoByLabId("LAB-1");
			assertEquals("bladder", readSpecimen.getSource());
			// CollectionTime(9, 30) reads back with minutes 30.
			assertEquals(30, readSpecimen.getCollectionTime().getMinutes());

			// These settings and rows are in place before addTestRequest, which is given coding
			// system LIS and service AST.
			server.execute("update general_configuration set ext_communication_option = 'OPTION_HL7'");
			server.execute("insert into hls_encoding_type (id, short_type_name, status) values (1, 'LIS', 'ACTIVE')");
			server.execute("insert into hls_test_request_type_encoding (encoding_type_id, scheme_code, scheme_name,"
					+ " test_type_classification) values (1, 'AST', 'Susceptibility', 'AST')");
			TestRequestDS requests = (TestRequestDS) server.context.getBean("testRequestDS");
			TestRequestInfo order = new TestRequestInfo();
			order.setLabId("LAB-1");
			order.setIsolateNumber("1");
			order.setPlacerOrderNumber("ORD-7");
			order.setServiceId("AST");
			order.setCodingSystem("LIS");
			requests.addTestRequest(order);
			TestRequestInfo readOrder = requests.getTestRequestByOrderNumber("ORD-7");
			assertEquals("LAB-1", readOrder.getLabId());
			assertEquals("AST", readOrder.getServiceId());
			assertEquals(1, requests.getTestRequestByLabIdIsolateNumber("LAB-1", "1").size());
			TestRequestBS testRequestBS = (TestRequestBS) server.context.getBean("testRequestBS");
			// This business-service call runs inside a TransactionTemplate, while the data-service
			// calls around it are made directly.
			List<TestRequestInfo> byLabId = new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager"))
					.execute(status -> testRequestBS.getTestRequestInfoByLabId("LAB-1"));
			assertEquals("ORD-7", byLabId.get(0).getPlacerOrderNumber());
			// An unknown order number gives null, not an exception.
			assertNull(requests.getTestRequestByOrderNumber("ORD-8"));
			try {
				// Adding the same order a second time must throw a RuntimeException, and the count
				// for LAB-1 isolate 1 stays at 1.
				requests.addTestRequest(order);
				fail("a second order with the same number was taken");
			} catch (RuntimeException duplicate) {
				assertEquals(1, requests.getTestRequestByLabIdIsolateNumber("LAB-1", "1").size());
			}
		}
	}

	@Test
	public void specimensAndThenTheirPatientAreDeleted() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			PatientDS patientDS = DSLookupUtil.getPatientDS();
			patientDS.addPatientAndSpecimen(new PatientInfo("P-1", "", "", "Ada", "Lovelace", "Ward 3", ""),
					new SpecimenInfo(null, "LAB-1", SampleLinkLevelEnum.UNLINKED, "", new Date(), new CollectionTime(9, 30), "URINE", ""));
			// The second specimen is attached through the patient's id, read back by patient ID.
			patientDS.addSpecimenToPatient(patientDS.getPatientInfo("P-1").getId(),
					new SpecimenInfo(null, "LAB-2", SampleLinkLevelEnum.UNLINKED, "", new Date(), new CollectionTime(10, 0), "BLOOD", ""));

			// After the first specimen is deleted, the patient is still found through the
			// remaining LAB-2.
			patientDS.deleteSpecimen(patientDS.getSpecimenInfoByLabId("LAB-1").getIdHandle());
			assertNull(patientDS.getSpecimenInfoByLabId("LAB-1"));
			assertEquals("Lovelace", patientDS.getPatientInfoByLabId("LAB-2").getLastName());
			// the patient's last specimen takes the patient with it
			patientDS.deleteSpecimen(patientDS.getSpecimenInfoByLabId("LAB-2").getIdHandle());
			assertNull(patientDS.getPatientInfo("P-1"));
			// Both the specimen table and the patient table end up empty.
			assertEquals("", server.rows("select lab_id from specimen union all select patientid from patient"));
		}
	}
}
