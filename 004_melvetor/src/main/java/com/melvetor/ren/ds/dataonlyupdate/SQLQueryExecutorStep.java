package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * DataOnlyUpdate step for execution of SQL queries read from the update zip.
 */
public class SQLQueryExecutorStep extends AbstractSQLQueryExecutor {

    private static CommonLogger logger = new CommonLogger(SQLQueryExecutorStep.class.getName());

    /**
     * File name in DataOnlyUpdate zip, which contains all SQL queries to execute sequentially by us.
     */
    private static final String SQL_QUERIES_FILE_NAME = "sql_queries.dat";

    /**
     * Set by performUpdate before super.performUpdate reads it through getQueries.
     */
    String[] queries;

    @Override
    protected String[] getQueries() {
        return queries;
    }

    @Override
    public void performUpdate(File kbuZipFile, MessageService messageService, Map<String, Object> stepProperties,
            Map<String, Object> stepResult) throws DataOnlyUpdateStepException {
        try {
            // load queries from sql file
            File updateFile = ZipUtil.extractFile(logger, kbuZipFile, SQL_QUERIES_FILE_NAME);
            // If the file is absent, the step ends quietly and the superclass update never runs.
            if (updateFile == null) {
                // return w/out doing anything because file is absent
                return;
            }
            // Each line of the file is one query, run in file order.
            List<String> sqls = FileUtility.readLines(updateFile, "UTF-8");
            queries = sqls.toArray(new String[sqls.size()]);
        }
        catch (Exception e) {
            // Any failure while extracting or reading the file is wrapped, so the step fails with
            // the update step exception.
            throw new DataOnlyUpdateStepException(e);
        }

        super.performUpdate(kbuZipFile, messageService, stepProperties, stepResult);
    }

}
