/*
 * Declares the JNA direct-mapped bindings for the native astAnalysis library and the structures
 * its analysis calls return. The static block binds every native method of this class to that
 * library when the class loads, so a missing library makes class initialisation fail. Analysis
 * calls return a JnaASTBioResult whose embedded drug list points at count contiguous
 * JnaASTDrugResult entries. freeAstAnalysisResult takes that result's pointer for release.
 */
package com.melvetor.ren.jna.analysis;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class JnaAstAnalysis {
	static {
		Native.register("astAnalysis");
		// Asks JNA to turn native memory faults into Java errors where the platform supports it.
		Native.setProtected(true);
	}
		
	public static native void initAstAnalysis(String renBaseFolder, String dbConnectionString);
	public static native boolean isAstTestExistsForBarcode(String barcode); 
	public static native int createTestForBarcode(String barcode, String cardCode, 
			NativeLong incubationEpoch);	
	
	public static native int resyncForBarcode(String barcode, String cardCode, int readingEpochs[], short readingNumbers[], int count,
			short readingBuffer[], int readingBufferLength);
	
	public static native JnaASTBioResult reAnalysisForBarcode(String barcode, String cardCode, String testCodes, String testResults, int count, int isCardEjected);

	public static native JnaASTBioResult doAnalysisForBarcode(String barcode, String cardCode, String testCodes, String testResults, int count, int isCardEjected, int typicityChanged, short readNumber, short readingBuffer[]);
	public static native int deleteTestForBarcode(String barcode);
	public static native void freeAstAnalysisResult(Pointer pointer);
	public static native void clearAstMemory();
	
	@SuppressWarnings("unused")
	public static class JnaASTDrugResult extends Structure {
		public static class ByReference extends JnaASTDrugResult implements Structure.ByReference {}
		
		/**
		 * Fixed 20-byte buffer for the native character array. Field sizes and the getFieldOrder
		 * sequence must match the C struct exactly, because JNA lays out memory from them.
		 */
		public byte[] drugCode = new byte[20];
		public int status;
		public int statusInfo;
		public double micValue;
		public NativeLong timeOfCall;
		public int theRelationshipValue;
		public int micResult;

		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
				"drugCode", "status", "statusInfo", "micValue", "timeOfCall", "theRelationshipValue", "micResult"
			});
		}
	}

	@SuppressWarnings("unused")
	public static class JnaASTDrugResultList extends Structure {
		public static class ByReference extends JnaASTDrugResultList implements Structure.ByReference {}
		/**
		 * Number of contiguous drug results that drugResultsReference points to, starting at that
		 * element.
		 */
		public short count = 0;
		public JnaASTDrugResult.ByReference drugResultsReference;

		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"count", "drugResultsReference"
			});
		}
	}
	
	@SuppressWarnings("unused")
	public static class JnaASTBioResult extends Structure {
		
		public NativeLong elapsedTime;
		public int status;
		public int statusInfo;
		/**
		 * Declared by value rather than ByReference, so the list struct sits inline inside the
		 * result instead of behind a pointer.
		 */
		public JnaASTDrugResultList drugResults;
		
		public static class ByReference extends JnaASTBioResult implements Structure.ByReference {}

		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"elapsedTime",
					"status",
					"statusInfo",
					"drugResults"
			});
		}
	}
}
