/*
 * Maps the native idAnalysis library into Java through JNA direct mapping: the static block binds
 * the static native methods to that library, and the nested Structure subclasses mirror the C
 * structs it fills in. Calls are keyed by a barcode string. An analysis call returns a result
 * structure whose members are list structs, each pairing a short count with a pointer to its first
 * element.
 */
package com.melvetor.ren.jna.analysis;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.StringArray;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Interface to the native idanalysis library.
 * 
 */

public class JnaIdAnalysis {

	// binds this interface and the native library names idanalysis
	static {
		// JNA binds each static native method of this class to the symbol of the same name in the
		// library loaded as idAnalysis; if the library cannot be loaded, class initialization
		// fails and every later use of the class throws.
		Native.register("idAnalysis");
		// Asks JNA to turn native memory faults into Java errors instead of crashing the VM, where
		// the platform supports it.
		Native.setProtected(true);
	}

	// BEGINNING OF NATIVE METHODS

	public static native void initIdAnalysis(final String configFilesPath, final String appFilesPath);
	public static native boolean isTestIdExistsForBarcode(final String strSerialNumberID);
	public static native int deleteCardForBarcode(final String strSerialNumberID);
	/**
	 * A Structure argument that is not a ByValue type is passed as a pointer; NativeLong matches
	 * the platform's C long width.
	 */
	public static native int createCardForBarcode(final String strSerialNumberID, final String strCardType, final NativeLong nCassetteTime, final JnaCommonAnalysis.JnaOpticPositionInfoList pOpticalInfo);
	
	/**
	 * Primitive arrays are copied into native memory for the call and copied back afterwards, so
	 * values the library writes into them reach the caller; the size is passed separately because
	 * C receives only a pointer.
	 */
	public static native int resyncForBarcode(final String strSerialNumberID, final int[] pnReadNumver, final short[] psCurrentReading, final int nIsAfterResync, short[] psOutputReading, int nReadingSize);
	public static native int recordMeasurementForBarcode(final String strSerialNumberID, final int nReadTime,
			final short nReadingNumber, final short[] psReading, int nReadingSize);

	/**
	 * The returned struct pointer is wrapped in a JnaIDAnalysisResult read from native memory;
	 * StringArray turns the Java strings into a NULL-terminated native char* array.
	 */
	public static native JnaIDAnalysisResult doAnalysisForBarcode(final String strSerialNumberID, final int nAnalysisMode, final StringArray ppCheckBiochemicalsList, final StringArray ppOrgOrBioList, final int nNumOfEntries);
	public static native JnaIDAnalysisResult doSrfAnalysisForBarcode(final String strSerialNumberID, final StringArray ppOsaList, final StringArray ppBcList, final int nThreshold, final int nNmWarnings, final int nNumOfEntries);
	/**
	 * Takes a raw Pointer; a result structure's address is available from its getPointer().
	 */
	public static native void freeIDAnalysisResult(final Pointer pResult);

	// BEGINNING OF STRUCTURES
	public static class JnaOrgNote extends Structure {
		
		public NativeLong orgNote;

		/**
		 * Fields typed as ByReference are laid out as pointers, while a plain structure-typed
		 * field is embedded inline.
		 */
		public static class ByReference extends JnaOrgNote implements Structure.ByReference {}

		/**
		 * JNA computes field offsets from this order, so it must name every public field exactly
		 * and in C struct order; a missing or misspelled name makes JNA throw on first layout.
		 */
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "orgNote" });
		}
	}

	public static class JnaOrgNoteList extends Structure {
		
		public static class ByReference extends JnaOrgNoteList implements Structure.ByReference {}

		/**
		 * JNA reads only the first element behind the pointer below automatically; call
		 * toArray(count) on that reference to reach the rest.
		 */
		public short count = 0;
		public JnaOrgNote.ByReference orgNotesReference;

		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "count", "orgNotesReference" });
		}
	}

	public static class JnaBioReaction extends Structure {
		
		public short wellNumber;
		public static class ByReference extends JnaBioReaction implements Structure.ByReference {}

		/**
		 * A 20-byte array embedded in the struct rather than a pointer; JNA needs it allocated
		 * here to know its size.
		 */
		public byte[] biochemicalCode = new byte[20];
		public int bioResult;
		
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "wellNumber", "biochemicalCode", "bioResult" });
		}
	}

	public static class JnaBioReactionList extends Structure {
		
		public static class ByReference extends JnaBioReactionList implements Structure.ByReference {}

		public short count = 0;
		public JnaBioReaction.ByReference bioReactionsReference;

		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "count", "bioReactionsReference" });
		}
	}

	public static class JnaContraindicatingTest extends Structure {

		public static class ByReference extends JnaContraindicatingTest implements Structure.ByReference {}

		public byte[] testCode = new byte[20];
		public float typicity;
		public NativeLong percentPositivity;
		
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "testCode", "typicity", "percentPositivity" });
		}
	}

	public static class JnaContraindicatingTestList extends Structure {

		public static class ByReference extends JnaContraindicatingTestList implements Structure.ByReference {}

		public short count = 0;
		public JnaContraindicatingTest.ByReference contraindicatingTestsReference;

		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "count", "contraindicatingTestsReference" });
		}
	}

	public static class JnaOrganismResult extends Structure {
		
		public static class ByReference extends JnaOrganismResult implements Structure.ByReference {}

		public byte[] orgCode = new byte[20];
		/**
		 * Declared with the plain structure type, so its count and pointer sit inline inside each
		 * organism entry.
		 */
		public JnaOrgNoteList orgNoteCodes;
		public NativeLong percentProbability;
		public JnaContraindicatingTestList contraResults;
		public int orgType;
		
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "orgCode", "orgNoteCodes", "percentProbability", "contraResults", "orgType" });
		}
	}

	public static class JnaOrganismResultList extends Structure {
		
		public static class ByReference extends JnaOrganismResultList implements Structure.ByReference {}

		public short count = 0;
		public JnaOrganismResult.ByReference organismResultsReference;

		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "count", "organismResultsReference" });
		}
	}

	public static class JnaSupplementaryInformation extends Structure {
		
		public static class ByReference extends JnaSupplementaryInformation implements Structure.ByReference {}

		public byte[] orgCode = new byte[20];
		public byte[] testCode = new byte[20];
		public NativeLong percentProbability;
		
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "orgCode", "testCode", "percentProbability" });
		}
	}

	public static class JnaSupplementaryInformationList extends Structure {
		
		public static class ByReference extends JnaSupplementaryInformationList implements Structure.ByReference {}

		public short count = 0;
		public JnaSupplementaryInformation.ByReference supplementaryInformationsReference;

		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "count", "supplementaryInformationsReference" });
		}
	}

	public static class JnaIDAnalysisResult extends Structure {
		
		public static class ByReference extends JnaIDAnalysisResult implements Structure.ByReference {}

		public int confidenceLevel;
		public NativeLong elapsedTime;
		public int status;
		public int statusInfo;
		public JnaOrgNoteList orgNotesForInconclusive;
		public JnaBioReactionList bioResults;
		public JnaOrganismResultList orgResults;
		public JnaSupplementaryInformationList suppResults;
		public byte[] bioNumber = new byte[40];

		
		protected List getFieldOrder() {
			return Arrays.asList(new String[] { "confidenceLevel", "elapsedTime", "status", "statusInfo", "orgNotesForInconclusive", "bioResults",
					"orgResults", "suppResults", "bioNumber" });
		}
	}
}
