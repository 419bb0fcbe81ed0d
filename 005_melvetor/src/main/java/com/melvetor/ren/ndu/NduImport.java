/*
 * Imports serialized objects from files in a temp directory into the target stores, one extent at
 * a time. run() builds the mapper, prepares the key manager's number map, walks NDU_CLASSES
 * through processExtent, then loads sequences and clears the mappers. Each extent takes one of
 * three paths: Pepito TBOs in batched read-write transactions, mixed extents with one transaction
 * per object, or value objects handed to the Hibernate processor. The txn, nextObject and
 * currentTbo state is shared between these paths and commit(). When DONOTIMPORT_FLAG is set, the
 * next commit or persist call drops its work and clears the flag.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.ndu.util.NduExtent;
import com.melvetor.ren.ndu.util.NduMapper;
import com.melvetor.ren.ndu.util.Serializer;
import com.poet.odmg.DuplicateKeyException;

import fr.melvetor.pepito.fwk.bo.BOFactory;
import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.persistence.Transaction;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;

import java.io.IOException;
import java.util.Collection;

import org.hibernate.Session;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;

@SuppressWarnings("deprecation")
public class NduImport extends NduMapper implements Runnable {

	/**
	 * The TO class name is resolved inside com.melvetor.ren.ndu.to. Marking the extent as
	 * non-Pepito sends it to importVo, unless it needs mixed transactions.
	 */
	private <T> NduExtent createDomainExtent(String toName, Class<T> targetClass) {
		return new DomainNduExtent<T, Object>(targetClass, "com.melvetor.ren.ndu.to." + toName).setPepitoClass(false);
	}
	
	/**
	 * Lets a caller supply its own key manager, which is then used instead of the lazily built
	 * default.
	 */
	public void setBoidKeyManager(BoidKeyManager bkm) {
		this.boidKeyManager = bkm;
	}
	
	public BoidKeyManager getBoidKeyManager() {
		// Built on first use from getTemp(), so the temp dir should be set before run() or
		// initNumberMap() is first called.
		if ( this.boidKeyManager == null) {
			this.boidKeyManager = new BoidKeyManager( getTemp());
		}
		
		return this.boidKeyManager;
	}
	private BoidKeyManager boidKeyManager;
	

	
	@Override
	public void run() {
		// The mapper must exist before any object is mapped, and the number map before any extent
		// is imported; sequences are loaded only after every extent is done.
		createMapper();
		long startTime = System.currentTimeMillis();
		initNumberMap();
		processExtents();
		loadSequences();

		clearMappers();

		System.out.printf("Total time %4.2f\n", (System.currentTimeMillis()-startTime)/1000.0);
	}
	

	private void processExtents() {
		for ( NduExtent ext:NDU_CLASSES) {
			
			if ( applicable( ext)) {
				processExtent( ext);
			} else {
				logger.debug( "run", "skipping extent: " + ext.getExtentName());
			}

		}//end loop over Classes
		

		// After the loop, the processor obtained with a null extent gets one afterProcessing call
		// for the whole run.
		HibernateProcessor proc = (HibernateProcessor) getProcessor(null);
		proc.afterProcessing();
	}




	public void processExtent( NduExtent ext) {
		

		// Reset so the printed count covers this extent only.
		currentTbo = 0;

		// The flag is normally cleared by commit() or persist() once used, so if it is still set
		// when an extent starts, the import stops instead of silently dropping work from this
		// extent.
		if ( NduMapper.DONOTIMPORT_FLAG) {
			throw new RuntimeException("stale skip flag");
		}

		long startExtent = System.currentTimeMillis();


		ext.preProcess();
		
	
		
		boolean succeed = importObjects( ext);

		
		// Each import path in this class returns true or throws, so this branch only fires if an
		// override returns false.
		if ( !succeed) {
			System.out.println("failed to import");
			throw new RuntimeException("failed to import " + ext.getExtentName());
		}

		double dt = (System.currentTimeMillis()-startExtent)/1000.0;
		String simpleName = ext.getExtent( getConfig()).getSimpleName();
		System.out.printf("imported %4d, %5.1f %s\n", currentTbo, dt,
				simpleName);
		logger.info("imported " + currentTbo + " in " + dt);
		
		postProcess( ext);
	}

	

	protected void postProcess(NduExtent ext) {
		logger.debug("run", "Starting to postprocess " + ext.getExtentName());
		HibernateProcessor hp = (HibernateProcessor) getProcessor(ext);
		hp.postProcess(ext);
		logger.debug("run", "End of postprocess " + ext.getExtentName());
	}

	/**
	 * Mixed transactions are checked first, so an extent that is both mixed and a Pepito class
	 * goes through importMixed.
	 */
	public boolean importObjects(NduExtent ext) {
		boolean succeed;
		if ( ext.needsMixedTransactions()) {
			succeed = importMixed( ext);
		} else if ( ext.isPepitoClass()) {
			succeed = importTbo( ext);
		} else {
			succeed = importVo( ext);
		}
		return succeed;
	}

	/**
	 * Shared by beginTxn, commit and the import loops; null means no Pepito transaction is open.
	 */
	private Transaction txn = null;
	/**
	 * The last object read, kept so that failure messages can name it.
	 */
	private Object nextObject = null;

	public boolean importTbo(NduExtent tboClass) {

		try {
			Serializer ser = newSerializer(tboClass);

			currentTbo = 0;
			nextObject = null;

			while ( ser.hasObjects()) {
				nextObject = ser.nextObject();
				processTo(tboClass, nextObject);
			}

			// Commits the partial last batch: for example, 250 objects with a txn count of 100
			// leave 50 uncommitted after the loop.
			if ( txn != null) {
				commit();
				txn = null;
			}
			return true;
		} catch (BeanMappingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With a txn count of 100, the batch is committed when currentTbo is 99, 199 and so on, that
	 * is after every 100th object, and the BO caches are discarded so the next batch starts empty.
	 */
	protected void processTo(NduExtent tboClass, Object o)  	{

		beginTxn();
		// The mapped TBO is not kept here; mapping runs inside the transaction opened just above.
		mapToToTbo(tboClass, o);

		if ( (currentTbo+1) % tboClass.getTxnCount() == 0) {
			commit();
			txn = null;
			BOFactory.discardAllCaches();
		}

		incCount(tboClass);

	}

	/**
	 * Opens a read-write transaction only when none is open, so successive objects join the
	 * current batch.
	 */
	private void beginTxn() {
		if ( txn == null) {
			txn = TransactionManager.newReadWriteTransaction();
			txn.begin();
		}
	}


	public void commit() {
		// A set flag rolls back the whole open transaction instead of committing it, then clears
		// itself, so only that one transaction is dropped.
		if ( NduMapper.DONOTIMPORT_FLAG) {
			txn.rollback();
			NduMapper.DONOTIMPORT_FLAG = false;
		} else {
			try {
				txn.commit();
			} catch ( DuplicateKeyException e) {
				txn.rollback();
				logger.debug("importTbo", "duplicate key", e);
				System.out.println("couldn't import: " + nextObject);
				e.printStackTrace();

				throw e;
			}
		}
	}

	/**
	 * Each object gets its own transaction, committed right after the processor handles it; a null
	 * object ends the loop early.
	 */
	public boolean importMixed(NduExtent voClass) {

		try {
			Serializer ser = newSerializer(voClass);

			HibernateProcessor hp = (HibernateProcessor) getProcessor(voClass);

			while ( ser.hasObjects()) {

				nextObject = ser.nextObject();
				
				if ( nextObject == null) {
					break;
				}

				beginTxn();

				hp.processTbo(voClass, nextObject);

				commit();

				txn = null;
			}

			hp.closeConnection();
			return true;
		} catch (Exception e) {
			logger.debug("run", "error during import", e);
			throw new RuntimeException("last object=" + nextObject + "\nextent = " + voClass, e);
		}
	}

	/**
	 * Value objects go straight to the Hibernate processor, with no Pepito transaction.
	 */
	public boolean importVo(NduExtent voClass) {

		try {
			Serializer ser = newSerializer(voClass);

			HibernateProcessor hp = (HibernateProcessor) getProcessor(voClass);

			while ( ser.hasObjects()) {
				nextObject = ser.nextObject();
				hp.processVoTo(voClass, nextObject);
			}

			hp.closeConnection();
			return true;
		} catch (RuntimeException e) {
			logger.debug("run", "error during import", e);

			throw new RuntimeException("last object deserialized:" + nextObject, e);

		} catch (IOException e) {
			logger.debug("run", "unable to read object", e);

			throw new RuntimeException("last object deserialized:" + nextObject, e);
		} catch (ClassNotFoundException e) {
			logger.debug("run", "deserialized unknown object", e);

			throw new RuntimeException("last object deserialized:" + nextObject, e);
		}
	}

	/**
	 * Reads from the file in the temp dir named after the simple name of the extent.
	 */
	protected Serializer newSerializer(NduExtent voClass) {
		String simpleName = getSimpleName( voClass.getExtentName());
		logger.info( "importing " + simpleName);
		Serializer ser = new Serializer( getTemp(), simpleName);
		return ser;
	}


	protected ContextProvider getContextProvider(NduExtent extent) {
		// A new provider bound to this importer is created on every call.
		ContextProvider provider = new ImportContextProvider(this);
		return provider;
	}

	public Object mapToToVo(NduExtent extentConfig, Object o) throws BeanMappingException {

		BeanMapper mapper = getMapper(extentConfig);
		Object vo = mapper.map(o);
		return vo;
	}

	/**
	 * These overloads pass a null extent to getMapper.
	 */
	public Object mapToToVo(Object o) throws BeanMappingException {
		return mapToToVo( null, o);
	}
	public TBO mapToToTbo(Object o) throws BeanMappingException { 
		return mapToToTbo(null, o);
	}
	
	public TBO mapToToTbo(NduExtent extentConfig, Object o) throws BeanMappingException {
		TBO tbo = (TBO) getMapper(extentConfig).map( o);
		return tbo;
	}

	static {

		//redirect error output to standard out.
		System.setErr(System.out);
	}

	/**
	 * Release names and the temp dir come from system properties; temp.dir falls back to c:/temp
	 * when unset.
	 */
	public static void main(String[] args) {

		
		System.setErr(System.out);
		NduImport ni = new NduImport();

		String previousReleaseName = System.getProperty("previous.release.name");
		if ( previousReleaseName != null) {
			ni.setPreviousRelease(previousReleaseName);
			System.out.println("previous release " + previousReleaseName);
		}
		String releaseName = System.getProperty("release.name");
		if ( releaseName != null) {
			ni.setRelease( releaseName);
			System.out.println("release " + releaseName);
		}
		String tempDir = System.getProperty("temp.dir");
		if ( tempDir == null) {
			tempDir = "c:/temp";
		}
		System.out.println("temp dir " + tempDir);
		ni.setTempDir(tempDir);

		logger.debug("main", "debug logging is on");

		getSpringFramework();




		ni.run();
	}

	public static final CommonLogger logger = new CommonLogger( NduImport.class){};

	public NduImport() {
		
	}


	private String previousRelease = null;

	public void setPreviousRelease(String pr) {
		this.previousRelease  = pr;
	}

	private static final String XML_MAPPER_FILE = 
				"/com/melvetor/ren/ndu/ndu-import-mapper-801.xml";
	

	protected String getMapperConfigName() {
		return XML_MAPPER_FILE;
	}

	
	protected String getMapperName() {
		return "ndu-im";
	}

	public void initNumberMap() {
	
		getBoidKeyManager().initNumberMap();
	}
	


	protected void loadSequences() {
		getBoidKeyManager().loadSequences();
	}

	public String getPreviousRelease() {
		return this.previousRelease;
	}


	
	
	
	public int getCurrentCount() {
		return currentTbo;
	}

	/**
	 * A set flag makes this call skip persisting and clear the flag, so exactly one object is
	 * dropped. A collection is saved element by element through the current Hibernate session
	 * rather than as a whole.
	 */
	public void persist(Object newObject) {
		
		if ( DONOTIMPORT_FLAG) {
			DONOTIMPORT_FLAG = false;
			return;
		}
		
		try {
			Session session = HibernateUtil.getCurrentSession();
			
			if (Collection.class.isAssignableFrom( newObject.getClass())) {
				// Takes care of persisting the elements of the collection
				System.out.println("Found a collection of " + ((Collection) newObject).size() + " elements to persist.");
				for (Object newObjectElement : (Collection)newObject) {
					session.saveOrUpdate(newObjectElement);
				}
			} else {
				// take care of persisting the single object passed to the method
				session.saveOrUpdate(newObject);
			}
		} catch ( RuntimeException e) {
			// Wrapped so the failure message names the object that could not be saved.
			throw new RuntimeException( "couldn't persist:" + newObject, e);
		}
		
	}
	
	/**
	 * Lets outside code supply the transaction that beginTxn and commit work on.
	 */
	public void setTxn(Transaction txn) {
		this.txn = txn;
	}
}
