/*
 * Immutable holder of one cached translation: source text, target language and translated text.
 * All three are set once in the constructor, only read afterwards, and may be null as passed.
 */
package com.googletranslationer.db.datas;

/** A stored translation of one source text into one language. */
public class TranslationEntry {
    private final String srcText;
    private final String dstLang;
    private final String translationText;

    public TranslationEntry(String srcText, String dstLang, String translationText) {
        this.srcText = srcText;
        this.dstLang = dstLang;
        this.translationText = translationText;
    }

    public String getSrcText() {
        return srcText;
    }

    public String getDstLang() {
        return dstLang;
    }

    public String getTranslationText() {
        return translationText;
    }
}
