/*
 * A command-line tool that updates organism modifiers from a modifier file. main sets up Spring
 * and Hibernate and calls runUpdate. runUpdate opens a connection, reads the named entry from the
 * zip as a KnowledgeFile, and handles each row in turn. For each row it looks up the modifier by
 * code, then either creates it or sets only its predefined text, and saves it through the current
 * Hibernate session.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.vitek.kb.loader.KnowledgeFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Simple command line interface to update the predefinedText of the organism modifiers from the modifier file
 *
 */
public class PredefinedOrgModiferUpdater {

    /**
     * Column indexes are zero-based, so column 0 of each row is never read, and every row needs at
     * least four columns or row.get throws IndexOutOfBoundsException.
     */
    private static final int COL_CODE = 1;
    private static final int COL_TEXT = 2;
    private static final int COL_PREDEFINED_TEXT = 3;
    OrgModifierDA orgModifierDA = new OrgModifierDAImpl();
    
    /**
     * Entry routine for the predefined modifier update
     */
    public static void main(String[] args) throws IOException, SQLException {
        if (args.length < 2) {
            System.out.println("PredefinedOrgModiferUpdater usage : zipKbFileName datFile");
            // Exits with -1 when fewer than two arguments are given; any arguments after the
            // second are ignored.
            System.exit(-1);
        }
        int exit = 0;
        try {
            SpringHibernateConnection.setupHibernateSpring();
            PredefinedOrgModiferUpdater theInstance = new PredefinedOrgModiferUpdater();
            theInstance.runUpdate(new File(args[0]), args[1]);
        }
        catch (Exception e) {
            exit = 1;
            e.printStackTrace(System.err);
        }
        finally {
            // This runs on both paths, so the process exits with 0 on success and with 1 after any
            // exception raised during setup or the update.
            System.exit(exit);
        }
    }
    
    
    private KnowledgeFile loadKnowledge(File zipFile, String fileName) throws IOException {
        Map<String, byte[]> files = ZipUtil.readFile(zipFile);
        // If the zip has no entry with this name, files.get returns null and the String
        // constructor throws NullPointerException; entry bytes are decoded as UTF-8.
        String content = new String(files.get(fileName), "UTF-8");
        return new KnowledgeFile(fileName, content);
    }
    
    /**
     * Run the update
     */
    private void runUpdate(File zipFile, String fileName) 
        throws IOException {
        SpringHibernateConnection.createSpringHibernatConnection();
        KnowledgeFile knowledgeFile = loadKnowledge(zipFile, fileName);
        List<List<String>> rows = knowledgeFile.getLines();
        for (List<String> row : rows) {
            OrgModifier orgModifier = orgModifierDA.getOrgModifier(row.get(COL_CODE));
            // When no modifier has this code, a new one is built from the row's code, text and
            // predefined text; an existing modifier keeps its own text and gets only the new
            // predefined text.
            if (orgModifier == null) {
                orgModifier = new OrgModifier(0L, row.get(COL_CODE), row.get(COL_TEXT), row.get(COL_PREDEFINED_TEXT), false);
            } else {
                orgModifier.setPredefinedText(row.get(COL_PREDEFINED_TEXT));
            }
            HibernateUtil.getCurrentSession().saveOrUpdate(orgModifier);
        }
        SpringHibernateConnection.closeSprintHibernateConnection();
    }
    
    
}
