/*
 * Command-line export: main sets the mode and the directories, then run prints extent sizes,
 * prints TO names, or exports sequence numbers and each applicable extent to serialized files.
 * Each extent gets an ExportStrategy chosen by isInPostgres. The strategies call back into this
 * class for mapping, counting and the single transaction held in one field, which beginTxn sets
 * and which commitTxn or abortTxn end by rollback. Setting the temp directory also deletes earlier
 * serialize and len files there.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;
import com.melvetor.ren.ndu.util.NduMapper;
import com.poet.odmg.Extent;

import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.persistence.Transaction;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.exception.DatabaseException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * exportation des objets FAST en objets sérialisés
 */

public class NduExport extends NduMapper {
	/**
	 * getMapperConfigName replaces %rel with the release name.
	 */
	private static final String XML_MAPPER_FILE = "/com/melvetor/ren/ndu/ndu-export-%rel-mapper.xml";

	private boolean dumpto;
	private int startPosition = 0;
	private boolean viewOnly = false;

	/**
	 * arguments : "view" affiche la taille des extents, "-dumpto" liste les TO,
	 * sinon le second argument peut désigner une seule classe à exporter.
	 * Propriétés : release.name, temp.dir
	 * @param args
	 */
	public static void main(String[] args) {

		// je récupère la sortie d'erreur et la mets sur la sortie standard
		System.setErr(System.out);

		System.out.println("NDU export");
		NduExport e = new NduExport();
		if (args.length > 0) {
			String arg1 = args[0];
			// An empty first argument throws here, since charAt(0) needs a character.
			if (arg1.charAt(0) == '#') {
				// argument ignoré
			} else if (arg1.equals("view")) {
				e.setViewMode();
			} else if (arg1.equals("-dumpto")) {
				e.setDumpTo();
			} else if (args.length > 1 && args[1].startsWith("com.")) {
				e.setExportOne(args[1]);
			}
		}

		String releaseName = System.getProperty(
				"release.name");
		String tempDir = System.getProperty(
				"temp.dir", "c:/temp");
		if (releaseName != null) {
			System.out.println("release " + releaseName);
			e.setRelease(releaseName);
			// Example: with temp.dir unset and a release name of rel1, output goes to
			// c:/temp/rel1; without a release name it stays c:/temp.
			if (!(tempDir.endsWith("/") || tempDir.endsWith("\\"))) {
				tempDir += "/";
			}
			tempDir += releaseName;
		}
		e.setTempDir(tempDir);
		// Any Throwable, errors included, is printed instead of ending main with an exception.
		try {
			e.run();
		} catch (final Throwable e2) {
			e2.printStackTrace();
		}
	}

	private void setDumpTo() {
		dumpto = true;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	private void setViewMode() {
		viewOnly = true;
	}

	public void run() {
		if (viewOnly) {
			view();
		} else if (dumpto) {
			dumpto();
		} else {
			try {
				long startTime = System.currentTimeMillis();
				run1();
				long endTime = System.currentTimeMillis();
				long milis = endTime - startTime;
				// Example: 125000 ms gives 125 s, printed as 2:05 with the seconds padded to two
				// digits.
				long sec = milis / 1000;
				long mins = sec / 60;
				sec = (sec % 60);
				System.out.println("Total time " + mins + ":" + (sec < 10 ? "0" : "") + sec);
			} catch (final DatabaseException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void dumpto() {
		getConfig().listSourceTbos();
		String packageBase = "com.melvetor.ren.ndu.to.";
		for (NduExtent ext : NDU_CLASSES) {
			String to = getConfig().getToForTbo(ext.getExtent(getConfig()).getName());
			// Keeps only the part after the TO package prefix, so each TO name is expected to
			// start with that prefix.
			to = to.substring(packageBase.length());
			System.out.println("expto(\"" + to + "\"),");
		}
	}

	private void view() {
		getConfig().listSourceTbos();
		for (final NduExtent extent : NDU_CLASSES) {
			if (applicable(extent)) {
				extentMetrics(extent);
			}
		}
	}

	private void extentMetrics(NduExtent tboClazz) {
		// The size is read in a read-only transaction that is rolled back afterwards.
		final Transaction t1 = TransactionManager.newReadOnlyTransaction();
		t1.begin();
		final Extent e1 = new Extent(tboClazz.getExtent(getConfig()));
		final int sz = e1.size();
		System.out.println("extent " + tboClazz.getExtent(getConfig()).getSimpleName() + " : " + sz);
		t1.rollback();
	}

	private String singleClassName = null;

	private void setExportOne(String s) {
		this.singleClassName = s;
		System.out.println("exporting only one: " + s);
	}

	protected boolean applicable(NduExtent extent) {
		// A named single class overrides the release range. Otherwise the extent applies when its
		// first release position is at most the current one and its last is at least it; for
		// example, positions 2 to 4 include release 3.
		if (singleClassName != null) {
			if (singleClassName.equals(extent.getExtentName())) {
				return true;
			} else {
				return false;
			}
		} else {
			return (extent.getLastReleasePosition() >= releasePosition && extent
					.getFirstReleasePosition() <= releasePosition);
		}
	}

	/**
	 * Upper bound that ExportStrategy.processTbo checks to stop an extent early.
	 */
	private int stopNum = 1000000;
	private UserTransaction t;
	private static final String SER_PATTERN_STR = "[a-zA-Z]*.0.serialize";
	/**
	 * génère les objets sérialisés à partir des extents
	 * @throws DatabaseException
	 */
	public void run1() throws DatabaseException {
		System.out.println("Listing source TBOs...");
		getConfig().listSourceTbos();
		System.out.println("Creating mapper...");
		createMapper();
		System.out.println("Exporting sequence numbers...");
		exportSequenceNumbers();
		System.out.println("Exporting " + NDU_CLASSES.length + " extents");
		for (final NduExtent extent : NDU_CLASSES) {
			System.out.println("Exporting extent = " + extent);
			// Extents are handled in NDU_CLASSES order, and a failure in one strategy propagates
			// and stops the rest.
			if (applicable(extent)) {
				ExportStrategy strategy = getExportStrategy(extent);
				System.out.println("Export strategy = " + strategy.getClass().getName());
				strategy.export();
			} else {
				System.out.println("Extent export skipped.");
			}
		}
	}

	protected ExportStrategy getExportStrategy(NduExtent extent) {
		ExportStrategy s = null;
		// Postgres-backed extents go through Hibernate, while the others are read from extents
		// directly by the base strategy.
		if (extent.isInPostgres()) {
			s = new HibernateExportStrategy(this, extent);
		} else {
			s = new ExportStrategy(this, extent);
		}
		return s;
	}

	public Object mapTboToTo(TBO tbo) {
		return mapTboToTo(null, tbo);
	}

	public Object mapTboToTo(NduExtent tboClazz, TBO tbo) {
		final Object to = getMapper(tboClazz).map(tbo);
		return to;
	}

	protected String getMapperConfigName() {
		final String config = XML_MAPPER_FILE.replace("%rel", getRelease());
		return config;
	}

	protected String getMapperName() {
		return "ndu-ex";
	}

	private static final Pattern SER_PATTERN = Pattern
			.compile(SER_PATTERN_STR);
	private static final String LEN_PATTERN_STR = "[a-zA-Z]*.len";
	private static final Pattern LEN_PATTERN = Pattern.compile(LEN_PATTERN_STR);

	@Override
	public void setTempDir(String tmp) {
		super.setTempDir(tmp);
		System.out.println("*** Ndu301Export.setTempDir... tmp = "+ tmp);
		File dir = new File(tmp);
		// An existing directory is emptied of earlier serialize and len output so it is not mixed
		// with this run's files; a missing one is created.
		if (dir.exists()) {
			cleanUpOldFiles(dir);
		} else {
			dir.mkdirs();
		}
	}

	private void cleanUpOldFiles(File dir) {
		FilenameFilter f = new FilenameFilter() {
			public boolean accept(File arg0, String fname) {
				return SER_PATTERN.matcher(fname).matches();
			}
		};
		deleteContents(dir, f);
		f = new FilenameFilter() {
			public boolean accept(File arg0, String fname) {
				return LEN_PATTERN.matcher(fname).matches();
			}
		};
		deleteContents(dir, f);
	}

	private void deleteContents(File dir, FilenameFilter f) {
		for (File file : dir.listFiles(f)) {
			// A file that cannot be deleted is reported and left in place.
			if (!file.delete()) {
				System.out.println("*** unable to delete "+ file.getAbsolutePath());
			}
		}
	}

	protected void initTxn() {
	}

	protected void abortTxn() {
		// This is guarded because a failure can come before any beginTxn or after commitTxn has
		// cleared t.
		if (t != null) {
			t.rollback();
		}
	}

	// the export only reads, so the transaction is ended by a rollback
	protected void commitTxn() {
		// This needs a preceding beginTxn, since t is otherwise null; clearing t lets abortTxn
		// skip a transaction that has already ended.
		t.rollback();
		t = null;
	}

	protected void beginTxn() {
		// Replaces any transaction still held in t.
		t = TransactionManager.newReadWriteTransaction();
		t.begin();
	}

	protected void exportSequenceNumbers() {
		new BoidKeyManager(getTemp()).exportSequenceNumbers();
	}

	protected ContextProvider getContextProvider(NduExtent extent) {
		// Each call builds a new strategy for the extent.
		return new ExportContextProvider(getExportStrategy(extent));
	}

	public int getStopNum() {
		return stopNum;
	}
}
