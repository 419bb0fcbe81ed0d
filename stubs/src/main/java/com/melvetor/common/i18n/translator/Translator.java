// Stand-in for the maker's common library (com.melvetor.common): a translator reading texts from
// resource bundles (java.util.ResourceBundle, properties files on the classpath).
package com.melvetor.common.i18n.translator;

import java.awt.Component;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.AbstractEnum;

/**
 * Looks texts up in resource bundles for the current locale.
 * <ul>
 * <li>{@link ManualResourceContext}: bundle = its resource name, key = prefix + "." + key;</li>
 * <li>any other context (an object or a class): bundle = the class's full name (then its
 * superclasses'), key = the key resolver's base key + "." + key;</li>
 * <li>a {@link SystemMessage}: bundle = the full name of its code's class (then superclasses'),
 * key = the code's reason, arguments put in with {@link MessageFormat};</li>
 * <li>an {@link AbstractEnum}: bundle = "enum." + short class name, key = short class name + "."
 * + code + ".text".</li>
 * </ul>
 * A text that is not found is returned as its key (for messages and enums: reason or code).
 */
public class Translator {

    private static final ResourceBundle.Control PROPERTIES_ONLY =
            ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private volatile Locale locale;
    private KeyResolver keyResolver = new DefaultKeyResolver();

    public Translator() {
    }

    public Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public KeyResolver getKeyResolver() {
        return keyResolver;
    }

    public void setKeyResolver(KeyResolver keyResolver) {
        this.keyResolver = keyResolver;
    }

    public String getText(Object context, String key) {
        return getText(context, key, null);
    }

    public String getText(Object context, String key, Object[] args) {
        String text;
        if (context instanceof ManualResourceContext) {
            ManualResourceContext mrc = (ManualResourceContext) context;
            String prefix = mrc.getKeyPrefix();
            String fullKey = prefix == null || prefix.isEmpty() ? key : prefix + "." + key;
            text = lookup(mrc.getResourceName(), fullKey);
            if (text == null) {
                text = key;
            }
        } else {
            Class<?> c = context == null ? null : context instanceof Class ? (Class<?>) context : context.getClass();
            String base = keyResolver.resolveKey(context, key, null, null);
            String fullKey = base == null || base.isEmpty() || base.equals(key) ? key : base + "." + key;
            text = null;
            for (; c != null && text == null; c = c.getSuperclass()) {
                text = lookup(c.getName(), fullKey);
                if (text == null) {
                    text = lookup(c.getName(), key);
                }
            }
            if (text == null) {
                text = key;
            }
        }
        return format(text, args);
    }

    /**
     * Localizes the target: a system message, an enum, a component with setText (a text field keeps its
     * text and gets the translated text as its tool tip), a titled border (its title), another component
     * (its name, e.g. the title of its tab).
     */
    public Object translate(Object caller, Object target) {
        return translate(caller, null, target, null);
    }

    public Object translate(Object caller, String key, Object target) {
        return translate(caller, key, target, null);
    }

    public Object translate(Object caller, String key, Object target, Object[] args) {
        if (target instanceof SystemMessage) {
            SystemMessage message = (SystemMessage) target;
            message.setLocalizedText(getMessageText(message));
        } else if (target instanceof AbstractEnum) {
            AbstractEnum e = (AbstractEnum) target;
            e.setLocalizedText(getEnumText(e));
        } else if (target instanceof JTextField && key != null) {
            // a text field's text is the user's data: the translated text is its tool tip
            ((JTextField) target).setToolTipText(getText(caller, key, args));
        } else if (target != null && key != null) {
            String text = getText(caller, key, args);
            try {
                Method setText = target.getClass().getMethod("setText", String.class);
                setText.invoke(target, text);
            } catch (NoSuchMethodException e) {
                if (target instanceof TitledBorder) {
                    ((TitledBorder) target).setTitle(text);
                } else if (target instanceof Component) {
                    // a panel's name is the title of its tab
                    ((Component) target).setName(text);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot set text on " + target.getClass().getName(), e);
            }
        }
        return target;
    }

    /** The localized text of a message code with its arguments. */
    public String getMessageText(SystemMessage message) {
        if (message.getMessageCode() == null) {
            return message.getDeveloperMessage();
        }
        String reason = message.getMessageCode().getReason();
        String text = null;
        for (Class<?> c = message.getMessageCode().getClass(); c != null && text == null; c = c.getSuperclass()) {
            text = lookup(c.getName(), reason);
        }
        Object[] args = message.getArguments();
        if (text == null) {
            StringBuilder b = new StringBuilder(reason);
            for (int i = 0; args != null && i < args.length; i++) {
                b.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            return b.toString();
        }
        return format(text, args);
    }

    /** The localized text of an enum value (its code when no text is found). */
    public String getEnumText(AbstractEnum e) {
        String name = e.getClass().getName();
        String shortName = name.substring(name.lastIndexOf('.') + 1);
        String text = lookup("enum." + shortName, shortName + "." + e.getCode() + ".text");
        return text == null ? e.getCode() : text;
    }

    private String lookup(String bundleName, String key) {
        if (bundleName == null || key == null) {
            return null;
        }
        ResourceBundle bundle = bundle(bundleName);
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        return bundle.getString(key);
    }

    private ResourceBundle bundle(String bundleName) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Translator.class.getClassLoader();
        }
        try {
            return ResourceBundle.getBundle(bundleName, getLocale(), loader, PROPERTIES_ONLY);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private String format(String text, Object[] args) {
        if (args == null || args.length == 0 || text == null) {
            return text;
        }
        return new MessageFormat(text, getLocale()).format(args);
    }
}
