package com.melvetor.ndu.module;

import com.melvetor.ren.ds.dataonlyupdate.ExtendedIDKBLoaderDOU;

import java.io.IOException;
import java.sql.SQLException;

/**
 * ExtendedIDKBLoader main.
 * 
 */
public class ExtendedIDKBLoader extends ExtendedIDKBLoaderDOU {

    /**
     * <p>
     * Runs the extended ID KB load.
     * <p/>
     * This class overrides the methods creating and closing the spring
     * hibernate connections. <p/>
     * 
     * @param args
     *            specifies the usage of each argument.
     * @throws IOException
     *             on input error
     * @throws SQLException
     *             on database issues.
     */
    public static void main(String[] args) throws IOException, SQLException {
        // Six positional arguments are required before run(args) is called.
        if (args.length < 6) {
            System.out.println("ExtendedIDKBLoader usage : fileName postgres password idkb port delete");
            System.exit(-1);
        }

        int exit = 0;
        try {
        	SpringHibernateConnection.setupHibernateSpring();    		
            // The static field is set to this subclass before prepareForUpdate, run and
            // executeExtendedPart are called through it.
            theInstance = new ExtendedIDKBLoader();
            ((ExtendedIDKBLoader) theInstance).prepareForUpdate();
            run(args);
            ((ExtendedIDKBLoader) theInstance).executeExtendedPart();
        } catch (Exception e) {
            // Unlike the BCI loader, the exception is not rethrown; exit status 1 alone reports
            // the failure.
            exit = 1;
            e.printStackTrace(System.err);
        } finally {
            System.exit(exit);
        }
    }

    /**
     * creates a spring hibernate connection and delegates to parent class.
     * 
     * @throws SQLException
     *             on db issue.
     */
    @Override
    protected void prepareForUpdate() throws SQLException {
        // Each phase gets its own Spring Hibernate connection, opened before and closed after the
        // parent work.
        createSpringHibernateConnection();
        super.prepareForUpdate();
        closeSpringHibernateConnection();
    }
    
    /**
     * creates spring connection and delegates to parent class.
     *  
     * @see ExtendedIDKBLoaderDOU#executeExtendedPart()
     * @throws SQLException
     */
    @Override
    protected void executeExtendedPart() throws SQLException {
    	createSpringHibernateConnection();
    	super.executeExtendedPart();
    	// finishUpdate runs inside the same connection, before it is closed.
    	finishUpdate();
    	closeSpringHibernateConnection();
    }

    protected void createSpringHibernateConnection() {
        SpringHibernateConnection.createSpringHibernatConnection();
    }

    protected void closeSpringHibernateConnection() {
        SpringHibernateConnection.closeSprintHibernateConnection();
    }
}
