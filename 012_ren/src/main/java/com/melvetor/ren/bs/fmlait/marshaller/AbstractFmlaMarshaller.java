package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v0.shared.PropertiesXT;
import com.melvetor.fmlait.connectivity.message.v0.shared.PropertyXT;
import com.melvetor.fmlait.connectivity.message.v1.info.InfoStatusXT;
import com.melvetor.fmlait.connectivity.message.v1.module.ModuleXT;
import com.melvetor.fmlait.connectivity.message.v1.module.StationXT;
import com.melvetor.fmlait.connectivity.message.v1.module.SubModulesXT;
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
import com.melvetor.ren.domain.instrument.Instrument;

import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for FMLAIT marshallers.
 */
public abstract class AbstractFmlaMarshaller<T> extends AbstractFmlaXmlHelper {

    /**
     * the key value of server status info.
     */
    public static final String SERVER_STATUS_KEY = "status";

    /**
     * the alarm type text vitek2.
     */
    protected static final String ALARM_TYPE_TEXT = "Vitek 2 Alarm";

    /**
     * The Constant VITEK2_REMOTE_WEB_GUI_URL.
     */
    public static final String VITEK2_REMOTE_WEB_GUI_URL = "VITEK2-REMOTE-WEB-GUI-URL";


    /**
     * Marshal the data structure into xml text.
     * 
     * @param data
     *            the data to be marshaled
     * @return the marshaled string
     * @throws JAXBException
     *             if marshalling fails
     */
    public abstract String marshal(T data) throws JAXBException;

    /**
     * Create a CodeNameXT from a code and a text.
     * 
     * @param code
     *            The correct value for the code
     * @param text
     *            The correct value for the text
     * @return the created CodeNameXT, or null if the code is empty
     */
    protected CodeNameXT createCodeName(String code, String text) {
        // Delegates with no uri, so every code name built this way carries a null uri.
        return createCodeName(code, text, null);
    }

    /**
     * Create a CodeNameXT from a code, a text and a uri.
     * 
     * @param code
     *            The correct value for the code
     * @param text
     *            The correct value for the text
     * @param uri
     *            The correct value for the uri
     * @return the created CodeNameXT, or null if the code is empty
     */
    protected CodeNameXT createCodeName(String code, String text, String uri) {
        // Code and text go through defaultStringToNull before the check, so the null test below
        // applies to the normalised code.
        String codeToSend = defaultStringToNull(code);
        String textToSend = defaultStringToNull(text);
        // A text with no code never produces a code name; the text is dropped along with it.
        if (codeToSend == null) {
            return null; // if code is empty, then code/name must both be empty. Always.
        }
        CodeNameXT codeName = new CodeNameXT();
        codeName.setCode(codeToSend);
        codeName.setName(textToSend);
        codeName.setUri(uri);
        return codeName;
    }

    /**
     * Creates a general comment with source "P".
     */
    protected CommentXT createComment(String code, String text) {

        // Every comment built through this overload has source "P"; use the three-argument form
        // for any other source.
        return createComment(code, text, "P");

    }

    /**
     * Creates a general comment, or null if both code and text are empty.
     */
    protected CommentXT createComment(String code, String text, String source) {

        CommentXT comment = null;
        // Either a code or a text is enough, so a text-only comment is kept with a null code,
        // unlike createCodeName.
        if (StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(text)) {
            comment = new CommentXT();
            comment.setCode(defaultStringToNull(code));
            comment.setText(defaultStringToNull(text));
            comment.setSource(source);
            // The type is always "G", whatever the source.
            comment.setType("G");
        }

        return comment;

    }

    /**
     * Creates the PersonXT.
     * 
     * @param code
     *            the code
     * @param firstName
     *            the first name
     * @param lastName
     *            the last name
     * @return the person xt
     */
    protected PersonXT createPerson(String code, String firstName, String lastName) {

        PersonXT person = null;
        if (StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(firstName) || StringUtils.isNotEmpty(lastName)) {
            person = new PersonXT();
            person.setIdentifier(defaultStringToNull(code));
            person.setFirstName(defaultStringToNull(firstName));
            person.setLastName(defaultStringToNull(lastName));
        }

        return person;

    }

    /**
     * Creates a person with the text as last name, or null if both are empty.
     */
    protected PersonXT createPerson(String code, String text) {

        PersonXT person = null;
        // Either a code or a text is enough to create the person; whichever one is missing is left
        // null.
        if (StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(text)) {
            person = new PersonXT();
            person.setIdentifier(defaultStringToNull(code));
            person.setLastName(defaultStringToNull(text));
        }

        return person;

    }

    /**
     * Wraps a single person into a PersonsXT, or null if no person is created.
     */
    protected PersonsXT createPersons(String code, String text) {

        PersonsXT persons = null;

        // Emptiness is decided by createPerson, so this never returns an empty wrapper.
        PersonXT person = this.createPerson(code, text);
        if (person != null) {
            persons = new PersonsXT();
            persons.getPerson().add(person);
        }

        return persons;

    }

    /**
     * Creates the FunctionalUnitXT.
     * 
     * @param locationCode
     *            the code
     * @param locationText
     *            the text
     * @return the functional unit xt
     */
    protected FunctionalUnitXT createFunctionalUnit(String locationCode, String locationText) {

        FunctionalUnitXT functionalUnit = null;
        // Only the location code decides creation; a text with no code yields null, as in
        // createCodeName.
        if (StringUtils.isNotEmpty(locationCode)) {
            functionalUnit = new FunctionalUnitXT();
            functionalUnit.setCode(defaultStringToNull(locationCode));
            functionalUnit.setName(defaultStringToNull(locationText));
        }

        return functionalUnit;
    }

    /**
     * Creates the OperatorXT.
     * 
     * @param code
     *            the code
     * @param text
     *            the text
     * @return the operator xt
     */
    protected OperatorXT createOperator(String code, String text) {

        OperatorXT operator = null;

        PersonXT person = this.createPerson(code, text);
        if (person != null) {
            operator = new OperatorXT();
            operator.setPerson(person);
            // Every operator built here gets the fixed activity "Card Setup".
            operator.setActivity("Card Setup");
        }

        return operator;
    }

    /**
     * Wraps a single operator into an OperatorsXT, or null if no operator is created.
     */
    protected OperatorsXT createOperators(String code, String text) {

        OperatorsXT operators = null;

        // Emptiness is decided through createOperator, so this never returns an empty wrapper.
        OperatorXT operator = this.createOperator(code, text);
        if (operator != null) {
            operators = new OperatorsXT();
            operators.getOperator().add(operator);
        }

        return operators;
    }


    /**
     * Builds the module description: the computer name as identifier, an optional station, one
     * sub-module per instrument and the remote web GUI URL property.
     */
    protected ModuleXT createModule(ModuleIdentifierInfo moduleIdentifierInfo) {
        ModuleXT module = new ModuleXT();
        module.setIdentifier(moduleIdentifierInfo.getComputerName());

        // A station is only attached when the application identifier is non-empty; otherwise the
        // module gets a null station.
        StationXT station = null;
        if (!StringUtils.isEmpty(moduleIdentifierInfo.getApplicationIdentifier())) {
            station = new StationXT();
            station.setIdentifier(moduleIdentifierInfo.getApplicationIdentifier());
        }
        module.setStation(station);
        module.setName(defaultStringToNull(moduleIdentifierInfo.getFacilityName()));
        module.setLocation(defaultStringToNull(moduleIdentifierInfo.getComputerLocation()));
        module.setModuleType(defaultStringToNull(moduleIdentifierInfo.getModuleType()));
        module.setModuleVersion(moduleIdentifierInfo.getModuleVersion());

        List<Instrument> instruments = moduleIdentifierInfo.getInstruments();
        // A null or empty instrument list leaves sub-modules unset rather than sending an empty
        // container.
        if (instruments != null && instruments.size() > 0) {
            SubModulesXT subModules = new SubModulesXT();
            for (Instrument instrument : instruments) {
                ModuleXT subModule = new ModuleXT();
                subModule.setIdentifier(String.valueOf(instrument.getId()));
                subModule.setSerialNumber(instrument.getSerialNumber());
                subModule.setModuleVersion(instrument.getFirmwareVersion());
                subModule.setModuleType(instrument.getClassification().getType().getCode());
                subModules.getModule().add(subModule);
            }
            module.setSubModules(subModules);
        }

        // The remote web GUI URL property is always added, even when the URL is null, so the
        // properties list always has one entry.
        PropertiesXT properties = new PropertiesXT();
        module.setProperties(properties);
        PropertyXT property = new PropertyXT();
        property.setKey(VITEK2_REMOTE_WEB_GUI_URL);
        property.setValue(moduleIdentifierInfo.getRemoteWebGuiUrl());
        properties.getProperty().add(property);

        return module;
    }

    /**
     * The status is sent as a single key/value property alongside the module, for example
     * SERVER_STATUS_KEY with a status text.
     */
    protected InfoStatusXT createInfoStatus(String statusPropertyKey, String statusPropertyValue, ModuleIdentifierInfo moduleIdentifierInfo) {
        InfoStatusXT infoStatus = new InfoStatusXT();
        infoStatus.setModule(this.createModule(moduleIdentifierInfo));
        PropertiesXT properties = new PropertiesXT();
        PropertyXT property = new PropertyXT();
        property.setKey(statusPropertyKey);
        property.setValue(statusPropertyValue);
        properties.getProperty().add(property);
        infoStatus.setStatus(properties);
        return infoStatus;
    }

    
    /**
     * The query type travels as the action code of the test order, and the instrument id is always
     * "VITEK".
     */
    public FmlaitAnyAnyRequestXT createQueryRequest(String queryType, String specimenId, String isolateNumber) {

        // Unlike createCodeName, the code is set as given, so an empty or null query type still
        // yields a code name.
        CodeNameXT codeName = new CodeNameXT();
        codeName.setCode(queryType);

        TestOrderXT testOrder = new TestOrderXT();
        testOrder.setActionCode(codeName);
        testOrder.setInstrumentID("VITEK");

        FmlaitAnyAnyRequestXT genericRequest = new FmlaitAnyAnyRequestXT();
        genericRequest.setTestOrder(testOrder);

        SpecimenXT specimen = new SpecimenXT();
        specimen.setSpecimenID(specimenId);
        specimen.setIsolateNumber(isolateNumber);

        genericRequest.setSpecimen(specimen);

        return genericRequest;
    }
}
