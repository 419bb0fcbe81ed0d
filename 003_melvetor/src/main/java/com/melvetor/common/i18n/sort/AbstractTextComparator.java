/*
 * Orders objects by a text that subclasses pull out through getText. An object whose text is
 * missing, or whose extraction throws a NullPointerException, sorts before every object with text.
 * Two texts are compared with a Collator. By default the Collator is built from the locale's
 * rule-based rules, with space and hyphen placed just before underscore. Because the Collator is
 * transient, it is rebuilt on first use whenever it is null, for example after deserialization.
 */
package com.melvetor.common.i18n.sort;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * This Comparator must be used to create all the Comparators regarding the
 * Strings management.
 */

public abstract class AbstractTextComparator<T> extends AbstractComparator<T> {

    private static final long serialVersionUID = 4557261196172050963L;
    private Locale locale;
    /**
     * Being transient, this is null after deserialization; compareText, getCollator, equals and
     * hashCode all go through paths that rebuild it when it is null.
     */
    private transient Collator collator;

    public AbstractTextComparator() {
        this((Locale) null);
    }

    public AbstractTextComparator(Locale locale) {
        this(locale, null);
    }

    public AbstractTextComparator(Locale locale, Collator collator) {
        // A null locale is replaced with the JVM default at construction time, so equals and
        // hashCode can call methods on locale without a null check.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        this.locale = locale;
        if (collator == null) {
            configureDefaultCollator();
        } else {
            this.collator = collator;
        }
    }

    // -----------------Abstract side methods-----------------//
    protected abstract String getText(T t);

    // -----------------------/Abstract side methods------------------------//

    // -----------------Inherited side methods-----------------//
    @Override
    protected int doCompare(T t1, T t2) {
        // Through getTextOrNull, a NullPointerException thrown inside getText, such as for a null
        // element, counts the same as a null text.
        final String name1 = getTextOrNull(t1);
        final String name2 = getTextOrNull(t2);

        // The null cases are fixed here: (null, "a") gives -1, (null, null) gives 0 and ("a",
        // null) gives 1.
        if (name1 == null && name2 != null) {
            return -1;
        }

        if (name1 == null && name2 == null) {
            return 0;
        }

        if (name1 != null && name2 == null) {
            return 1;
        }

        return compareText(name1, name2);
    }

    // -----------------------/Inherited side methods------------------------//

    // -----------------Local work methods-----------------//
    protected int compareText(String text1, String text2) {
        if (collator == null) {
            configureDefaultCollator();
        }
        return collator.compare(text1, text2);
    }

    private String getTextOrNull(T t) {
        String result;
        try {
            result = getText(t);
        } catch (NullPointerException npe) {
            result = null;
        }
        return result;
    }

    // -----------------------/Local work methods------------------------//

    // -----------------Local helper methods-----------------//
    protected void configureDefaultCollator() {
        // This cast assumes that Collator.getInstance returns a RuleBasedCollator for the locale.
        String l_rules = ((RuleBasedCollator) Collator.getInstance(locale))
                .getRules();

        // Trace: a rule fragment "<'_'" first becomes "<' '<'_'", and the second replace then puts
        // "<'-'" before the underscore, giving "<' '<'-'<'_'". Rules that lack "<'_'" stay
        // unchanged.
        l_rules = l_rules.replace("<'_'", "<' '<'_'");
        l_rules = l_rules.replace("<'_'", "<'-'<'_'");

        try {
            // create a new collator
            collator = new RuleBasedCollator(l_rules);
            // SECONDARY strength counts accent differences but ignores tertiary ones such as case,
            // so "a" and "A" compare as 0.
            collator.setStrength(Collator.SECONDARY);
            collator.setDecomposition(Collator.FULL_DECOMPOSITION);
        } catch (ParseException pe) {
            // An unparsable rule string is rethrown unchecked with the INTERNAL_ERROR code, with
            // the ParseException kept as its cause.
            final SystemMessage msg = new SystemMessage(
                    "Invalid rules for the RuleBasedCollator.",
                    CommonSystemMessageCode.INTERNAL_ERROR);
            throw new RuntimeSystemException(msg, pe);
        }
    }

    // -----------------------/Local helper methods------------------------//

    // -----------------Accessible methods-----------------//
    public Object getLocale() {
        return locale;
    }

    // -----------------------/Accessible methods------------------------//

    public Collator getCollator() {
        if (collator == null) {
            configureDefaultCollator();
        }
        return collator;
    }

    public void setCollator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public boolean equals(Object obj) {
        // The unchecked cast below is only reached once super.equals has returned true.
        final boolean isSuperEqual = super.equals(obj);
        if (!isSuperEqual) {
            return false;
        }

        @SuppressWarnings("unchecked")
        final AbstractTextComparator<T> other = (AbstractTextComparator<T>) obj;
        // Calling getCollator rather than reading the field rebuilds a missing transient collator
        // on either side before the two are compared.
        return locale.equals(other.locale)
                && getCollator().equals(other.getCollator());
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ locale.hashCode() ^ getCollator().hashCode();
    }
}
