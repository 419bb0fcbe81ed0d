/*
 * Abstract base that assembles a QC lab report as a dom4j document rooted at ReportData, adding
 * SoftwareInfo, customer header, IsolateInfo and ConfigInfo in that order. The isolate section is
 * built from QC isolate data loaded by the queried isolate's id and calls two subclass hooks,
 * buildGeneralCardInfoElement and buildResultInfoElement, while a third hook, getDTDFile, supplies
 * the doctype path. Shared helpers cover the completion-time attribute, optional comment,
 * last-modified and signature elements, and joining messages with "<br>". The general
 * configuration business service is fetched once per instance and read by several builders.
 */
package com.melvetor.ren.reporting.extractor.qclabreport;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.reporting.QCResultReportConstants;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.isolate.IsolateDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.RenConstants;
import com.melvetor.ren.reporting.extractor.AbstractXMLExtractor;
import com.melvetor.ren.reporting.extractor.isolate.LastModifiedElemBuilder;
import com.melvetor.ren.reporting.extractor.isolate.SignatureElemBuilder;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class QCLabReportExtractor extends AbstractXMLExtractor implements QCResultReportConstants {
    private static final long serialVersionUID = 1L;
    private static final CommonLogger logger = new CommonLogger(QCLabReportExtractor.class);

    /**
     * This is fetched once when the instance is created and then shared by the customer, isolate
     * and general card builders.
     */
    private GeneralConfigBS generalConfigBS = BSLookupUtil.getGeneralConfigBS();

    protected Document doExtraction(ExtractionQuery query) throws Exception {
        logger.debug("doExtraction", "building XML document from QC isolate information");

        // The query must be a ResultReportQuery, matching getQueryClass; any other type fails here
        // with a ClassCastException.
        ResultReportQuery reportQuery = (ResultReportQuery) query;
        Isolate isolate = reportQuery.getIsolate();
        Document doc = createDocument();

        // get root element and add each subelement
        Element root = doc.addElement("ReportData");
        root.add(buildSoftwareInfoElement());
        root.add(buildCustomerInfoElement());

        IsolateDS isolateDS = DSLookupUtil.getIsolateDS();
        // The isolate entity supplies only its id, and all report content comes from the QC
        // isolate info loaded with it.
        QCIsolateInfo qcIsolateInfo = isolateDS.getQCIsolateInfo(new IDHandle(isolate.getId()));
        root.add(buildIsolateInfoElement(qcIsolateInfo));
        root.add(buildConfigInfoElement());

        return doc;
    }

    protected Document createDocument() {
        Document doc = DocumentHelper.createDocument();

        // The DOCTYPE is added only in non-production runs and only when the subclass's DTD
        // resource resolves; otherwise the document has none.
        if (!RenConstants.PRODUCTION) {
            URL url = this.getClass().getResource(getDTDFile());
            if (url != null) {
                String resolvedDTDName = url.toExternalForm();

                logger.debug("createDocument", "DTD file resolved: " + resolvedDTDName);

                // The public id is left empty and the resolved resource URL is used as the system
                // id.
                doc.addDocType("ReportData", "", resolvedDTDName);
            }
        }

        return doc;
    }

    protected void addDateTimeCompletedAttribute(Element cardInfoElement, GeneralCardInfo generalCardInfo) {
        Date completedDateTime = null;

        // Only AST and ID detailed info provide a final call, so any other type leaves the time
        // null and yields an empty attribute.
        if (generalCardInfo instanceof ASTDetailedInfo) {
            completedDateTime = ((ASTDetailedInfo) generalCardInfo).getFinalCall();
        } else if (generalCardInfo instanceof IDDetailedInfo) {
            completedDateTime = ((IDDetailedInfo) generalCardInfo).getFinalCall();
        }

        if (completedDateTime != null) {
            cardInfoElement.addAttribute("dateTimeCompleted", IDateTime.localizeDTime(completedDateTime));

            // a completed time later than now is also recorded as the
            // printTimeDuringAutoPrint attribute
            Date current = Calendar.getInstance().getTime();
            if (current.before(completedDateTime)) {
                // This value is raw epoch milliseconds rather than a localized string; for
                // example, a time 1000 ms after the epoch is written as "1000".
                cardInfoElement.addAttribute("printTimeDuringAutoPrint", String.valueOf(completedDateTime.getTime()));
            }
        } else {
            cardInfoElement.addAttribute("dateTimeCompleted", "");
        }
    }

    public Element buildCustomerInfoElement() {
        // The header comes from AbstractXMLExtractor, and the system number and printing user are
        // added to it.
        Element customerElem = super.buildHeader();

        String systemNumber = generalConfigBS.getSystemNumber();
        customerElem.addAttribute("systemNumber", systemNumber);

        // printedBy records the username logged in to the current session, not the technician who
        // set up the card.
        String userId = BSLookupUtil.getSessionAuditBS().getLoggedInUsername();
        customerElem.addAttribute("printedBy", userId);

        return customerElem;
    }

    /**
     * This method builds Software Information element of report header
     */
    public Element buildSoftwareInfoElement() throws SystemException {
        // This fetches its own business service instead of using the generalConfigBS field.
        ComponentInfo root = BSLookupUtil.getGeneralConfigBS().getProductVersionData();
        String renaissanceVersion = root.getVersion();

        Element softwareElement = DocumentHelper.createElement("SoftwareInfo");
        softwareElement.addAttribute("renaissanceVersion", renaissanceVersion);

        return softwareElement;
    }

    public Element buildConfigInfoElement() throws ReadDSException, RenDSInternalException {
        ConfigInfo configInfo = DSLookupUtil.getSettingsDS().getConfigInfo();

        Element configInfoElem = DocumentHelper.createElement("ConfigInfo");

        boolean is21CFREnabled = configInfo.is21CFREnabled();
        // The flag is written as the literal strings "true" or "false".
        configInfoElem.addAttribute("is21CFREnabled", (is21CFREnabled ? "true" : "false"));

        return configInfoElem;
    }

    /**
     * This method builds Isolate Information element of report body
     *
     * @param qcIsolateInfo
     *            information related to the QC isolate
     * @return IsolateInfo element
     * @throws SystemException
     */
    protected Element buildIsolateInfoElement(QCIsolateInfo qcIsolateInfo) throws SystemException {
        logger.debug("buildIsolateInfoElement", "building XML document body from QC isolate information");

        Element isolateInfoElement = DocumentHelper.createElement("IsolateInfo");

        isolateInfoElement.addAttribute("qcRefId", qcIsolateInfo.getQcRefID());

        GeneralConfiguration generalConfiguration = generalConfigBS.getGeneralConfiguration();

        // The same McFarland flag also controls the range attributes written in
        // buildGeneralCardInfoElement.
        if (generalConfiguration.isMcFarlandEnabled()) {
            isolateInfoElement.addAttribute("mcfarland", qcIsolateInfo.getMcFarland().getFormatValue());
        }

        // Children are added in a fixed order: GeneralCardInfo, optional CardComment, optional
        // last-modified element, signatures and then ResultInfo.
        isolateInfoElement.add(buildGeneralCardInfoElement(qcIsolateInfo, generalConfiguration));

        Element cardComment = buildCardCommentElement(qcIsolateInfo);
        if (cardComment != null) {
            isolateInfoElement.add(cardComment);
        }

        Element lastModifiedElement = buildLastModifiedElement(qcIsolateInfo);
        if (lastModifiedElement != null) {
            isolateInfoElement.add(lastModifiedElement);
        }

        Element[] signatureElements = buildElectronicSignatureElements(qcIsolateInfo);
        for (int i = 0; i < signatureElements.length; i++) {
            isolateInfoElement.add(signatureElements[i]);
        }

        isolateInfoElement.add(buildResultInfoElement(qcIsolateInfo));

        // setupTechInfo is set after the children, using the setup user info's toString form.
        isolateInfoElement.addAttribute("setupTechInfo", qcIsolateInfo.getSetupTechUserInfo().toString());

        return isolateInfoElement;
    }

    protected Element buildCardCommentElement(QCIsolateInfo qcIsolateInfo) {
        // Only a null comment skips the element, so an empty comment still produces an empty
        // CardComment.
        if (qcIsolateInfo.getComment() != null) {
            Element cardCommentElement = DocumentHelper.createElement("CardComment");
            cardCommentElement.addText(qcIsolateInfo.getComment());
            return cardCommentElement;
        } else {
            return null;
        }
    }

    /**
     * This overload builds the same element from a given comment string, with the same null rule.
     */
    public Element buildCardCommentElement(String newComment) {
        if (newComment != null) {
            Element cardCommentElement = DocumentHelper.createElement("CardComment");
            cardCommentElement.addText(newComment);
            return cardCommentElement;
        } else {
            return null;
        }
    }

    protected Element buildLastModifiedElement(QCIsolateInfo qcIsolateInfo) throws SystemException {
        Element[] lastModifiedElements = new LastModifiedElemBuilder().buildElements(qcIsolateInfo.getQcIsolateHandle());

        // The builder may return several elements, but only the first is used; an empty result
        // gives no element.
        if (lastModifiedElements.length == 0) {
            return null;
        } else {
            return lastModifiedElements[0];
        }
    }

    protected Element[] buildElectronicSignatureElements(QCIsolateInfo qcIsolateInfo) throws SystemException {
        ConfigInfo configInfo = DSLookupUtil.getSettingsDS().getConfigInfo();

        // The signature elements depend on the current settings configuration as well as the QC
        // isolate handle.
        return new SignatureElemBuilder().buildElements(qcIsolateInfo.getQcIsolateHandle(), configInfo);
    }

    /**
     * Classpath path of the DTD that createDocument tries to attach in non-production runs.
     */
    protected abstract String getDTDFile();

    /**
     * This method builds General Card Information element of report body
     *
     * @param qcIsolateInfo
     *            information related to the QC isolate
     * @return GeneralCardInfo element
     * @throws SystemException
     */
    protected Element buildGeneralCardInfoElement(QCIsolateInfo qcIsolateInfo, GeneralConfiguration generalConfiguration)
            throws SystemException {
        Element cardInfoElement = DocumentHelper.createElement("GeneralCardInfo");

        cardInfoElement.addAttribute("cardType", qcIsolateInfo.getQcCardName());
        cardInfoElement.addAttribute("instrumentSerialNum", qcIsolateInfo.getInstrumentSerialNum());
        cardInfoElement.addAttribute("instrumentName", qcIsolateInfo.getInstrumentName());
        cardInfoElement.addAttribute("cardLotNumber", qcIsolateInfo.getQcLotNumber());
        cardInfoElement.addAttribute("cardBarCode", qcIsolateInfo.getBarCode());
        // The lot expiration date is localized as a date only, with no time part.
        cardInfoElement.addAttribute("expirationDate", IDateTime.localizeDate((qcIsolateInfo.getLotExpirationDate())));

        if (generalConfiguration.isMcFarlandEnabled()) {
            cardInfoElement.addAttribute("mcfarlandRangeMin", qcIsolateInfo.getMcFarland().getMinValueFormatted());
            cardInfoElement.addAttribute("mcfarlandRangeMax", qcIsolateInfo.getMcFarland().getMaxValueFormatted());
        }

        return cardInfoElement;
    }

    /**
     * Subclasses supply the whole ResultInfo element, which buildIsolateInfoElement appends last
     * among the children.
     */
    protected abstract Element buildResultInfoElement(QCIsolateInfo qcIsolateInfo) throws SystemException;

    public Class getQueryClass() {
        // Tells callers which query type doExtraction casts to.
        return ResultReportQuery.class;
    }

    protected void appendToBuffer(StringBuffer buff, String str) {
        if (!StringUtil.isEmpty(str)) {
            // The separator is added only when the buffer already has text; for example, appending
            // "A" then "B" gives "A<br>B", and strings StringUtil.isEmpty reports as empty are
            // skipped.
            buff.append((buff.toString().isEmpty() ? "" : "<br>")).append(str);
        }
    }

    protected String getMessageFromEnum(AbstractEnum msgEnum, AbstractEnum ignore) {
        String msg = "";
        // The result is the enum's toString, or an empty string when the enum is null or equals
        // the ignore value.
        if ((msgEnum != null) && !msgEnum.equals(ignore)) {
            msg = msgEnum.toString();
        }
        return msg;
    }

}
