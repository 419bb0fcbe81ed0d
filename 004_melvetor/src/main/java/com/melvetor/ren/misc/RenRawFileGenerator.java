/*
 * Exports raw card data to files from the command line. main loads properties and logging, parses
 * -type, -dir, -dRange and -status, and exits with -1 on any invalid or missing argument; only
 * after that does it build the Spring context and call writeRawData. writeRawData runs
 * RawDataHelper.writeRawData inside one Hibernate session and transaction, and on any Throwable it
 * marks that transaction rollback-only and sets writeFailed. main turns that flag into exit code
 * 2, setup errors also exit with 2, and success exits with 0.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

public class RenRawFileGenerator {
    private static CommonLogger logger = new CommonLogger(RenRawFileGenerator.class.getName());
    /**
     * Used when -type is absent; RawDataHelper treats any type other than ID or AST by writing
     * both, so ALL exports both kinds.
     */
    private static String DEFAULT_FILE_TYPE = "ALL";
    /**
     * Static, and assigned only in initializeSpringFramework, so the context is built at most once
     * per JVM.
     */
    private static AbstractApplicationContext context;
    /**
     * Set only by writeRawData's catch block and read by main to choose the exit code.
     */
    private boolean writeFailed = false;
    
    /**
     * This method facilitates the passing of arguments 
     * to this application for the selection of source 
     * cards for which raw data output files will be 
     * generated. 
     * 
     * @param String args[]
     * @return void 
     */
    public static void main(String[] args)
    {
        String fileType = DEFAULT_FILE_TYPE;
        String outputDir = null;
        String status = null;
        Date startDate = null;
        Date endDate = null;



        try
        {            
            // Runs before the empty-argument check, so a failure of one of the three caught types
            // here exits with 2 without printing usage.
            RENProperties.load(args);
            LoggingSetup.setLogFileName("RenRawFileGenerator");            

            if (args.length == 0)
            {
            	commandArgUsage();
            	System.exit(-1);
            }

            DateFormat dFormat = new SimpleDateFormat ("dd-MMM-yyyy");
            // Each recognized option consumes the next argument through ++i. An option with no
            // following value is skipped without error, and so is any unrecognized argument. A
            // repeated option overwrites the earlier value.
            for (int i = 0; i < args.length; i++)
            {

                String arg = args[i].toString();

                //type
                if (arg.equalsIgnoreCase("-type") && i + 1 < args.length)
                { 
                    fileType = args[++i];
                } else
                if (arg.equalsIgnoreCase("-dir") && i + 1 < args.length)
                { 
                    // A slash is always appended, so -dir /tmp/out gives "/tmp/out/".
                    outputDir = new StringBuilder().append(args[++i]).append("/").toString(); 
                    File testDirectory = new File(outputDir);

                    if (!testDirectory.exists())
                    	failedArgumentCheck("-dir must specify an existing directory");
                } else
                if (arg.equalsIgnoreCase("-dRange") && i + 1 < args.length)
                { 
                	try {
                		// start date and end date are passed
                		// in the format dd-MMM-yyyy
                		String dateRange = args[++i];
                		// Both ',' and ' ' act as delimiters, so "10-Nov-2003,13-Nov-2003" yields
                		// start 10-Nov-2003 and end 13-Nov-2003, and any further tokens are
                		// ignored. Month names are parsed in the default locale.
                		StringTokenizer st = new StringTokenizer(dateRange, ", ");
                		if (st.hasMoreTokens()) {
                			String token = st.nextToken();
                			startDate = dFormat.parse(token);
                			if (st.hasMoreTokens()) {
                				token = st.nextToken();
                				endDate = dFormat.parse(token);
                			} else {
                				failedArgumentCheck("date Range argument passed is not valid, likely missing end date");
                			}
                		} else {
                			failedArgumentCheck("date Range argument passed is not valid, likely missing start and end dates");
                		}
                	} catch (ParseException e){
                			e.printStackTrace();
                			failedArgumentCheck("date Range argument passed is not valid, improperly formatted date, see usage for proper formatting");
                	}
                } else
                if (arg.equalsIgnoreCase("-status") && i + 1 < args.length)
                {
                    status = args[++i];
                } 
            }

            if (startDate != null && endDate != null ) {
                // Compares milliseconds of dates parsed with no time part, so equal start and end
                // dates pass and select a single day.
                if (startDate.getTime() > endDate.getTime()) {
                    failedArgumentCheck("Start Date is greater than End Date ");
                }
            } else {
                failedArgumentCheck("Missing date in date range");
            }
            
            if (outputDir == null)
                failedArgumentCheck("Output directory is required.");

            // Exact, case-sensitive match, unlike the option names, which are matched ignoring
            // case.
            if (!fileType.equals("ID") && !fileType.equals("AST") && !fileType.equals("ALL"))
            {
            	failedArgumentCheck("File type must be ID, AST, or ALL");
            }

            // Only an absent or empty status or "ep" in any case passes. RawDataHelper then
            // exports only EJECTED cards for an empty status, and both EJECTED and EJECT_PENDING
            // cards otherwise.
            if (status != null && status.length() != 0 && !status.equalsIgnoreCase("ep"))
            {
            	failedArgumentCheck("Invalid Status, should be ep for EJECT_PENDING");
            }

        }
        catch (UnknownHostException uhe)
        {
            logger.fatal("main", "Caught UnknownHost initializing CORBA client helper:", uhe);
            System.exit(2);
        }
        catch (IOException ioe)
        {
            logger.fatal("main", "Caught IOException initializing CORBA client helper:", ioe);
            System.exit(2);
        }
        catch (PropertyNotFoundException pnfe)
        {
            logger.fatal("main", "Caught PropertyNotFoundException initializing CORBA client helper:", pnfe);
            System.exit(2);
        }

        // Reached only when every argument check passed, because each failed check exits the JVM;
        // the Spring context is built before any data is read.
        try{
            initializeSpringFramework();
            RenRawFileGenerator fileGenerator = new RenRawFileGenerator();
            fileGenerator.writeRawData(fileType, outputDir,  startDate, endDate, status);
         
            // writeRawData logs and swallows every Throwable, so a failed export is reported
            // through the exit code here.
            System.exit(fileGenerator.writeFailed ? 2 : 0);
        
        } catch (ClassNotFoundException cnfe) {
            logger.fatal("main", "Caught ClassNotFoundException obtaining data from the VT2 Compact database:", cnfe);
            System.exit(2);
        } catch (IllegalAccessException iae) {
            logger.fatal("main", "Caught IllegalAccessException obtaining data from the VT2 Compact database:", iae);
            System.exit(2);
        } catch (InstantiationException ie) {
            logger.fatal("main", "Caught InstantiationException obtaining data from the VT2 Compact database:", ie);
            System.exit(2);
        }

    }

    /**
     * This method is used to do a simple check on each
     * and every command line argument supplied.  If one
     * fails, the usage of the appliation is displayed.
     * 
     * @param String message
     * @return void 
     */
    static void failedArgumentCheck(String message)
    {
        // Ends the JVM with -1, so no caller continues past a failed check.
        System.out.println(message);
        commandArgUsage();
        System.exit(-1);
        
    }

    /**
     * This method starts the raw data generator appliation
     * and writes the selected raw data.
     * 
     * @param String fileType
     * @param String outputDir
     * @param Date startDate
     * @param Date endDate
     * @param String status
     * @return void 
     */
    public void writeRawData(String fileType, String outputDir, Date startDate, Date endDate, String status)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        
        // The session and transaction are opened before the export and closed in the finally block
        // whether it succeeds or fails; on failure they are first marked rollback-only.
        HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();

        try
        {
            RawDataHelper.writeRawData(fileType, outputDir,  startDate, endDate, status);
        }
        catch (Throwable e)
        {
            container.setRollbackOnly();
            writeFailed = true;
            logger.fatal("writeRawData", "Caught exception writing raw data",e);
        }
        finally
        {
            HibernateUtil.closeSessionAndTransaction(container);
        }

    }
    
    /**
     * Does the spring registration of the interfaces.
     * @return the application context
     */
    public static synchronized ApplicationContext initializeSpringFramework()
    {
        // Built lazily on the first call; synchronized so two concurrent callers cannot both build
        // a context.
        if(null == context)
        {
            context = new GenericApplicationContext();
            DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
            XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader((GenericApplicationContext) context);
            // Definitions from the six classpath resources are loaded in this order into one bean
            // factory, and refresh() then creates the beans, so a missing resource makes startup
            // fail.
            xmlReader.loadBeanDefinitions(new ClassPathResource("config/dataAccess.xml"));
            xmlReader.loadBeanDefinitions(new ClassPathResource("hibernate.cfg.xml"));
            xmlReader.loadBeanDefinitions(new ClassPathResource("config/bsConfig.xml"));
            xmlReader.loadBeanDefinitions(new ClassPathResource("config/valueObjectBSConfig.xml"));
            xmlReader.loadBeanDefinitions(new ClassPathResource("config/reportingDSConfig.xml"));
            xmlReader.loadBeanDefinitions(new ClassPathResource("config/dataAccessDSConfig.xml"));
            context.refresh();
            // The hook closes the context when the JVM exits, including through the System.exit
            // calls in main.
            context.registerShutdownHook();
        }
        return context;
    }

    /**
     * This method displays the command line arguments and
     * its expected values to standard out.
     * 
     * @return void 
     */
    public static void commandArgUsage()
    {
    	// Printed both for an empty command line and after each failed argument check.
    	System.out.println("Error: Incorrect command line syntax");
    	System.out.println("Usage:  RenRawFileGenerator ");
    	System.out.println("Following are the command line arguments:");
      	System.out.println("1. Type of raw data info., ID - raw data related to ID cards, AST- raw data related to AST cards,  ALL - raw data related to ID and AST cards");
    	System.out.println("-type [ID/AST/ALL]");
    	System.out.println("2. Fully Qualified name of the directory (example c:\\output) "); 
    	System.out.println("-dir [fully qualified output file path]"); 
        System.out.println("3. Date Range seperated by ',' example 10-Nov-2003,13-Nov-2003");
    	System.out.println("-dRange [dd-MMM-yyyy,dd-MMM-yyyy]");
    	System.out.println("");
    	System.out.println("Notes : ");
    	System.out.println("default type is ALL");
    	System.out.println("Output path and date range are required");
    }
}
