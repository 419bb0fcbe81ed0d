/*
 * Static helpers that copy between primitive arrays and a Collection<Object> of boxed values, with
 * one method per primitive type and direction. The element order is kept both ways.
 */
package fr.melvetor.beanmapper.pepito.converter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

public class ArraysConversion {

	/**
	 * Every element must be a non-null Boolean: another class fails the cast with
	 * ClassCastException, and null fails the unboxing with NullPointerException.
	 */
	public static boolean[] convertToBooleanArray(Collection<Object> list){
		// Array.newInstance with a primitive class gives a primitive array sized from size(), so
		// an empty collection gives a zero-length array, and the collection must not change while
		// the loop runs.
		boolean[] empty = (boolean[]) Array.newInstance(boolean.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Boolean.class.cast(element));
			i++;
		}
		return empty;
	}
	
	public static byte[] convertToByteArray(Collection<Object> list){
		byte[] empty = (byte[]) Array.newInstance(byte.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Byte.class.cast(element));
			i++;
		}
		return empty;
	}
	
	public static char[] convertToCharArray(Collection<Object> list){
		char[] empty = (char[]) Array.newInstance(char.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] =  (Character.class.cast(element));
			i++;
		}
		return empty;
	}
	
	/**
	 * Numbers are not widened: Double.class.cast accepts only Double, so an Integer 3 throws
	 * instead of becoming 3.0.
	 */
	public static double[] convertToDoubleArray(Collection<Object> list){
		double[] empty = (double[]) Array.newInstance(double.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Double.class.cast(element));
			i++;
		}
		return empty;
	}

	public static float[] convertToFloatArray(Collection<Object> list){
		float[] empty = (float[]) Array.newInstance(float.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Float.class.cast(element));
			i++;
		}
		return empty;
	}
	
	/**
	 * A Long or Short element fails the cast even when its value fits in an int, for example Long
	 * 5.
	 */
	public static int[] convertToIntArray(Collection<Object> list){
		int[] empty = (int[]) Array.newInstance(int.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Integer.class.cast(element));
			i++;
		}
		return empty;
	}
	
	public static long[] convertToLongArray(Collection<Object> list){
		long[] empty = (long[]) Array.newInstance(long.class, list.size());
		int i=0;
		for(Object element : list){
			empty[i] = (Long.class.cast(element));
			i++;
		}
		return empty;
	}

	/**
	 * Each value is autoboxed into a new ArrayList in array order. An empty array gives an empty
	 * list, and a null array throws NullPointerException at the loop.
	 */
	public static Collection<Object> convertToList(boolean[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(boolean elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	public static Collection<Object> convertToList(byte[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(byte elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	/**
	 * Each char becomes a Character, so convertToCharArray accepts this list back unchanged.
	 */
	public static Collection<Object> convertToList(char[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(char elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	public static Collection<Object> convertToList(double[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(double elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	public static Collection<Object> convertToList(float[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(float elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	public static Collection<Object> convertToList(int[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(int elt : array ){
			list.add(elt);
		}
		return list;
	}
	
	public static Collection<Object> convertToList(long[] array){
		Collection<Object> list = new ArrayList<Object>();
		for(long elt : array ){
			list.add(elt);
		}
		return list;
	}
}
