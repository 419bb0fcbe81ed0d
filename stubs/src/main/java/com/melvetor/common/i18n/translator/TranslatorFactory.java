// Stand-in for the maker's common library (com.melvetor.common): hands out the process-wide translator.
package com.melvetor.common.i18n.translator;

public class TranslatorFactory {

    private static final TranslatorFactory INSTANCE = new TranslatorFactory();

    private volatile Translator translator = new Translator();

    protected TranslatorFactory() {
    }

    public static TranslatorFactory getInstance() {
        return INSTANCE;
    }

    public Translator getTranslator() {
        return translator;
    }

    public void setTranslator(Translator translator) {
        this.translator = translator;
    }
}
