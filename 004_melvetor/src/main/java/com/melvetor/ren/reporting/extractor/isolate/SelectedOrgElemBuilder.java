/*
 * Builds the SelectedOrg report element describing the organism chosen for an isolate and the
 * technicians who set up its tests. Technicians from the ID test and every AST test are gathered
 * into a map keyed by user id through addTechToMap, which drops empty ids and keeps the first name
 * seen per id. Organism name, code, entering user and time come from the isolate's organism
 * fields, each defaulting to the empty string.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.common.enums.isolate.ASTOrganismMessageEnum;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SelectedOrgElemBuilder extends AbstractResultElemBuilder {
 
	  private static final long serialVersionUID = 1L;
	  
	  /** Creates: 
	   *	SelectedOrg
	   */
	  public Element[] buildElements(IsolateInfo oIsolateInfo) throws SystemException {
		  Element oSelectedOrgElem = DocumentHelper.createElement("SelectedOrg");
		  String orgFullName = "";
		  String orgCode = "";
		  String userName = "";
		  String technicians = "";
		  String timeEntered = "";
		  // astOrgMessage is always the "none" message code in this builder.
		  String organismMessageEnumCode = ASTOrganismMessageEnum.ORG_MESSAGE_NONE.getCode();
		  // A HashMap merges duplicate ids, and its key order sets the order of setupTechnicians,
		  // which is unspecified.
		  Map<String, String> techs = new HashMap<String, String>();
		  if (oIsolateInfo.getIdTest() != null) {
			  addTechToMap(techs, oIsolateInfo.getIdTest().getTechUserId(), oIsolateInfo.getIdTest().getTechName());
		  }
		  if (oIsolateInfo.getAstTests() != null) {
			  for (ASTTestInfo info : oIsolateInfo.getAstTests()) {
				  addTechToMap(techs, info.getTechUserId(), info.getTechName());
			  }
		  }
		  OrganismInfo orgInfo = oIsolateInfo.getIsolateOrganism();
		  if (orgInfo != null) {
			  // The alternate label is appended directly to the organism name with no separator.
			  orgFullName = orgInfo.getOrganismName() + oIsolateInfo.getAlternateOrganismLabel();
			  orgCode = orgInfo.getOrgCode();
			  String orgSource = oIsolateInfo.getOrganismSource();
			  // Entering user and time are filled only when an organism source is present; that
			  // source string is reported as techName.
			  if (orgSource != null) {
				  userName = orgSource;
				  timeEntered = getDateString(oIsolateInfo.getOrganismUpdateTime());
			  }
		  }
		  oSelectedOrgElem.addAttribute("orgFullName", orgFullName);
		  oSelectedOrgElem.addAttribute("orgCode", orgCode);
		  oSelectedOrgElem.addAttribute("astOrgMessage", organismMessageEnumCode);
		  
		  oSelectedOrgElem.addAttribute("techName", userName);
		  oSelectedOrgElem.addAttribute("timeEntered", timeEntered);
		  // Example: ids t1 with name "A" and t2 with an empty name give "A(t1), ???(t2)" in map
		  // order.
		  for(String id: techs.keySet()) {
			  if (!technicians.isEmpty()) {
				  technicians += ", ";
			  }
			  technicians += techs.get(id) + "(" + id + ")";
		  }
		  oSelectedOrgElem.addAttribute("setupTechnicians", technicians);
		  return new Element[] { oSelectedOrgElem };
	  }
	  /**
	   * An empty id is ignored, an empty name is stored as "???", and an id already present is not
	   * overwritten, so the ID test's name wins over the AST tests' for the same id.
	   */
	  private void addTechToMap(Map<String, String> techs, String id, String name) {
		  if (StringUtil.isNotEmpty(id) && !techs.containsKey(id)) {
			  if (StringUtil.isEmpty(name)) {
				  name = "???";
			  }
			  techs.put(id, name);
		  }
	  }
}
