/*
 * Base for marshallers that turn a value of type T into an XML string through marshal, plus
 * helpers that build shared message XT objects from code/text pairs. Most helpers return null when
 * their inputs are empty, so callers can assign optional elements directly without extra checks.
 * The wrapper builders (persons, operators) reuse the single-item builders and add no empty
 * container when the item is null. createQueryRequest builds a standalone query request carrying a
 * test order and, optionally, a specimen.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.FunctionalUnitXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.OperatorXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.OperatorsXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonsXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaXmlHelper;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractHlsMarshaller<T> extends AbstractFmlaXmlHelper {
	
	protected static final String SERVER_STATUS_KEY = "status";
	protected static final String ALARM_TYPE_TEXT = "Vitek 2 Alarm";
	
	//---------------------------------------------------------
	// xml marshalling
	//---------------------------------------------------------


	public abstract String marshal(T data) throws JAXBException;
		
	//---------------------------------------------------------
	// xt objects creation
	//---------------------------------------------------------

	protected CodeNameXT createCodeName(String code, String text) {
		// Both values go through the inherited defaultStringToNull, but only the code decides
		// whether an object is built, so a name without a code is dropped.
		String codeToSend = defaultStringToNull(code);
		String textToSend = defaultStringToNull(text);
	
		if (codeToSend == null) {
			return null;
		} else {
			CodeNameXT codeName = new CodeNameXT();
			codeName.setCode(codeToSend);
			codeName.setName(textToSend);
			return codeName;
		}
	}

	protected CommentXT createComment(String code, String text) {
		// Uses "P" as the default source.
		return createComment(code, text, "P");
	}

	protected CommentXT createComment(String code, String text, String source) {
		CommentXT comment = null;
		// A comment is built when either code or text is non-empty, and its type is always "G".
		if (StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(text)) {
			comment = new CommentXT();
			comment.setCode(defaultStringToNull(code));
			comment.setText(defaultStringToNull(text));
			comment.setSource(source);
			comment.setType("G");
		}
		return comment;
	}

	protected PersonXT createPerson(String code, String text) {
		PersonXT person = null;
		// The code becomes the identifier and the text becomes the last name; either one alone is
		// enough to build a person.
		if (StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(text)) {
			person = new PersonXT();
			person.setIdentifier(defaultStringToNull(code));
			person.setLastName(defaultStringToNull(text));
		}
		return person;
	}

	protected PersonsXT createPersons(String code, String text) {
		PersonsXT persons = null;
		// Returns null rather than an empty list when no person could be built.
		PersonXT person = createPerson(code, text);
		if (person != null) {
			persons = new PersonsXT();
			persons.getPerson().add(person);
		}
		return persons;
	}

	protected FunctionalUnitXT createFunctionalUnit(String locationCode, String locationText) {
		FunctionalUnitXT functionalUnit = null;
		// Only the location code is tested, so a location name without a code yields null.
		if (StringUtils.isNotEmpty(locationCode)) {
			functionalUnit = new FunctionalUnitXT();
			functionalUnit.setCode(defaultStringToNull(locationCode));
			functionalUnit.setName(defaultStringToNull(locationText));
		}
		return functionalUnit;
	}
	
	protected OperatorXT createOperator(String code, String text){
		OperatorXT operator = null;
		PersonXT person = createPerson(code, text);
		if (person != null) {
			operator = new OperatorXT();
			operator.setPerson(person);
			// Every operator built here gets the fixed activity "Card Setup".
			operator.setActivity("Card Setup");
		}
		return operator;
	}
	
	protected OperatorsXT createOperators(String code, String text){
		OperatorsXT operators= null;
		OperatorXT operator = createOperator(code, text);
		if(operator != null) {
			operators = new OperatorsXT();
			operators.getOperator().add(operator);
		}
		return operators;
	}
	
	/**
	 * The test order is always present, with queryType as its action code and "VITEK" as the
	 * instrument. A specimen is added only for a non-empty specimenId, and the isolate number only
	 * inside that specimen.
	 */
	public FmlaitAnyAnyRequestXT createQueryRequest(String queryType, String specimenId, String isolateNumber) {

		// Test order
		CodeNameXT codeName = new CodeNameXT();
		codeName.setCode(queryType);
		TestOrderXT testOrder = new TestOrderXT();
		testOrder.setActionCode(codeName);
		testOrder.setInstrumentID("VITEK");

		FmlaitAnyAnyRequestXT genericRequest = new FmlaitAnyAnyRequestXT();
		genericRequest.setTestOrder(testOrder);

		if (StringUtils.isNotEmpty(specimenId)) {
			// Writes to standard output, not to the logger.
			System.out.println("specimenId is " + specimenId);
			SpecimenXT specimen = new SpecimenXT();
			specimen.setSpecimenID(specimenId);

			if(StringUtils.isNotEmpty(isolateNumber))  {
				specimen.setIsolateNumber(isolateNumber);
			}

			genericRequest.setSpecimen(specimen);
		}
		
		return genericRequest;
	}

}
