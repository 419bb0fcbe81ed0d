/*
 * Exposes JAX-RS endpoints under the card path for working on one test (card) of an isolate. The
 * endpoints delete or eject a card, move it to another isolate or split it into a new one, edit
 * comments and the technician, and change a drug's interpretation or reporting status. Others read
 * interpretation corrections, unusual findings, MIC pattern discrepancies and offline test data.
 * Each write builds an IsolateChildIDHandle from card identifier, isolate identifier and version
 * and hands it, with the request values, to TestDS or IsolateDS. Reads pass path or query strings
 * straight to the data sources. TestDS, SettingsDS and the infection site utilities are autowired,
 * while IsolateDS arrives only through setIsolateDS.
 */
package com.melvetor.ren.rs;

import com.melvetor.common.assay.value.CardCommentChangeInfo;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.UnusualFinding;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.ds.isolate.IsolateDS;
import com.melvetor.ren.ds.settings.SettingsDS;
import com.melvetor.ren.ds.test.TestDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.rs.body.CardChangeCommentRequest;
import com.melvetor.ren.rs.body.CardChangeTechRequest;
import com.melvetor.ren.rs.body.CardRSDrugReportingRequest;
import com.melvetor.ren.rs.body.CardRSInterpretationRequest;
import com.melvetor.ren.rs.body.MoveTestRequest;

import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * REST Resource for the Card entity. A card is a test in entity relations.
 */
@Path("card")
public class CardRS {

    /**
     * Shared by all instances. Most endpoints log the incoming request or the identifiers before
     * delegating, so the log shows what was asked even when the data source call fails.
     */
    private static Logger logger = Logger.getLogger(CardRS.class.getName());

    //attributes
    @Autowired
    private TestDS testDS;
    @Autowired
    private SettingsDS settingsDS;
    /**
     * Not autowired, so it stays null until setIsolateDS runs. Both moveTest and
     * searchForCompatibleMoveTestTargets dereference it.
     */
    private IsolateDS isolateDS;

    /**
     * Used once, to turn the numeric infection site key of getInterpretationCorrection into a site
     * before the lookup.
     */
    @Autowired
    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;



    //CTOR
    /**
     * CTOR. Data sources are injected.
     */
    public CardRS() {

    }


    /**
     * Action: Destroy a test (card).
     * Input: query parameters with cardId and version.
     *
     * @queryParam isolateId the isolate identifier.
     * @queryParam cardId the card identifier to destroy.
     * @queryParam version the version of the card to destroy.
     * @return nothing.
     * @throws RenDSInternalException on datasource error.
     * @throws DeleteDSException on deleting information to the datasource error.
     * @throws UpdateDSException on updating information to the datasource error.
     */
    @DELETE
    public void destroyCard(@QueryParam("isolateId") Long isolateId,
                            @QueryParam("cardId") Long cardId,
                            @QueryParam("version") Integer version)
            throws RenDSInternalException, DeleteDSException, UpdateDSException {

        logger.info ("delete request for " + cardId);
        // The handle takes the card identifier first, then the isolate identifier, then the
        // version, and every card endpoint here follows that order. The boxed query parameters are
        // null when absent from the URL and are passed on as they are.
        this.testDS.deleteTest(new IsolateChildIDHandle(cardId, isolateId, version));
    }

    /**
     * Ejects a test.
     * @param isolateId the isolate identifier.
     * @param cardId the card identifier to eject.
     * @param version the version of the card to eject.
     * @throws RenDSInternalException on datasource error.
     * @throws DeleteDSException on deleting information to the datasource error.
     * @throws UpdateDSException on updating information to the datasource error.
     */
    @PUT
    @Path("eject")
    public void ejectCard(@QueryParam("isolateId") Long isolateId,
                          @QueryParam("cardId") Long cardId,
                          @QueryParam("version") Integer version)
            throws RenDSInternalException, DeleteDSException, UpdateDSException {

        logger.info ("eject request for " + cardId);
        // Builds the same handle as destroyCard, but calls TestDS.ejectCard instead of deleteTest.
        this.testDS.ejectCard(new IsolateChildIDHandle(cardId, isolateId, version));
    }

    /**
     * Move the test to another isolate, or create an isolate.
     * @param cardId the entity card identifier.
     * @param body the move parameters as a MoveTestRequest.
     * @throws RenDSInternalException on datasource error.
     * @throws UpdateDSException on updating information to the datasource error.
     */
    @POST
    @Path("{cardId}/move")
    public void moveTest(@PathParam("cardId") Long cardId,
                         MoveTestRequest body)
        throws RenDSInternalException,UpdateDSException{

        // The source isolate identifier and version come from the request body. Only the card
        // identifier is taken from the URL path.
        IsolateChildIDHandle testHandle = new IsolateChildIDHandle(cardId,
                body.getSrcIsolateId().getIsolateId(),
                body.getSrcIsolateId().getIsolateVersion());


        // A target isolate identifier selects a move into an existing isolate. Without one, the
        // test is split into a new isolate described by the target lab identifier and accession
        // number.
        if(body.getTargetIsolateId() != null) {
            // Wraps the McFarland value in an edit whose second argument is null, then in an
            // update, which is the form moveTest takes.
            McFarlandUpdate mcFarlandUpdate = new McFarlandUpdate(new McFarlandEdit(body.getMcFarland(), null));
            isolateDS.moveTest(testHandle,
                    body.getTargetIsolateId(),
                    body.getBenchId(),
                    body.getOrganismModifierId(),
                    mcFarlandUpdate,
                    body.getOrganismId(),
                    body.getOrgOrigin(),
                    body.getOfflineResults());
        }
        else {

            String userName = "";
            String password = "";
            // A null target number stays null rather than becoming text. Otherwise its toString
            // form is sent, so 42 becomes "42".
            String isolateNum = (body.getTargetIsolateNum()!=null) ? body.getTargetIsolateNum().toString() : null;
            // getDuplicate is a Boolean that may be null. Boolean.TRUE.equals maps both null and
            // false to false, so only an explicit true requests a duplicate.
            isolateDS.splitToUserDefinedIsolate(testHandle,
                    body.getTargetIsolateLabId(),
                    isolateNum,
                    body.getOrganismModifierId(),
                    body.getBenchId(),
                    body.getMcFarland(),
                    body.getOrganismId(),
                    body.getOrgOrigin(),
                    body.getOfflineResults(),
                    Boolean.TRUE.equals(body.getDuplicate()),
                    body.getChangeComment(), userName, password);
        }
    }

    /**
     * Search a list of compatible isolates into which the test may be moved or copied.
     * @param cardId the entity card identifier.
     * @param labId the laboratory isolate identifier matching criterion.
     * @param isolateNum the accession number of isolate matching criterion.
     * @return A list of the compatible isolates.
     * @throws ReadDSException on reading information from the datasource error.
     */
    @GET
    @Path("{cardId}/move/candidates")
    @Produces("application/json")
    public List<IsolateInfo> searchForCompatibleMoveTestTargets(@PathParam("cardId") Long cardId,
                                                  @QueryParam("labId") String labId,
                                                  @QueryParam("isolateNum") String isolateNum )
            throws ReadDSException {

        // Collects the active isolates matching the lab identifier or the accession number, before
        // the card-specific filtering below.
        List<IsolateInfo> infos = isolateDS.getActiveIsolatesByAccessionOrLabId(labId, isolateNum);

        // Any return value of this call is ignored and infos itself is returned, so incompatible
        // isolates must be removed from this same list inside the call.
        isolateDS.filterIncompatibleMoveTestTargetsFromIsolateList(infos, cardId);

        return infos;
    }

    @POST
    @Path("setComment/isolateId/{isolateId}/cardId/{cardId}/version/{version}")
    public void setComment(@PathParam("isolateId") Long isolateId,
                           @PathParam("cardId") Long cardId,
                           @PathParam("version") Integer version,
                           CardChangeCommentRequest req)
            throws RenDSInternalException,  UpdateDSException {

        logger.info("req: "+ req);
        String cardComment = req.getCardComment();
        logger.info(String.format("Updating Card Comment for Isolate ID %d, Card ID %d, and Version %d."
                        + ", cardComment: %s", isolateId, cardId, version, cardComment));
        // The limit is inclusive: an 800-character comment passes, while 801 characters raise
        // RSValidationException with the message key before anything is written.
        if (cardComment.length() > 800) {
            throw new RSValidationException("card.comment.ILLEGAL_LENGTH");
        }
        this.testDS.setComment(new IsolateChildIDHandle(cardId, isolateId, version), cardComment);
    }

    @POST
    @Path("setComments/{isolateId}/{version}")
    public void setComments(@PathParam("isolateId") Long isolateId,
                           @PathParam("version") Integer version,
                            List<CardCommentChangeInfo> req)
            throws RenDSInternalException,  UpdateDSException {
        logger.info("req: "+ req);
        logger.info(String.format("Updating Multiple Card Comments for Isolate ID %d, and Version %d.", isolateId, version));
        // Every comment is checked before the single batch call. One overlong entry therefore
        // rejects the whole list, and none of the comments are stored.
        for(CardCommentChangeInfo card : req){
            if (card.getCardComment().length() > 800) {
                throw new RSValidationException("card.comment.ILLEGAL_LENGTH");
            }
        }
        // The handle carries -1 as its card identifier, along with the real isolate identifier and
        // version. The list entries go along to TestDS unchanged.
        this.testDS.setMultipleComments(new IsolateChildIDHandle(-1L, isolateId, version), req);
    }

    @POST
    @Path("{cardId}/isolateId/{isolateId}/version/{version}/techName")
    public void setTech(@PathParam("cardId") Long cardId,
                        @PathParam("isolateId") Long isolateId,
                        @PathParam("version") Integer version,
                        CardChangeTechRequest req)
            throws RenDSInternalException,  UpdateDSException {

        logger.info("req: "+ req);
        String comment = req.getChangeComment();
        logger.info(String.format("Updating Tech Name for Isolate ID %d, Card ID %d, and Version %d." +
                " tech %s, comment: %s", isolateId, cardId, version, req.getTechUserInfo(), comment));
        this.testDS.setTechName(new IsolateChildIDHandle(cardId, isolateId, version), req.getTechUserInfo());
    }

    @POST
    @Path("changeInterpretation/isolateId/{isolateId}/cardId/{cardId}/version/{version}")
    public void changeInterpretation(@PathParam("isolateId") Long isolateId,
                                    @PathParam("cardId") Long cardId,
                                    @PathParam("version") Integer version,
                                    CardRSInterpretationRequest req)
            throws RenDSInternalException, UpdateDSException {

        logger.info("req: "+ req);
        String infectionSiteName = req.getInfectionSiteName();
        String infectionSiteKey = req.getInfectionSiteKey();
        String drugSID = req.getDrugSID();
        RenAesTherapeuticInterpretation newCall = req.getInterpretation();
        boolean deduced = req.isDeduced();

        logger.info(String.format("Updating Interpretation for Isolate ID %d, Card ID %d, and Version %d." +
                " infectionSiteName %s,  infectionSiteKey %s, drugSID: %s, newCall: %s, deduced: %b",
                isolateId, cardId, version, infectionSiteName, infectionSiteKey, drugSID, newCall, deduced));

        // Unlike getInterpretationCorrection, this passes the infection site key on as unparsed
        // text, next to the site name, the drug identifier, the new call and the deduced flag.
        this.testDS.changeInterpretation(new IsolateChildIDHandle(cardId, isolateId, version),
                infectionSiteName, infectionSiteKey, drugSID, newCall, deduced);
    }

    @POST
    @Path("drugRepStatus/isolateId/{isolateId}/cardId/{cardId}/version/{version}")
    public void setDrugReportingStatus(@PathParam("isolateId") Long isolateId,
                                       @PathParam("cardId") Long cardId,
                                       @PathParam("version") Integer version,
                                       CardRSDrugReportingRequest req)
            throws RenDSInternalException, UpdateDSException {

        logger.info("req: "+ req);
        String drugSID = req.getDrugSID();
        boolean enableReporting = req.isReportingEnabled();

        logger.info(String.format("Updating Drug Reporting Status for Isolate ID %d, Card ID %d, and Version %d." +
                        " drugSID: %s, enableReporting: %b",
                isolateId, cardId, version, drugSID, enableReporting));
        this.testDS.setDrugReportingStatus(new IsolateChildIDHandle(cardId, isolateId, version), drugSID, enableReporting);
    }

    @GET
    @Produces("application/json")
    @Path("interpretationCorrection/testSID/{testSID}/drugSID/{drugSID}/infectionSite/{infectionSiteKey}")
    public InterpretationCorrection getInterpretationCorrection(@PathParam("testSID") String testSID,
                                                                @PathParam("drugSID") String drugSID,
                                                                @PathParam("infectionSiteKey") String infectionSiteKey)
            throws ReadDSException, RenDSInternalException {

        logger.info(String.format("Getting Interpretation Correction for testSID %sd, drugSID %s, and infectionSiteKey %s",
                testSID, drugSID, infectionSiteKey));
        // The key arrives as path text and is parsed with Integer.parseInt, so "12" becomes 12
        // before the site lookup. A non-numeric key such as "abc" throws NumberFormatException,
        // and no correction is read.
        return this.testDS.getInterpretationCorrection(testSID, drugSID,
        		renAesInfectionSiteUtilities.getSiteByKey(Integer.parseInt(infectionSiteKey)));
    }

    @GET
    @Produces("application/json")
    @Path("unusualFinding/testSID/{testSID}/drugSID/{drugSID}")
    public UnusualFinding getUnusualFinding(@PathParam("testSID") String testSID,
                                            @PathParam("drugSID") String drugSID)
            throws ReadDSException, RenDSInternalException {

        logger.info(String.format("Getting Unusual Finding for testSID %sd, and drugSID %s", testSID, drugSID));
        // Reads here are keyed by test and drug identifiers as strings, not by the card handle
        // that the write endpoints build.
        return this.testDS.getUnusualFinding(testSID, drugSID);
    }

    @GET
    @Produces("application/json")
    @Path("micPatternDiscrepancy/testSID/{testSID}/drugSID/{drugSID}")
    public MICPatternDiscrepancy getMICPatternDiscrepancy(@PathParam("testSID") String testSID,
                                                    @PathParam("drugSID") String drugSID)
            throws ReadDSException, RenDSInternalException {

        logger.info(String.format("Getting MIC Pattern Discrepancy for testSID %sd, and drugSID %s", testSID, drugSID));
        return this.testDS.getMICPatternDiscrepancy(testSID, drugSID);
    }

    @GET
    @Produces("application/json")
    @Path("offlineTests")
    public OfflineTestInfo[] getOfflineTestInfo(@QueryParam("barcode") String barcode)
            throws RenDSInternalException, ReadDSException {

        // barcode is null when the query parameter is absent. It is passed through unchanged, and
        // the returned array is sent as JSON.
        return settingsDS.getOfflineTests(barcode);
    }

    /**
     * The only place isolateDS is assigned. It must run before moving a test or searching for move
     * candidates.
     */
    public void setIsolateDS(IsolateDS isolateDS) {
        this.isolateDS = isolateDS;
    }
}
