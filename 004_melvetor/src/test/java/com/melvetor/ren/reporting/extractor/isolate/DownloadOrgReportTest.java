/*
 * Checks the UnSelectedOrg line of the lab report built from an isolate's downloaded organisms.
 * Each test builds an IsolateInfo with an organism origin, a selected organism code and a list of
 * BCIOrganismInfo downloads. unselectedOrg puts the builder's download element into a minimal
 * ReportData tree, runs that tree through LabReportParamsTransformer, and returns the transformed
 * Isolate's UnSelectedOrg element, or null. The tests then check which short names and sources
 * land in its downloadOrg and downloadSrc attributes.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.reporting.renderer.LabReportRenderer;
import com.melvetor.ren.reporting.renderer.labreport.LabReportParamsTransformer;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/**
 * The downloaded organisms that 003's IsolateInfoElemBuilder writes (DownloadOrg/OrgOrigin
 * elements) reach the lab report's UnSelectedOrg line through LabReportParamsTransformer.
 */
public class DownloadOrgReportTest {

	/**
	 * Both booleans are passed as true and false, unlike the invalid download in the first test,
	 * which passes false first.
	 */
	private static BCIOrganismInfo download(String code, String shortName, OrganismSourceEnum origin) {
		return new BCIOrganismInfo(code, shortName, true, false, origin);
	}

	private static IsolateInfo isolate(OrganismSourceEnum origin, String orgCode, BCIOrganismInfo... downloads) {
		// Only L1, an organism built from the code (Org plus the code as its name, the code in the
		// other three fields) and the value 1 are set; the other arguments are null, zero, false
		// or empty.
		IsolateInfo info = new IsolateInfo(null, "L1", null, null, 0f, new OrganismInfo(null, "Org " + orgCode, orgCode, orgCode, orgCode),
				null, 1, null, null, null, "", null, null, null, false);
		// unselectedOrg reads the origin back for the OrgOrigin attribute, so it must not be null.
		info.setOrgOrigin(origin);
		List<BCIOrganismInfo> list = new ArrayList<BCIOrganismInfo>();
		for (BCIOrganismInfo d : downloads) {
			list.add(d);
		}
		info.setBciOrganismInfo(list);
		return info;
	}

	/** The UnSelectedOrg element of the lab report made from the isolate's report data. */
	private static Element unselectedOrg(IsolateInfo info) throws Exception {
		// The IsolateInfo skeleton holds the lab id, isolate number and origin code as attributes,
		// an AST test with status AST_TEST_NONE and empty detail and config elements.
		IsolateInfoElemBuilder builder = new IsolateInfoElemBuilder();
		Element isolateInfo = DocumentHelper.createElement("IsolateInfo");
		isolateInfo.addAttribute("labIDNum", "L1").addAttribute("isolateNum", "1").addAttribute("OrgOrigin", info.getOrgOrigin().getCode());
		Element ast = isolateInfo.addElement("AstTestInfo").addAttribute("testStatusInfo", ASTTestAnalysisMessageEnum.AST_TEST_NONE.getCode());
		ast.addElement("AstDetailedInfo").addElement("GeneralCardInfo");
		isolateInfo.addElement("ConfigInfo");
		// When the isolate's only download is its selected organism, the last test expects no
		// UnSelectedOrg at all.
		if (builder.shouldShowDownloadOrganism(info)) {
			isolateInfo.add(builder.buildDownloadedOrganismElem(info));
		}
		Element root = DocumentHelper.createElement("ReportData");
		root.addElement("CustomerInfo");
		root.add(isolateInfo);

		// The transformer reads the ReportData XML from the extraction results of its params and
		// returns new params whose data is the transformed XML. That XML is parsed here to reach
		// Isolate/UnSelectedOrg, and element returns null when UnSelectedOrg is absent.
		LabReportParamsTransformer transformer = new LabReportParamsTransformer(new LabReportRenderer());
		transformer.setRendererParams(new DefaultRendererParams(new DefaultExtractionResults(root.asXML()), null, null));
		String xml = (String) transformer.transformReportParams().getExtractionResult().getData();
		return DocumentHelper.parseText(xml).getRootElement().element("Isolate").element("UnSelectedOrg");
	}

	@Test
	public void labReportShowsTheDownloadedOrganismsTheBuilderWrites() throws Exception {
		// a download not valid for the card is left out
		BCIOrganismInfo invalid = new BCIOrganismInfo("saur", "S.aur", false, false, OrganismSourceEnum.BCI);
		Element unselected = unselectedOrg(isolate(OrganismSourceEnum.ID, "ecoli",
				download("kpne", "K.pne", OrganismSourceEnum.BCI), invalid, download("paer", "P.aer", OrganismSourceEnum.BCI)));
		// Short names are joined with a comma and a space in download order, and the single source
		// is named once.
		assertEquals("K.pne, P.aer", unselected.attributeValue("downloadOrg"));
		assertEquals(OrganismSourceEnum.BCI.toString(), unselected.attributeValue("downloadSrc"));
	}

	@Test
	public void oneSourcePerOrgOriginElement() throws Exception {
		Element unselected = unselectedOrg(isolate(OrganismSourceEnum.ID, "ecoli",
				download("kpne", "K.pne", OrganismSourceEnum.BCI), download("paer", "P.aer", OrganismSourceEnum.HL7)));
		String orgs = unselected.attributeValue("downloadOrg");
		String srcs = unselected.attributeValue("downloadSrc");
		// The builder groups per source in a HashMap: both sources are there, in either order.
		assertEquals(orgs.startsWith("K.pne") ? "K.pne, P.aer" : "P.aer, K.pne", orgs);
		assertEquals(orgs.startsWith("K.pne") ? OrganismSourceEnum.BCI + ", " + OrganismSourceEnum.HL7
				: OrganismSourceEnum.HL7 + ", " + OrganismSourceEnum.BCI, srcs);
	}

	@Test
	public void downloadThatIsTheSelectedOrganismIsLeftOut() throws Exception {
		// The isolate's organism came from this very download: nothing to show.
		assertNull(unselectedOrg(isolate(OrganismSourceEnum.BCI, "kpne", download("kpne", "K.pne", OrganismSourceEnum.BCI))));
		// Two downloads, one of them selected: the other one is shown.
		Element unselected = unselectedOrg(isolate(OrganismSourceEnum.BCI, "kpne",
				download("kpne", "K.pne", OrganismSourceEnum.BCI), download("paer", "P.aer", OrganismSourceEnum.BCI)));
		// Only P.aer remains once the selected kpne download is dropped.
		assertEquals("P.aer", unselected.attributeValue("downloadOrg"));
	}
}
