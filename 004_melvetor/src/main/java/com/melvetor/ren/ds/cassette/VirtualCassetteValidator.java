/*
 * Checks a virtual cassette before it is used and reports the first problem found, or the
 * instruments that cannot take its cards. validate runs a fixed chain of checks: cassette id,
 * bench, empty cassette, isolate completeness, McFarland values, and then instrument support,
 * which reads card definitions and instrument support data through the injected data services.
 * When some instruments are unsupported, an entry is written to the session audit. All four
 * collaborators are set through setters and must be in place before validate is called.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.VirtualCassetteValidationInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.common.value.isolate.IsolateDefinitionUtility;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.ds.instrument.InstrumentLocalDS;
import com.melvetor.ren.ds.settings.SettingsDS;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.List;

/**
 * Validates virtual cassette.
 * 
 */
public class VirtualCassetteValidator {

    /**
     * Shared message constants, returned as-is whenever their check fails; only the blank-cassette
     * message is built fresh on each call.
     */
    private static final SystemMessage CASSETTE_NOT_COMPLETE_MESSAGE = new SystemMessage("not all cards belong to isolate.",
            RenSystemMessageCode.CASSETTE_ISOLATE_NOT_COMPLETE_WITH_QC);
    private static final SystemMessage NO_BENCH_MESSAGE = new SystemMessage("no bench info for the cassette.", RenSystemMessageCode.NO_BENCH);
    private static final SystemMessage NO_CASSETTE_ID_MESSAGE = new SystemMessage("no cassette id for the cassette.", RenSystemMessageCode.NO_CASSETTE_ID);
    private static final SystemMessage INVALID_MCFARLAND_MESSAGE = new SystemMessage("One or more McFarland values are invalid.", RenSystemMessageCode.INVALID_MCFARLAND_MULTIPLE);

    private IsolateDefinitionUtility isolateUtility;
    private SettingsDS settingsDS;
    private InstrumentLocalDS instrumentDS;
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Validates a virtual cassette
     * 
     * @param benchEnabled if bench info should be validated.
     * @param cassetteInfo cassetteInfo
     * @return Virtual Cassette Validation
     * @throws DSInternalException on exception
     */
    public VirtualCassetteValidationInfo validate(boolean benchEnabled, CassetteInfo cassetteInfo) throws DSInternalException {
        // Checks run in a fixed order and stop at the first failure, so the result carries at most
        // one error message. Unsupported instruments are only computed when every earlier check
        // passes.
        CassetteSummary cassetteSummary = cassetteInfo.getCassetteSummary();
        SystemMessage errorMsg = null;
        List<InstrumentInfo> unsupportedInstruments = null;
        // Only if compact cassette
        if (cassetteSummary.getCassetteNumber() == null && cassetteSummary.getCassetteStyle().equals(CassetteStyleEnum.COMPACT_10CARD)) {
            errorMsg = NO_CASSETTE_ID_MESSAGE;
        } else if (isBenchMissing(benchEnabled, cassetteInfo)) {
            errorMsg = NO_BENCH_MESSAGE;
        } else if (hasNoCard(cassetteInfo)) {
            errorMsg = new SystemMessage(RenSystemMessageCode.CASSETTE_IS_BLANK);
        } else if (!this.isolateUtility.isIsolateInfoComplete(cassetteInfo.getIsolates())) {
            errorMsg = CASSETTE_NOT_COMPLETE_MESSAGE;
        } else if (hasInvalidMcFarland(cassetteInfo)) {
            errorMsg = INVALID_MCFARLAND_MESSAGE;
        } else {
            // A lookup or audit failure is reported as the error message rather than thrown, and
            // unsupportedInstruments then stays null.
            try {
                unsupportedInstruments = this.getInstrumentSupportInfo(cassetteInfo).getNotOk();
            } catch (DSInternalException d) {               
                errorMsg = d.getSystemMessage();
            }            
        }       
        return new VirtualCassetteValidationInfo(errorMsg, unsupportedInstruments);
    }

    /**
     * Checks if bench exists
     * 
     * @param benchEnabled true if needs to check bench.
     * @param cassetteInfo cassetteInfo
     * @return true if the bench is set to null.
     */
    protected boolean isBenchMissing(boolean benchEnabled, CassetteInfo cassetteInfo) {
        // A name made only of spaces, such as "  ", trims to length 0 and counts as missing. When
        // benchEnabled is false the result is always false.
        return benchEnabled && (cassetteInfo.getBenchInfo() == null || cassetteInfo.getBenchInfo().getName() == null
                || cassetteInfo.getBenchInfo().getName().trim().length() == 0);
    }

    /**
     * hasNoCard
     * 
     * @param cassetteInfo cassetteInfo
     * @return true if no card info for the cassette is available
     */
    private boolean hasNoCard(CassetteInfo cassetteInfo) {
        BaseIsolateDefinition[] isolates = cassetteInfo.getIsolates();
        return isolates == null || isolates.length == 0;
    }

    /**
     * Checks if cassette has any invalid McFarland values.
     * 
     * @param cassetteInfo cassetteInfo
     * @return true if at least one isolate has an invalid McFarland value
     */
    private boolean hasInvalidMcFarland(CassetteInfo cassetteInfo) {
        BaseIsolateDefinition[] isolates = cassetteInfo.getIsolates();
        // Isolates without a McFarland edit are skipped; the first invalid edit ends the scan.
        for (BaseIsolateDefinition bid : isolates) {
            McFarlandEdit edit = bid.getMcFarlandEdit();
            if (edit != null && ! edit.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * getInstrumentSupportInfo
     * 
     * @param cassetteInfo cassetteInfo
     * @return InstrumentSupportInfo
     * @throws DSInternalException on read or audit failure
     */
    protected InstrumentSupportInfo getInstrumentSupportInfo(CassetteInfo cassetteInfo) throws DSInternalException {
        // If no AST test carries a card of physical code CARD_104, this empty instance is returned
        // as it is.
        InstrumentSupportInfo support = new InstrumentSupportInfo();
        BaseIsolateDefinition[] isolates = cassetteInfo.getIsolates();
        // Tests without a barcode, or with a null barcode value, are skipped without a lookup.
        for (BaseIsolateDefinition isolate : isolates) {
            TestInfo[] tests = isolate.getASTTests();
            for (TestInfo testInfo : tests) {
                BarcodeInfo barcodeInfo = testInfo.getBarcode();
                if (barcodeInfo != null && barcodeInfo.getBarcode() != null) {
                    try {
                        CardDefinitionInfo cardDef = this.settingsDS.getCardDefinitionInfo(barcodeInfo.getBarcode());
                        String cardPhysical = cardDef.getCardPhysicalCode();

                        // Cards of any other physical code are skipped, and the scan moves on to
                        // the next test.
                        if (!WellMapSizeEnum.CARD_104.name().equals(cardPhysical)) {
                            continue;
                        }
                        // If we get here, cards of physical 104 have been detected. No need to check more.
                        support = this.instrumentDS.getCardPhysicalSupportInfo();
                        if (!support.allInstrumentsOk()) {
                            this.auditUnsupportedInstrument(support);
                        }
                        return support;
                    } catch (ReadDSException e) {
                        // The read failure's system message is kept when it has one, so validate
                        // can report it as the error message.
                        SystemMessage systemMessage = e.getSystemMessage();
                        if (systemMessage != null) {
                            throw new DSInternalException(systemMessage, e);
                        } else {
                            throw new DSInternalException(e);
                        }
                    } catch (RenSessionAuditBSException e) {
                        // An audit failure is also wrapped, so a failed audit write makes validate
                        // report an error instead of the support result.
                        throw new DSInternalException(e);
                    }
                }
            }
        }
        return support;
    }

    private void auditUnsupportedInstrument(InstrumentSupportInfo supportInfo) throws RenSessionAuditBSException {
        // Unsupported instruments are joined with ", " and passed as the message parameter.
        String instrList = supportInfo.formatUnsupportedInstruments(", ");
        SystemMessage message = new SystemMessage(RenSystemMessageCode.UNSUPPORTED_INSTRUMENTS_AUDIT_LABEL, new Serializable[] {instrList});
        // Translation runs before getLocalizedText is read, so the audit entry receives the
        // localized text.
        TranslatorFactory.getInstance().getTranslator().translate(this, "message", message);
        this.sessionAuditBS.addApplicationEntry(ApplicationEventEnum.INSTRUMENT_UNSUPPORTED_VIRTUAL_CASSETTE, null, null, message.getLocalizedText());
    }

    /**
     * The collaborator setters are the only way these fields are filled, so all four must be
     * called before validate.
     */
    public void setIsolateUtility(IsolateDefinitionUtility isolateUtility) {
        this.isolateUtility = isolateUtility;
    }

    public void setSettingsDS(SettingsDS settingsDS) {
        this.settingsDS = settingsDS;
    }

    public void setInstrumentDS(InstrumentLocalDS instrumentDS) {
        this.instrumentDS = instrumentDS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }
}
