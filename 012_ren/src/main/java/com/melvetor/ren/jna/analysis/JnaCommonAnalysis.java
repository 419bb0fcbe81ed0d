/*
 * Holds JNA structures shared by the analysis bindings for optic positions, optic readings and
 * per-read test data. Each List structure pairs a count with a ByReference pointer to the first of
 * that many contiguous elements. IDAnalysisMgr.createCard passes a JnaOpticPositionInfoList built
 * from wavelengths. getFieldOrder in each class fixes the order of the native members, so it must
 * follow the C declaration.
 */
package com.melvetor.ren.jna.analysis;

import com.melvetor.ren.common.WellMapSizeEnum;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class JnaCommonAnalysis {	
	
	public static class JnaOpticPositionInfo extends Structure {
		public short pos;  
		public short wavelength;
		
		public static class ByReference extends JnaOpticPositionInfo implements Structure.ByReference {}
		
		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"pos", "wavelength"
			});
		}
	}

	public static class JnaOpticPositionInfoList extends Structure {
		public static class ByReference extends JnaOpticPositionInfoList implements Structure.ByReference {}
		public short count = 0;
		public JnaOpticPositionInfo.ByReference opticPositionsReference;

		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"count", "opticPositionsReference"
			});
		}
	}	
	
	public static class JnaOpticReadingInfo extends Structure {
		public short pos;  
		public short reading;
		
		public static class ByReference extends JnaOpticReadingInfo implements Structure.ByReference {}
		
		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"pos", "reading"
			});
		}
	}
	
	public static class JnaOpticReadingList extends Structure {
		public static class ByReference extends JnaOpticReadingList implements Structure.ByReference {}
		public short count = 0;
		public JnaOpticReadingInfo.ByReference opticReadingsReference;

		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"count", "opticReadingsReference"
			});
		}
	}	
	
	/**
	 * wellValues is an inline array of list structs. Its length,
	 * WellMapSizeEnum.getMaxWellMapSize(), is set at instantiation and determines the structure's
	 * native size, so it must equal the array length the native struct declares.
	 */
	public static class JnaTestData extends Structure {
		public short readNumber;
		/**
		 * NativeLong so the epoch has the width of the platform C long.
		 */
		public NativeLong readEpoch;
		//Sized for the largest well map
		public JnaOpticReadingList wellValues[] = new JnaOpticReadingList[WellMapSizeEnum.getMaxWellMapSize()];
		
		public static class ByReference extends JnaTestData implements Structure.ByReference {}
		
		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"readNumber", "readEpoch", "wellValues"
			});
		}
	}
	
	public static class JnaTestDataList extends Structure {
		/**
		 * Unlike the short counts of the other lists, this count is a NativeLong, whose width
		 * follows the platform C long.
		 */
		public NativeLong count;
		public JnaTestData.ByReference testDatasReference;
		
		public static class ByReference extends JnaTestDataList implements Structure.ByReference {}

		@SuppressWarnings("rawtypes") 
		@Override
		protected List getFieldOrder() {
			return Arrays.asList(new String[] {
					"count", "testDatasReference"
			});
		}		
	}
	
}
