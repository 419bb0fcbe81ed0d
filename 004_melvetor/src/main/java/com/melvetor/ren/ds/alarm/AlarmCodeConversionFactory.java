/*
 * Loads a classpath XML table that maps alarm names to system messages and answers lookups against
 * it. The constructor fills a TreeMap by reading each child of the root element. Each name
 * attribute is upper-cased with the English locale, and each systemMessageCode attribute is
 * resolved by reflection against RenSystemMessageCode constants. get upper-cases its argument the
 * same way, so lookups ignore letter case. A read or parse failure aborts construction with
 * UnableToLoadAlarmCodesException, while an unresolvable message code only stores an
 * INTERNAL_ERROR message for that entry.
 */
package com.melvetor.ren.ds.alarm;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.AppException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AlarmCodeConversionFactory
{ 
    public static class UnableToCreateAlarmCodeException extends AppException
    {
        public UnableToCreateAlarmCodeException (String className, String method, String text, Throwable ex)
        {
            super (className, method, text, 9, ex);
        }
    }

    public static class UnexpectedMessageException extends AppException
    {
        public UnexpectedMessageException (String className, String method, String text, Throwable ex)
        {
            super (className, method, text, 9, ex);
        }
    }

    public static class UnableToLoadAlarmCodesException extends AppException
    {
        public UnableToLoadAlarmCodesException (String className, String method, String text, Throwable ex)
        {
            super (className, method, text, 9, ex);
        }
    }

    /**
     * Absolute classpath path (leading slash), opened through getResourceAsStream when an instance
     * is built; because the field is not final, a change only affects factories constructed
     * afterwards.
     */
    public static String CONVERSION_FILE = "/config/messaging/Alarms.xml";
    
    private static final CommonLogger logger = new CommonLogger(AlarmCodeConversionFactory.class);

    /**
     * Keys are upper-cased alarm names and values are SystemMessage instances; a later element
     * with the same name replaces the earlier entry.
     */
    protected TreeMap map = null;

    public AlarmCodeConversionFactory() throws AppException
    {
        map = new TreeMap();
        loadAlarmCodes();
    }

    public SystemMessage get (String code)
    {
        // Both "eod1" and "EOD1" hit the key "EOD1". Stored values are never null, so a miss falls
        // through to a fresh ALARM_CODE_DOESNT_EXIST message that carries the caller's original
        // text, and callers never receive null.
        Object obj = map.get(StringUtil.toUpperCaseEnglishLocale(code));
        if (obj instanceof SystemMessage) return (SystemMessage) obj; 
        return new SystemMessage( RenSystemMessageCode.ALARM_CODE_DOESNT_EXIST, new Serializable[]{code}); 
    }

    private void loadAlarmCodes() throws AppException
    {
        try
        {
            // A missing resource gives a null stream, which makes the InputStreamReader
            // constructor throw NullPointerException; the catch below turns that into
            // UnableToLoadAlarmCodesException.
            BufferedReader br = new BufferedReader( new InputStreamReader( getClass().getResourceAsStream( CONVERSION_FILE)));
            
            // Load the XML message definitions from the classpath resource
            SAXReader xmlReader = new SAXReader();    
            // Do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = xmlReader.read( br);
            br.close();
            
            Element rootElem = doc.getRootElement();
            List messages = rootElem.elements();
            Iterator iterator = messages.iterator();
            
            // Iterate over each message node creating the message instance
            while( iterator.hasNext())
            {
                Element aMessage = (Element) iterator.next();
                
                // If the name or systemMessageCode attribute is absent, attribute() returns null
                // and getValue throws, which aborts the whole load instead of skipping the
                // element.
                String alarmCode = StringUtil.toUpperCaseEnglishLocale(aMessage.attribute("name").getValue());
                String messageCode = aMessage.attribute("systemMessageCode").getValue();

                SystemMessage systemMessage = createMessageClass(alarmCode, messageCode);
                
                map.put( alarmCode, systemMessage);                
            }
        }
        catch( Exception ex)
        {
            throw new UnableToLoadAlarmCodesException("AlarmCodeConversionFactory", "loadAlarmCodes",
            "Error loading XML message defintions", ex);
        }
    }
    
    
    /**
     * Resolves messageCode as a field name of RenSystemMessageCode. For a static field the
     * argument passed to Field.get is ignored, so the result is the constant itself, wrapped in a
     * new SystemMessage. A missing field, security or access refusal, argument mismatch, or a
     * value of another type falls through to an INTERNAL_ERROR message, so the caller always gets
     * an entry to store.
     */
    private SystemMessage createMessageClass( String alarmCode, String messageCode)
    {
        try
        {
            Class c = RenSystemMessageCode.class;
            Field afield = c.getDeclaredField(messageCode);
            Object obj = afield.get(RenSystemMessageCode.class.getName() + "." + messageCode);
            if (obj instanceof RenSystemMessageCode)
            {
                RenSystemMessageCode code = (RenSystemMessageCode)obj;
                SystemMessage message = new SystemMessage("creating Message from Alarm.xml", code); 
                return message;
            }
        }        
        catch ( NoSuchFieldException ex)
        {            
            logger.warning("createMessageClass()", alarmCode + " cannot translated to " + " : " + messageCode);     
        }
        catch (SecurityException sex)
        {
            logger.fatal("createMessageClass()", messageCode + " security exception ");            
        }
        catch (IllegalAccessException e1)
        {
            System.out.println("multiple exceptions");
        }
        catch(IllegalArgumentException e2)
        {
            System.out.println("illegalargument");        
        }
        return new SystemMessage( RenSystemMessageCode.INTERNAL_ERROR);
    
    }
    
}
