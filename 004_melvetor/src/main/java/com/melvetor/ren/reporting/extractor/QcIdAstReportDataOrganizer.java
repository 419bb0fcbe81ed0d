package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTQCDrugResultInfoDrugCodeComparator;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfo;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfoExpectedIDResultComparator;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateLotTestDateComparator;
import com.melvetor.ren.reporting.value.QccAstCard;
import com.melvetor.ren.reporting.value.QccAstGroup;
import com.melvetor.ren.reporting.value.QccData;
import com.melvetor.ren.reporting.value.QccIdCard;
import com.melvetor.ren.reporting.value.QccIdGroup;
import com.melvetor.ren.reporting.value.QccResultRow;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The <code>QcIdAstReportDataOrganizer</code> is responsible for: 1. Sorting
 * the results in a pre-defined order and 2. Grouping them and 3. Generating the
 * report data object.
 */
public class QcIdAstReportDataOrganizer
{
    /**
     * Cap on isolates in one report table. For example, 12 isolates of one lot become tables of 5,
     * 5 and 2.
     */
    private final static int MAX_ISOLATES_PER_TABLE = 5;
    private static CommonLogger logger = new CommonLogger(QcIdAstReportDataOrganizer.class);
    private QccIdResultInterpreter idRI;
    private QccAstResultInterpreter astRI;

    private List<QCIsolateInfo[]> idGroups;
    private List<QCIsolateInfo[]> astGroups;

    /**
     * <code>QcIdAstReportDataOrganizer</code> Constructor
     * 
     * @param qcIsolates
     *            array of isolate info objects
     * @param idIntr
     *            interpreter for QC ID results
     * @param astIntr
     *            interpreter for QC AST results
     */
    public QcIdAstReportDataOrganizer(QCIsolateInfo[] qcIsolates, QccIdResultInterpreter idIntr,
            QccAstResultInterpreter astIntr)
    {
        logger.debug("QcIdAstReportDataOrganizer", "QCIsolateInfo[" + qcIsolates.length + "]");

        idRI = idIntr;
        astRI = astIntr;

        List<QCIsolateInfo> id = new ArrayList<QCIsolateInfo>();
        List<QCIsolateInfo> ast = new ArrayList<QCIsolateInfo>();

        // Each isolate must carry exactly one of ID or AST results. A single bad isolate aborts
        // construction with InvalidParameterException after being logged as fatal.
        for (QCIsolateInfo ii : qcIsolates)
        {
            if (ii.getQcResults().getIdQCResults() != null && ii.getQcResults().getAstQCResults() == null)
            {
                // Sorting happens in place on the isolate's own well array, so the caller's
                // objects are reordered. Rows are later built by matching wells by index across
                // cards, so every card must share this order.
                sortIDResults(ii);
                id.add(ii);
            }
            else if (ii.getQcResults().getAstQCResults() != null && ii.getQcResults().getIdQCResults() == null)
            {
                sortASTResults(ii);
                ast.add(ii);
            }
            else
            {
                // Reached only when both are null or both are present. The "un" prefix covers the
                // both-present case.
                String msg = "QCIsolateInfo: Both QC ID & AST Results are "
                        + (ii.getQcResults().getIdQCResults() == null ? "" : "un") + "null.";
                logger.fatal("QcIdAstReportDataOrganizer", msg);
                throw new InvalidParameterException(msg);
            }
        }

        logger.debug("QcIdAstReportDataOrganizer", "ID:" + id.size() + "; AST:" + ast.size());

        // Groups never come back empty, and each one lists isolates in the comparator's lot and
        // test date order.
        idGroups = groupByLotDateMax(id);
        astGroups = groupByLotDateMax(ast);

        logger.debug("QcIdAstReportDataOrganizer", "ID Groups:" + idGroups.size() + "; AST Groups:" + astGroups.size());
    }

    /**
     * <code>QcIdAstReportDataOrganizer</code> Constructor using the default
     * interpreters
     * 
     * @param qcIsolates
     *            array of isolate info objects
     */
    public QcIdAstReportDataOrganizer(QCIsolateInfo[] qcIsolates)
    {
        // Default marks: "*" flags discrepancies in both interpreters, "TRM" shows a terminated
        // drug, and "-" joins a low and high expected MIC.
        this(qcIsolates, new QccIdResultInterpreter("*"), new QccAstResultInterpreter("*", "TRM",
                "-"));
    }

    /**
     * toQccData
     * 
     * @param facility
     * @param customerN
     * @param systemN
     * @param user
     * @param criteria
     * @param mcFarlandOn
     * @return QccData
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    public QccData toQccData(String facility, String customerN, String systemN, String user, String criteria,
            boolean mcFarlandOn, String renVersion)
    {
        // Groups and comment flags are rebuilt from the stored groups on every call.
        return new QccData(facility, customerN, systemN, user, criteria, mcFarlandOn, renVersion, toQccIdGroups(),
                hasIdComments(), toQccAstGroups(), hasAstComments());
    }

    /**
     * Package protected accessor
     * 
     * @return groups ID isolate objects within groups with the same lot per
     *         group
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    List<QCIsolateInfo[]> getIdGroups()
    {
        return idGroups;
    }

    /**
     * Package protected accessor
     * 
     * @return groups ast isolate objects within groups with the same lot per
     *         group
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    List<QCIsolateInfo[]> getAstGroups()
    {
        return astGroups;
    }

    /**
     * convert to qccidgroups
     * 
     * @return QccIdGroup results
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    QccIdGroup[] toQccIdGroups()
    {
        int nGroups = idGroups != null ? idGroups.size() : 0;
        QccIdGroup[] groups = new QccIdGroup[nGroups];

        for (int g = 0; g < nGroups; g++)
        {
            QCIsolateInfo[] group = idGroups.get(g);
            // Every group has at least one card, so info[0] below always exists.
            int nCards = group.length;
            QccIdCard[] cards = new QccIdCard[nCards];
            IDQCWellResultInfo[][] info = new IDQCWellResultInfo[nCards][];

            for (int i = 0; i < nCards; i++)
            {
                cards[i] = toQccIdCard(group[i]);
                info[i] = group[i].getQcResults().getIdQCResults().getIdQCWellResults();
            }

            // number of codes is that of the first card; otherwise, invalid
            // data will fail
            // the contract of this implementation - all cards have the same
            // number of codes
            int nCode = info[0] != null ? info[0].length : 0;
            QccResultRow[] resultRows = new QccResultRow[nCode];

            for (int code = 0; code < nCode; code++)
            {
                // Row layout is the code, then an actual and expected pair per card; for example,
                // 3 cards give 7 cells. Wells are matched by index, so each later card needs at
                // least as many wells as the first.
                String[] row = new String[nCards * 2 + 1];
                row[0] = idRI.getBioChemicalCode(info[0][code]);
                row[1] = idRI.getActualResult(info[0][code]);
                row[2] = idRI.getExpectedResult(info[0][code]);
                int r = 3;
                for (int card = 1; card < nCards; card++)
                {
                    row[r++] = idRI.getActualResult(info[card][code]);
                    row[r++] = idRI.getExpectedResult(info[card][code]);
                }
                resultRows[code] = new QccResultRow(row);
            }

            // Group numbers in the report start at 1. The key indicator flag is taken from the
            // first card only.
            groups[g] = new QccIdGroup(g + 1, cards, resultRows, idRI.hasKeyIndicatorWell(group));
        }

        return groups;
    }

    /**
     * convert to qccastgroups
     * 
     * @return QccAstGroup results
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    QccAstGroup[] toQccAstGroups()
    {
        int nGroups = astGroups != null ? astGroups.size() : 0;
        QccAstGroup[] groups = new QccAstGroup[nGroups];

        for (int g = 0; g < nGroups; g++)
        {
            QCIsolateInfo[] group = astGroups.get(g);
            int nCards = group.length;
            QccAstCard[] cards = new QccAstCard[nCards];
            ASTQCDrugResultInfo[][] info = new ASTQCDrugResultInfo[nCards][];

            for (int i = 0; i < nCards; i++)
            {
                cards[i] = toQccAstCard(group[i]);
                info[i] = group[i].getQcResults().getAstQCResults().getAstQCDrugResults();
            }

            // number of codes is that of the first card; otherwise, invalid
            // data will fail
            // the contract of this implementation - all cards have the same
            // number of codes
            int nCode = info[0] != null ? info[0].length : 0;
            QccResultRow[] resultRows = new QccResultRow[nCode];

            for (int code = 0; code < nCode; code++)
            {
                // Same layout as the ID rows, with the drug code in the first cell and drugs
                // matched by index across cards.
                String[] row = new String[nCards * 2 + 1];
                row[0] = astRI.getDrugCode(info[0][code]);
                row[1] = astRI.getActualResult(info[0][code]);
                row[2] = astRI.getExpectedResult(info[0][code]);
                int r = 3;
                for (int card = 1; card < nCards; card++)
                {
                    row[r++] = astRI.getActualResult(info[card][code]);
                    row[r++] = astRI.getExpectedResult(info[card][code]);
                }
                resultRows[code] = new QccResultRow(row);
            }

            groups[g] = new QccAstGroup(g + 1, cards, resultRows);
        }

        return groups;
    }

    /**
     * Has id comments
     * 
     * @return boolean comments
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    boolean hasIdComments()
    {
        return hasComments(idGroups);
    }

    /**
     * Has ast comments
     * 
     * @return boolean comments
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    boolean hasAstComments()
    {
        return hasComments(astGroups);
    }

    /**
     * sort IDResults
     * 
     * @param ii
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private void sortIDResults(QCIsolateInfo ii)
    {
        IDQCWellResultInfo[] results = ii.getQcResults().getIdQCResults().getIdQCWellResults();
        Arrays.sort(results, new IDQCWellResultInfoExpectedIDResultComparator());
    }

    /**
     * sort ASTResults
     * 
     * @param ii
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private void sortASTResults(QCIsolateInfo ii)
    {
        ASTQCDrugResultInfo[] results = ii.getQcResults().getAstQCResults().getAstQCDrugResults();
        Arrays.sort(results, new ASTQCDrugResultInfoDrugCodeComparator());
    }

    /**
     * Converts the list sorted by Lot Number and Test Date to
     * List<QCIsolateInfo[]> where the nested arrays consist of at most
     * MAX_ISOLATES_PER_TABLE elements. Each group has the items with the same
     * Lot Number.
     * 
     * @return List<QCIsolateInfo[]> groups
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private List<QCIsolateInfo[]> groupByLotDateMax(List<QCIsolateInfo> qci)
    {
        List<QCIsolateInfo[]> groups = new ArrayList<QCIsolateInfo[]>();

        int size = qci.size();
        if (size < 1)
        {
            return groups;
        }

        // Sorting reorders the caller's list in place. Grouping relies on equal lots being
        // adjacent after this sort.
        Collections.sort(qci, new QCIsolateLotTestDateComparator());
        List<QCIsolateInfo> group = new ArrayList<QCIsolateInfo>();
        QCIsolateInfo info = qci.get(0);

        group.add(info);
        for (int i = 1; i < size; i++)
        {
            QCIsolateInfo next = qci.get(i);
            // A new group starts when next's lot number and that of the group's first isolate
            // compare unequal with !=, or when the current group is already full.
            if (info.getQcLotNumber() != next.getQcLotNumber() || group.size() >= QcIdAstReportDataOrganizer.MAX_ISOLATES_PER_TABLE)
            {
                groups.add(group.toArray(new QCIsolateInfo[group.size()]));
                // Clearing is fine because toArray has already copied the members into the stored
                // array.
                group.clear();
                info = next;
            }
            group.add(next);

        }

        // The last open group always holds at least one isolate, so it is added unconditionally.
        groups.add(group.toArray(new QCIsolateInfo[group.size()]));

        return groups;
    }

    /**
     * has comments
     * 
     * @param qci
     *            isolate info
     * @return boolean comments
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private boolean hasComments(List<QCIsolateInfo[]> qci)
    {
        for (QCIsolateInfo[] g : qci)
        {
            for (QCIsolateInfo i : g)
            {
                String comment = i.getComment();
                // Whitespace-only comments do not count.
                if (comment != null && comment.trim().length() > 0)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * convert to qccidcard
     * 
     * @param id - isolate info
     * @return QccIdCard - qc id card
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private QccIdCard toQccIdCard(QCIsolateInfo id)
    {
        // The McFarland value must be present; dates are localized for display.
        return new QccIdCard(id.getQcCardName(), id.getQcLotNumber(), IDateTime.localizeDate(id.getLotExpirationDate()),
                IDateTime.localizeDate(id.getTestDate()), id.getInstrumentSerialNum(), id.getInstrumentName(),
                id.getSetupTechUserId(), id.getSetupTechName(), id.getBarCode(), id.getMcFarland()
                        .getFormatValue(),
                id.getComment(), idRI.getExpectedOrganism(id), idRI.getActualOrganism(id));
    }

    /**
     * convert to qccastcard
     * 
     * @param ast
     * @return QccAstCard - qc ast card
     * 
     * @precondition n/a
     * @postcondition n/a
     */
    private QccAstCard toQccAstCard(QCIsolateInfo ast)
    {
        // AST cards carry only the expected organism; no actual organism is passed.
        return new QccAstCard(ast.getQcCardName(), ast.getQcLotNumber(),
                IDateTime.localizeDate(ast.getLotExpirationDate()), IDateTime.localizeDate(ast.getTestDate()),
                ast.getInstrumentSerialNum(), ast.getInstrumentName(), ast.getSetupTechUserId(),
                ast.getSetupTechName(), ast.getBarCode(), ast.getMcFarland().getFormatValue(), ast.getComment(),
                ast.getExpectedOrgInfo().getOrgShortName());
    }
}
