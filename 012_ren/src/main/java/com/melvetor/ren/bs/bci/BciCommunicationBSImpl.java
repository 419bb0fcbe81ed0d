/*
 * Queues data-update messages for the BCI link that sends data to OBSERVA; nothing is transmitted
 * here. syncWithObserva looks up that link and saves upload messages in a fixed order: antibiotic
 * families, the organism translation tree, alternate organism labels, then coded comments. An
 * application audit entry follows. Each message is stored as an UPLOAD BciMessage under the link's
 * name through bciMessageDA. If no link exists, the method only logs.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.drug.DrugFamilyTreeInfo;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabelDA;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciMessage;
import com.melvetor.ren.domain.bci.BciMessageDA;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.codedcomment.CodedCommentDA;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.List;

public class BciCommunicationBSImpl implements BciCommunicationBS {

    private static final CommonLogger logger = new CommonLogger(BciCommunicationBSImpl.class);

    private BciConfigBS bciConfigBS;

    private RenSessionAuditBS auditBS;

    /**
     * Unlike the other collaborators, this field starts with a default instance, and the setter
     * can replace it.
     */
    private BciMessageDA bciMessageDA = new BciMessageDAImpl();

    private RenSessionAuditRetrievalBS sessionAuditRetrievalBS;

    private AlternateOrganismLabelDA alternateOrganismLabelDA;

    private BciCodedCommentMarshaller codedCommentMarshaller;

    private CodedCommentDA codedCommentDA;

    private AlarmBS alarmBS;

    @Override
    public void syncWithObserva(List<DrugFamilyTreeInfo> drugFamilies) throws DSInternalException {
        // Only audit exceptions are caught here and translated to DSInternalException; other
        // exceptions raised while building or saving messages propagate unchanged.
        try {
            BciConfiguration observaLink = bciConfigBS.getObservaSyncLink();
            if (observaLink != null) {
                saveAntibioticFamilyMessage(drugFamilies, observaLink);
                saveOrganismTreeMessage(observaLink);
                saveAOLMessage(observaLink);
                saveCodedCommentMessage(observaLink);
                // The audit entry is written only after all four message steps have returned
                // without throwing.
                auditBS.addApplicationEntry(ApplicationEventEnum.SEND_TO_OBSERVA);
            } else {
                logger.severe("Sync with OBSERVA failed because no bci link could be found that sends data to OBSERVA.");
            }
        } catch (RenSessionAuditBSException e) {
            throw new DSInternalException("Failed to audit the request to send a data update to OBSERVA",e);
        }
    }

    /**
     * A message is saved even when there are no coded comments, because the marshaller still emits
     * the message-type field and the end marker around zero entries.
     */
    private void saveCodedCommentMessage(BciConfiguration observaLink) {
        final List<CodedComment> comments = codedCommentDA.getAll();
        final String commentMessage = codedCommentMarshaller.marshall(comments);
        saveUploadMessage(observaLink, commentMessage);
    }

	/**
	 * A null marshal result is logged and skips only this message; the label and comment steps
	 * still run.
	 */
	private void saveOrganismTreeMessage(BciConfiguration observaLink) {
        BciOrganismTranslationMarshaller marshaller = new BciOrganismTranslationMarshaller();
        String message = marshaller.marshal(observaLink.getBciOrganismTranslationConfigurations());

        if (message != null) {
            saveUploadMessage(observaLink, message);
        } else {
            logger.severe("Sync with OBSERVA failed because no valid message was produced.");
        }
    }

    /**
     * Skipped entirely when the label DA is unset or holds no labels. The message is saved first,
     * and an alarm listing the codes that have no name is raised afterwards without blocking the
     * save.
     */
    private void saveAOLMessage(BciConfiguration observaLink) {
        if (alternateOrganismLabelDA != null) {
            List<AlternateOrganismLabel> list = alternateOrganismLabelDA.getAll();
            if (!list.isEmpty()) {
                AlternateOrganismLabelMarshaller marshaller = new AlternateOrganismLabelMarshaller();
                saveUploadMessage(observaLink, marshaller.marshall(list));
                if (!marshaller.getCodesWithMissingNames().isEmpty()) {
                    SystemMessage sm = new SystemMessage(RenSystemMessageCode.AOL_AUTOSYNC_NAME_IS_MISSING, new Serializable[]{marshaller.getCodesWithMissingNames()});
                    alarmBS.addSystemAlarm(sm);
                }
            }
        }
    }

    /**
     * The marshaller receives both the families and the link; a null result is logged and no
     * antibiotic message is saved.
     */
    private void saveAntibioticFamilyMessage(List<DrugFamilyTreeInfo> drugFamilies, BciConfiguration observaLink) throws RenSessionAuditBSException {
        AntibioticMessageMarshaller marshaller = new AntibioticMessageMarshaller();
        String message = marshaller.marshal(drugFamilies, observaLink);

        if (message != null) {
            saveUploadMessage(observaLink, message);
        } else {
            logger.severe("Sync with OBSERVA failed because no valid message was produced.");
        }

    }

    /**
     * Each call saves a new message record, so calling syncWithObserva twice queues every message
     * twice.
     */
    private void saveUploadMessage(BciConfiguration observaLink, String message) {
        BciMessage syncMessage = new BciMessage(observaLink.getBciLinkName(), BciDirectionalityEnum.UPLOAD, message);

        bciMessageDA.save(syncMessage);
    }

    public void setBciConfigBS(BciConfigBS newBciConfigBS) {
        bciConfigBS = newBciConfigBS;
    }

    public void setBciMessageDA(BciMessageDA newBciMessageDA) {
        bciMessageDA = newBciMessageDA;
    }

    public void setAuditBS(RenSessionAuditBS newAuditBS) {
        auditBS = newAuditBS;
    }

    public void setSessionAuditRetrievalBS(RenSessionAuditRetrievalBS sessionAuditRetrievalBS) {
        this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
    }

    public void setCodedCommentMarshaller(BciCodedCommentMarshaller codedCommentMarshaller) {
        this.codedCommentMarshaller = codedCommentMarshaller;
    }

    public void setCodedCommentDA(CodedCommentDA codedCommentDA) {
        this.codedCommentDA = codedCommentDA;
    }

    public void setAlternateOrganismLabelDA(AlternateOrganismLabelDA alternateOrganismLabelDA) {
        this.alternateOrganismLabelDA = alternateOrganismLabelDA;
    }

    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }
}
