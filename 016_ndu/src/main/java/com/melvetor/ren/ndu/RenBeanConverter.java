/*
 * Converts property values for a bean mapper, adding collection, array and framework vector
 * handling on top of PepitoBeanConverter. convert sends scalar targets and special vector values
 * to convertCustom, which handles date, string, integer, boolean and enum cases before falling
 * back to the superclass. Collection and array values are rebuilt element by element, either by
 * recursing into convert with each element's own class as the target or by passing elements to the
 * BeanMapper held by the MappingContext. getTargetPropertyValue chooses per property whether to
 * map, pass through or widen a value.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.LocalizedDate;

import fr.melvetor.beanmapper.configurator.PepitoBeanConverter;
import fr.melvetor.pepito.fwk.collections.FWKIntVector;
import fr.melvetor.pepito.fwk.cs.relationship.BOIterator;
import fr.melvetor.pepito.fwk.cs.relationship.BOVector;
import fr.melvetor.pepito.fwk.cs.relationship.poet.PoetVector;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralrera.BeanMapper;
import org.ralrera.BeanMapping;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RenBeanConverter extends PepitoBeanConverter {
  private static final long serialVersionUID = 5111669852653252179L;

  @Override
  public Object convert(Class type, Object value, MappingContext context)
      throws PropertyMappingException {
    // Null values, FWKIntVector and PoetVector values, a missing target type, or a target that is
    // neither a Collection nor an array all go to convertCustom, so only collection and array
    // targets are handled below.
    if (   (value == null) 
        || (value.getClass() == FWKIntVector.class)
        || (value.getClass() == PoetVector.class)
        || (type == null)
        || (!Collection.class.isAssignableFrom(type)
        && !type.isArray())) {
      return convertCustom(type, value, context);
    }
    BeanMapper bm = context.getMapper();
    if (value.getClass().isArray()) {
      if (type.isArray()) {
        // Primitive int and boolean arrays are returned as they are, because convertArray casts to
        // Object[], which throws ClassCastException on a primitive array.
        if (type == int[].class && value.getClass() == int[].class) {
          return value;
        } else if (type == boolean[].class && value.getClass() == boolean[].class) {
          return value;
        }
        List<?> converted = (List<?>) convertArray(value, context, bm);
        // The mapped list is copied into a new array of the target component type; e.g. two source
        // beans mapped for a Foo[] target fill a Foo[2] in list order.
        Object result = Array.newInstance(type.getComponentType(), converted.size());
        for (int i = 0; i < converted.size(); i++) {
          Array.set(result, i, converted.get(i));
        }
        return result;
      } else {
        Object[] values = (Object[]) value;
        List results = new ArrayList();

        for (Object obj : values) {
          Object convertedObject = null;
          
          // An array headed for a Collection target becomes an ArrayList; each element is
          // converted with its own class as the target, so a String element passes through
          // convertCustom unchanged.
          convertedObject = convert(obj.getClass(), obj, context);

          results.add(convertedObject);
        }

        return results;
      }
    }  else if (BOVector.class.isAssignableFrom(value.getClass())) {
      // Only an exact Set target yields a HashSet; any other collection target, such as List or
      // Collection, gets an ArrayList in the vector's iteration order.
      if (type == Set.class) {
        Set<Object> s = convertBoVectorToSet(value, context, bm);
        return s;
      } else {
        List<Object> list = convertBoVector(value, context, bm);
        return list;
      }
    }  else if (Set.class.isAssignableFrom(value.getClass())) {
       // Set elements go straight to the BeanMapper instead of back through convert.
       return convertSet(value, context, bm);
    } 
    
    // Every remaining collection value is treated as a List.
    return convertList(value, context, bm);
  }

  private Object convertList(Object value, MappingContext context, BeanMapper bm) {
    List<Object> srcList = (List<Object>) value;
    List<Object> list = new ArrayList<Object>(srcList.size());
    for (Object element: srcList) {
      // Recursing with the element's runtime class rebuilds nested lists and sends scalar elements
      // through convertCustom.
      Object convertedElement = convert(element.getClass(), element, context);
      list.add(convertedElement);
    }
    return list;
  }
  private Object convertSet(Object value, MappingContext context, BeanMapper bm) {
    Set<Object> srcList = (Set<Object>) value;
    // The HashSet keeps no order, and elements that map to equal objects collapse into one.
    Set<Object> list = new HashSet<Object>();
    for (Object element: srcList) {
      Object convertedElement = map(context, bm, element);
      list.add(convertedElement);
    }
    return list;
  }
  
  private Object convertArray(Object value, MappingContext context,
      BeanMapper bm) {
    List<Object> list = new ArrayList<Object>();
    
    Object[] arr = (Object[]) value;
    Class<?> elementType = value.getClass().getComponentType();
    for (int i=0;i < arr.length; i++) {
    	Object element = arr[i];
      /* nulls, primitives and strings are copied as they are */
      Object cvtEle = (element != null && !elementType.isPrimitive() && elementType != String.class)
          ? map(context, bm, element) : element;
      list.add(cvtEle);
    }
  
return list;
}
  private Object convertCustom(Class<?> type, Object value,
      MappingContext context) {
    // A String headed for LocalizedDate or Date is parsed into a LocalizedDate, and a parse
    // failure becomes a RuntimeException carrying the input string.
    if (  (type == LocalizedDate.class || type == Date.class)
        && value != null && value.getClass() == String.class) {
      /* convert it from String to LocalizedDate */
      String strDate = (String) value;
      try {
        LocalizedDate ld = new LocalizedDate(strDate);
        return ld;
      } catch (ParseException e) {
        throw new RuntimeException("bad date string:" + strDate);
      }
    } else if (type == String.class && value != null && value instanceof LocalizedDate) {
      /* convert from LocalizedDate to String */
      LocalizedDate d = (LocalizedDate) value;
      return d.getFormattedDate();
    } else if (type == String.class && value != null && value instanceof Integer) {
      /* convert from Integer to String */
      Integer d = (Integer) value;
      return d.toString();
    } else if (type != null && AbstractEnum.class.isAssignableFrom(type) 
        && value != null 
        && value.getClass() == String.class) {
      String code = (String) value;
      Class<AbstractEnum> enumType = (Class<AbstractEnum>)type; 
      // The string is the code looked up on the requested AbstractEnum type.
      AbstractEnum ev = AbstractEnum.getEnum(enumType, code);
      return ev;
    } else if (value != null && value instanceof String &&  type ==boolean.class) {
      String s = (String) value;
      // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" become false.
      return Boolean.valueOf(s).booleanValue();
    } else if (value != null && value instanceof String &&  type ==int.class) {
      String s = (String) value;
      // Integer.valueOf throws NumberFormatException on text such as "12a".
      return Integer.valueOf(s).intValue();
    } else 
      if (value != null && (value instanceof String)) {
        return value;
    } else if (value != null
        && (type == value.getClass())
        && AbstractEnum.class.isAssignableFrom(value.getClass())) {
      return value;
    }
    try { 
    // Superclass failures are rethrown with the target type and value in the message, keeping the
    // original cause.
    Object converted = super.convert(type, value, context);
    return converted;
    } catch (RuntimeException e) {
      throw new RuntimeException("type=" + type + ", value=" + value, e);
    }
  }

  /**
   * Applies the first matching rule: a source type with a registered bean mapping is mapped, an
   * assignable value is returned as is, an Integer headed for a primitive long is widened, and
   * anything else raises BeanMappingException naming the class of the root source object taken
   * from the context.
   */
  protected Object getTargetPropertyValue(MappingContext context,
      Class<?> targetType, Class<?> srcType, Object srcObj)
      throws BeanMappingException {
    BeanMapper mapper = getMapper(context);
    
    BeanMapping beanMapping = mapper.getBeanMapping(srcType);
    
    if (beanMapping != null) {
      return mapper.map(srcObj, context.getContext());
    } else if (isAssignable(srcType, targetType)) {
      return srcObj;
    } else if (isWidenable(srcType, targetType)) {
      return widen(srcObj);
    }
    Object root = context.peekSourceObject();
    
    throw new BeanMappingException("Type [" + srcType
        + "] is not assignable to type [" + targetType + "]  in "
        + root.getClass() + "!");
  }
  /**
   * Called only after isWidenable has confirmed an Integer source, so the cast holds; e.g. Integer
   * 7 becomes Long 7.
   */
  private Object widen(Object srcObj) {
    Integer src = (Integer) srcObj;
    return src.longValue();
  
}
  private boolean isWidenable(Class<?> srcType, Class<?> targetType) {
    return (srcType == Integer.class && targetType == long.class);
  }
  /**
   * Maps each BOVector value, in iterator order, through the BeanMapper into an ArrayList.
   */
  private List<Object> convertBoVector(Object value,
      MappingContext context, BeanMapper bm) {
    List<Object> list = new ArrayList<Object>();
    
    BOVector bov =  (BOVector) value;
    BOIterator bit = bov.values().iterator();
    
    while (bit.hasNext()) {
      Object element = bit.next();
      Object cvtEle = map(context, bm, element);
      list.add(cvtEle);
    }
    return list;
  }
  private Set<Object> convertBoVectorToSet(Object value,
      MappingContext context, BeanMapper bm) {
    Set<Object> s= new HashSet<Object>();
    
    BOVector bov =  (BOVector) value;
    BOIterator bit = bov.values().iterator();
    
    while (bit.hasNext()) {
      Object element = bit.next();
      Object cvtEle = map(context, bm, element);
      s.add(cvtEle);
    }
    return s;
  }

  /**
   * Each element mapping uses the context's wrapped context object, the same one
   * getTargetPropertyValue passes when mapping a bean.
   */
  private Object map(MappingContext context, BeanMapper bm, Object element) {
		return bm.map(element, context.getContext());
	}

}
