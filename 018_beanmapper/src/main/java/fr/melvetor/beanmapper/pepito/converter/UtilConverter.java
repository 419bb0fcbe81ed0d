/*
 * Translates values in both directions between the Pepito framework's wrapper, collection,
 * identifier and relationship types and plain Java values. mapFromPepito and mapToPepito pick a
 * converter by testing the value's runtime class in a fixed order, and going to Pepito also the
 * requested target type. They create a fresh converter for each call and forward type and context
 * to it, while business objects and unmatched values go to the context's mapper. convertToList,
 * convertListTo and getArrayFromList turn arrays into collections and collections into a requested
 * array or framework container. isPepitoType reports whether a class belongs to the handled
 * framework family.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.BOId;
import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.collections.FWKArray;
import fr.melvetor.pepito.fwk.collections.FWKBooleanArray;
import fr.melvetor.pepito.fwk.collections.FWKByteArray;
import fr.melvetor.pepito.fwk.collections.FWKByteVector;
import fr.melvetor.pepito.fwk.collections.FWKCharArray;
import fr.melvetor.pepito.fwk.collections.FWKCharVector;
import fr.melvetor.pepito.fwk.collections.FWKDoubleArray;
import fr.melvetor.pepito.fwk.collections.FWKDoubleVector;
import fr.melvetor.pepito.fwk.collections.FWKFloatArray;
import fr.melvetor.pepito.fwk.collections.FWKFloatVector;
import fr.melvetor.pepito.fwk.collections.FWKHashMapIF;
import fr.melvetor.pepito.fwk.collections.FWKIntArray;
import fr.melvetor.pepito.fwk.collections.FWKIntVector;
import fr.melvetor.pepito.fwk.collections.FWKList;
import fr.melvetor.pepito.fwk.collections.FWKLongArray;
import fr.melvetor.pepito.fwk.collections.FWKLongVector;
import fr.melvetor.pepito.fwk.collections.FWKVectorIF;
import fr.melvetor.pepito.fwk.cs.ImplementationManager;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKBoolean;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKByte;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKChar;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKDouble;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKFloat;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKLong;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKShort;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;
import fr.melvetor.pepito.fwk.cs.relationship.BOArray;
import fr.melvetor.pepito.fwk.cs.relationship.BOContainer;
import fr.melvetor.pepito.fwk.cs.relationship.BOList;
import fr.melvetor.pepito.fwk.cs.relationship.BOVector;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;
import fr.melvetor.pepito.fwk.cs.relationship.RelationshipVector;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

/**
 * Holds only static methods and no fields, so calls share no state and can be made in any order.
 */
public class UtilConverter {




    /**
     * Converts a framework value to its plain Java form, and the first matching instanceof test
     * decides. A class that implements several tested types is therefore handled by the earliest
     * branch. For example, an FWKInteger goes to FWKIntegerToIntegerConverter with the caller's
     * type and context unchanged.
     */
    public static Object mapFromPepito(Class type,Object obj,MappingContext context) throws PropertyMappingException, BeanMappingException{

        if(obj == null){
            // A null input yields null without consulting type or context.
            return null;
        }
        else if(obj instanceof FWKString){
            FWKStringToStringConverter converter = new FWKStringToStringConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKBoolean){
            FWKBooleanToBooleanConverter converter = new FWKBooleanToBooleanConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKInteger){
            FWKIntegerToIntegerConverter converter = new FWKIntegerToIntegerConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKDouble){
            FWKDoubleToDoubleConverter converter = new FWKDoubleToDoubleConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKByte){
            FWKByteToByteConverter converter = new FWKByteToByteConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKChar){
            FWKCharToCharConverter converter = new FWKCharToCharConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKFloat){
            FWKFloatToFloatConverter converter = new FWKFloatToFloatConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKLong){
            FWKLongToLongConverter converter = new FWKLongToLongConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKShort){
            FWKShortToShortConverter converter = new FWKShortToShortConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof TBO){
            // Business objects are not converted here but handed to the mapper obtained from the
            // mapping context, together with the context's getContext() value; the requested type
            // is not passed on.
            return context.getMapper().map(obj, context.getContext());
        }
        else if(obj instanceof FWKHashMapIF){
            FWKHashMapToMapConverter converter = new FWKHashMapToMapConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof BOContainer){
            BOContainerConverter converter = new BOContainerConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKArray || obj instanceof FWKVectorIF || obj instanceof FWKList){
            // Object collections of the framework, whether array, vector or list, share one
            // converter; collections of primitive elements are tested in the next branch.
            FWKArrayToArrayConverter converter = new FWKArrayToArrayConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof FWKBooleanArray ||
                obj instanceof FWKByteArray || obj instanceof FWKByteVector ||
                obj instanceof FWKCharArray || obj instanceof FWKCharVector || 
                obj instanceof FWKDoubleArray || obj instanceof FWKDoubleVector ||
                obj instanceof FWKFloatArray || obj instanceof FWKFloatVector ||
                obj instanceof FWKIntArray || obj instanceof FWKIntVector || 
                obj instanceof FWKLongArray || obj instanceof FWKLongVector ){
            PrimitiveArrayConverter converter = new PrimitiveArrayConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof BOId){
            // A BOId goes to BOIDToStringConverter, the same class mapToPepito uses for the String
            // to BOId direction.
            BOIDToStringConverter converter = new BOIDToStringConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Relationship){
            RelationshipToRelationshipDescriptionConverter converter = new RelationshipToRelationshipDescriptionConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof RelationshipVector){
            RelationshipVectorToListOfRelationshipDescriptionConverter converter = new RelationshipVectorToListOfRelationshipDescriptionConverter();
            return converter.convert(type, obj, context);
        }
        // Reached only for non-null values of none of the tested types; the message names the
        // runtime class.
        throw new BeanMappingException("Unable to convert "+obj.getClass());
    }

    /**
     * Presents an array or a collection as a Collection. Primitive arrays are boxed by the
     * matching ArraysConversion helper, object arrays are wrapped with Arrays.asList, which gives
     * a fixed-size list backed by the array, and anything else is cast to Collection. value must
     * not be null because its class is read first. A non-array that is not a Collection fails the
     * cast with ClassCastException.
     */
    public static Collection convertToList(Object value) throws PropertyMappingException{
        Class clazz = value.getClass();
        if(clazz.isArray()){
            Class arrayType = clazz.getComponentType();
            if(arrayType.isPrimitive()){
                if(arrayType.equals(boolean.class)){
                    return ArraysConversion.convertToList((boolean[])value);
                }
                else if(arrayType.equals(byte.class)){
                    return ArraysConversion.convertToList((byte[])value);
                }
                else if(arrayType.equals(char.class)){
                    return ArraysConversion.convertToList((char[])value);
                }
                else if(arrayType.equals(double.class)){
                    return ArraysConversion.convertToList((double[])value);
                }
                else if(arrayType.equals(float.class)){
                    return ArraysConversion.convertToList((float[])value);
                }
                else if(arrayType.equals(int.class)){
                    return ArraysConversion.convertToList((int[])value);
                }
                else if(arrayType.equals(long.class)){
                    return ArraysConversion.convertToList((long[])value);
                }
                else{
                    // Of the primitive element kinds, short arrays reach this exception, since
                    // boolean, byte, char, double, float, int and long are matched above.
                    throw new PropertyMappingException("Primitive type "+arrayType+"is not supported !");
                }
            }
            else{
                // The cast covers any reference component type, such as String[] or TBO[], because
                // every such array is an Object[].
                return Arrays.asList((Object[])value);
            }
        }
        else{
            return (Collection)value;
        }
    }


    /**
     * Builds a container of the requested type from the given collection, testing framework types
     * first and the standard Java types last. The primitive framework branches cast each element
     * to its wrapper class. For example, an FWKIntArray target with elements 3 and 7 gets 3 at
     * index 0 and 7 at index 1, while a String element there fails with ClassCastException.
     */
    public static Object convertListTo(Class type,Collection list) throws PropertyMappingException{
        if(BOList.class.isAssignableFrom(type)){
            // Framework containers are created through the implementation returned by
            // ImplementationManager; this one is filled by add in iteration order.
            BOList boList = ImplementationManager.getImplementation().newBOList();
            for(Object tbo : list){
                boList.add(tbo);
            }
            return boList;
        }
        else if(BOVector.class.isAssignableFrom(type)){
            BOVector boVector = ImplementationManager.getImplementation().newBOVector(list);
            return boVector;
        }
        else if(BOArray.class.isAssignableFrom(type)){
            // The array is sized from list.size() and filled by an explicit index, so every
            // element must be a TBO and keeps its iteration position.
            BOArray boArray = ImplementationManager.getImplementation().newBOArray(list.size());
            int i = 0;
            for(Object tbo : list){
                boArray.setElementAt((TBO)tbo, i);
                i++;
            }
            return boArray;
        }
        else if(FWKArray.class.isAssignableFrom(type)){
            // FWKArray is constructed directly rather than through the implementation manager and
            // accepts any element object.
            FWKArray boArray = new FWKArray(list.size());
            int i = 0;
            for(Object tbo : list){
                boArray.setValueAt(tbo,i);
                i++;
            }
            return boArray;
        }
        else if(FWKList.class.isAssignableFrom(type)){
            FWKList boArray = ImplementationManager.getImplementation().newList(list);
            return boArray;
        }
        else if(FWKVectorIF.class.isAssignableFrom(type)){
            FWKVectorIF boArray = ImplementationManager.getImplementation().newVector(list);
            return boArray;
        }
        else if(FWKBooleanArray.class.isAssignableFrom(type)){
            FWKBooleanArray boArray = new FWKBooleanArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Boolean)o), i);
                i++;
            }
            return boArray;
        }
        else if(FWKByteArray.class.isAssignableFrom(type)){
            FWKByteArray boArray = new FWKByteArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Byte)o).byteValue(), i);
                i++;
            }
            return boArray;
        }
        else if(FWKByteVector.class.isAssignableFrom(type)){
            // Vector targets get list.size() as the constructor argument and are appended to with
            // addElement, so no index counter is needed, unlike the array branches.
            FWKByteVector boArray = new FWKByteVector(list.size());
            for(Object o : list){
                boArray.addElement(((Byte)o));
            }
            return boArray;
        }
        else if(FWKCharArray.class.isAssignableFrom(type)){
            FWKCharArray boArray = new FWKCharArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Character)o), i);
                i++;
            }
            return boArray;
        }
        else if(FWKCharVector.class.isAssignableFrom(type)){
            FWKCharVector boArray = new FWKCharVector(list.size());
            for(Object o : list){
                boArray.addElement(((Character)o));
            }
            return boArray;
        }
        else if(FWKDoubleArray.class.isAssignableFrom(type)){
            FWKDoubleArray boArray = new FWKDoubleArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Double)o).doubleValue(), i);
                i++;
            }
            return boArray;
        }
        else if(FWKDoubleVector.class.isAssignableFrom(type)){
            FWKDoubleVector boArray = new FWKDoubleVector(list.size());
            for(Object o : list){
                boArray.addElement(((Double)o));
            }
            return boArray;
        }
        else if(FWKFloatArray.class.isAssignableFrom(type)){
            FWKFloatArray boArray = new FWKFloatArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Float)o).floatValue(), i);
                i++;
            }
            return boArray;
        }
        else if(FWKFloatVector.class.isAssignableFrom(type)){
            FWKFloatVector boArray = new FWKFloatVector(list.size());
            for(Object o : list){
                boArray.addElement(((Float)o));
            }
            return boArray;
        }
        else if(FWKIntArray.class.isAssignableFrom(type)){
            FWKIntArray boArray = new FWKIntArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Integer)o).intValue(), i);
                i++;
            }
            return boArray;
        }
        else if(FWKIntVector.class.isAssignableFrom(type)){
            FWKIntVector boArray = new FWKIntVector(list.size());
            for(Object o : list){
                boArray.addElement(((Integer)o));
            }
            return boArray;
        }
        else if(FWKLongArray.class.isAssignableFrom(type)){
            FWKLongArray boArray = new FWKLongArray(list.size());
            int i = 0;
            for(Object o : list){
                boArray.setValueAt(((Long)o).longValue(), i);
                i++;
            }
            return boArray;
        }
        else if(FWKLongVector.class.isAssignableFrom(type)){
            FWKLongVector boArray = new FWKLongVector(list.size());
            for(Object o : list){
                boArray.addElement(((Long)o));
            }
            return boArray;
        }
        else if(Set.class.isAssignableFrom(type)){

            // Set targets receive a new HashSet, which drops duplicate elements and does not keep
            // iteration order.
            return new HashSet(list);
        }
        else if(Vector.class.isAssignableFrom(type)){

            // Vector must be tested before List because Vector implements List; otherwise a Vector
            // target would reach the List branch and receive the input collection itself.
            return new Vector(list);
        }
        else if(type.isArray()){
            // Java array targets are built from the component type; for example, int[] leads to
            // getArrayFromList(int.class, list).
            return getArrayFromList(type.getComponentType(), list);
        }
        else if(List.class.isAssignableFrom(type)){
            // Any other List target gets the same collection object that was passed in, not a new
            // one.
            return list;
        }
        else{
            // Reached for targets such as Map or a plain class; the message names the requested
            // type.
            throw new PropertyMappingException("Unable to convert a List in "+type);
        }


    }


    /**
     * Converts a plain Java value toward the framework. Unlike mapFromPepito, several branches
     * also test the requested type, so the same value can go different ways. An ArrayList goes to
     * the relationship converter for a RelationshipVector target and to BOContainerConverter for a
     * BOContainer target. Values matching no branch are handed to the context's mapper rather than
     * rejected.
     */
    public static Object mapToPepito(Class type,Object obj,MappingContext context) throws PropertyMappingException, BeanMappingException{

        if(obj == null){
            return null;
        }
        else if(obj instanceof String && BOId.class.isAssignableFrom(type)){
            // This String plus BOId test has to come before the plain String test, which would
            // otherwise send identifier strings to the FWKString converter.
            BOIDToStringConverter converter = new BOIDToStringConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof String) {
            FWKStringToStringConverter converter = new FWKStringToStringConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Boolean){
            FWKBooleanToBooleanConverter converter = new FWKBooleanToBooleanConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Integer){
            FWKIntegerToIntegerConverter converter = new FWKIntegerToIntegerConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Double){
            FWKDoubleToDoubleConverter converter = new FWKDoubleToDoubleConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Byte){
            FWKByteToByteConverter converter = new FWKByteToByteConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Character){
            FWKCharToCharConverter converter = new FWKCharToCharConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Float){
            FWKFloatToFloatConverter converter = new FWKFloatToFloatConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Long){
            FWKLongToLongConverter converter = new FWKLongToLongConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Short){
            FWKShortToShortConverter converter = new FWKShortToShortConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof List && RelationshipVector.class.isAssignableFrom(type)){
            // The List plus RelationshipVector pair is tested ahead of the general Collection plus
            // BOContainer pair, so lists bound for relationship vectors never reach
            // BOContainerConverter.
            RelationshipVectorToListOfRelationshipDescriptionConverter converter = new RelationshipVectorToListOfRelationshipDescriptionConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Collection && BOContainer.class.isAssignableFrom(type)){
            BOContainerConverter converter = new BOContainerConverter();
            return converter.convert(type, obj, context);
        }
        else if(FWKArray.class.isAssignableFrom(type) || FWKList.class.isAssignableFrom(type) || FWKVectorIF.class.isAssignableFrom(type) ){
            // This branch is chosen by target type alone, so any input bound for an FWKArray,
            // FWKList or FWKVectorIF target lands here, whether it is a collection, an array or
            // anything else.
            FWKArrayToArrayConverter converter = new FWKArrayToArrayConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj.getClass().isArray() && BOContainer.class.isAssignableFrom(type)){
            // Java arrays bound for a BOContainer target are handled here; collections with that
            // target were already caught above.
            BOContainerConverter converter = new BOContainerConverter();
            return converter.convert(type, obj, context);
        }
        else if(FWKBooleanArray.class.isAssignableFrom(type) ||
                FWKByteArray.class.isAssignableFrom(type) || FWKByteVector.class.isAssignableFrom(type) ||
                FWKCharArray.class.isAssignableFrom(type) || FWKCharVector.class.isAssignableFrom(type) || 
                FWKDoubleArray.class.isAssignableFrom(type) || FWKDoubleVector.class.isAssignableFrom(type) ||
                FWKFloatArray.class.isAssignableFrom(type) || FWKFloatVector.class.isAssignableFrom(type) ||
                FWKIntArray.class.isAssignableFrom(type) || FWKIntVector.class.isAssignableFrom(type) || 
                FWKLongArray.class.isAssignableFrom(type) || FWKLongVector.class.isAssignableFrom(type) ){
            PrimitiveArrayConverter converter = new PrimitiveArrayConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof Map && FWKHashMapIF.class.isAssignableFrom(type)){
            FWKHashMapToMapConverter converter = new FWKHashMapToMapConverter();
            return converter.convert(type, obj, context);
        }
        else if(obj instanceof RelationshipDescription && Relationship.class.isAssignableFrom(type)){
            // RelationshipDescription to Relationship uses the same converter class that
            // mapFromPepito uses for the opposite direction.
            RelationshipToRelationshipDescriptionConverter converter = new RelationshipToRelationshipDescriptionConverter();
            return converter.convert(type, obj, context);
        } 
        else{
            // Fallback for everything else, for example a bean, or a Map whose target is not an
            // FWKHashMapIF; the requested type is not passed to the mapper.
            return context.getMapper().map(obj, context.getContext());
        }
    }



    /**
     * Tells whether a class is, implements or extends one of the listed framework wrapper,
     * container, identifier or relationship types; null yields false. TBO and BOContainer
     * themselves are not in the list, so a TBO class yields false unless it also matches one of
     * the listed types.
     */
    public static boolean isPepitoType(Class clazz){
        if(clazz == null){
            return false;
        }
        if(FWKString.class.isAssignableFrom(clazz) ||
                FWKBoolean.class.isAssignableFrom(clazz) ||
                FWKInteger.class.isAssignableFrom(clazz) ||
                FWKDouble.class.isAssignableFrom(clazz) ||
                FWKByte.class.isAssignableFrom(clazz) ||
                FWKChar.class.isAssignableFrom(clazz) ||
                FWKFloat.class.isAssignableFrom(clazz) ||
                FWKLong.class.isAssignableFrom(clazz) ||
                FWKShort.class.isAssignableFrom(clazz) ||
                FWKHashMapIF.class.isAssignableFrom(clazz) ||
                FWKArray.class.isAssignableFrom(clazz) ||
                BOList.class.isAssignableFrom(clazz) ||
                BOVector.class.isAssignableFrom(clazz) ||
                FWKList.class.isAssignableFrom(clazz) ||
                FWKVectorIF.class.isAssignableFrom(clazz) ||
                BOId.class.isAssignableFrom(clazz)||
                Relationship.class.isAssignableFrom(clazz)||
                RelationshipVector.class.isAssignableFrom(clazz)||
                BOArray.class.isAssignableFrom(clazz)||
                FWKBooleanArray.class.isAssignableFrom(clazz) ||
                FWKByteArray.class.isAssignableFrom(clazz) ||
                FWKByteVector.class.isAssignableFrom(clazz) ||
                FWKCharArray.class.isAssignableFrom(clazz)||
                FWKCharVector.class.isAssignableFrom(clazz)||
                FWKDoubleArray.class.isAssignableFrom(clazz)||
                FWKDoubleVector.class.isAssignableFrom(clazz)||
                FWKFloatArray.class.isAssignableFrom(clazz)||
                FWKFloatVector.class.isAssignableFrom(clazz)||
                FWKIntArray.class.isAssignableFrom(clazz)||
                FWKIntVector.class.isAssignableFrom(clazz)||
                FWKLongArray.class.isAssignableFrom(clazz)||
                FWKLongVector.class.isAssignableFrom(clazz)
                ){
            return true;
        }
        else{
            return false;
        }
    }





    /**
     * Copies a collection into a new Java array whose component type is arrayType. Primitive
     * components go to the ArraysConversion helper of that kind, and reference components use
     * Collection.toArray.
     */
    public static Object getArrayFromList(Class arrayType ,Collection<Object> list) throws PropertyMappingException  {

        if(arrayType.isPrimitive()){
            if(arrayType.equals(boolean.class)){
                return ArraysConversion.convertToBooleanArray(list);
            }
            else if(arrayType.equals(byte.class)){
                return ArraysConversion.convertToByteArray(list);
            }
            else if(arrayType.equals(char.class)){
                return ArraysConversion.convertToCharArray(list);
            }
            else if(arrayType.equals(double.class)){
                return ArraysConversion.convertToDoubleArray(list);
            }
            else if(arrayType.equals(float.class)){
                return ArraysConversion.convertToFloatArray(list);
            }
            else if(arrayType.equals(int.class)){
                return ArraysConversion.convertToIntArray(list);
            }
            else if(arrayType.equals(long.class)){
                return ArraysConversion.convertToLongArray(list);
            }
            else{
                // short has no helper here, so a short component type ends in this exception.
                throw new PropertyMappingException("Primitive type "+arrayType+"is not supported !");
            }

        }
        else{
            Object[] array = null;
            try {

                // A zero-length array of the right component type only fixes the runtime type;
                // toArray then allocates a fresh array of list.size(). For example, String.class
                // with elements a and b yields a String[2].
                array = (Object[]) Array.newInstance(arrayType, 0);
                return list.toArray(array);
            } catch (Exception e) {
                // Failures are wrapped in PropertyMappingException; for example, an element that
                // is not an instance of arrayType makes toArray throw ArrayStoreException.
                throw new PropertyMappingException(e);
            }
        }


    }

}
