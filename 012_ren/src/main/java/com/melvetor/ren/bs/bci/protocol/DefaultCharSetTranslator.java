/*
 * Converts text between a chosen charset and a one-char-per-byte form. encode turns text into that
 * charset's bytes and carries each byte as one ISO-8859-1 char (U+0000 to U+00FF), and decode
 * reverses the trip. The per-instance encoder and decoder come from the constructor's charset, and
 * the shared static ISO-8859-1 coders bridge bytes and chars.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.bs.bci.wo.CharSetTranslator;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class DefaultCharSetTranslator implements CharSetTranslator {
    private Charset charSet;
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;
    public static final String ISO8859_CANONICAL_NAME = "ISO-8859-1";
    private static final Charset ISO8859_CHARSET = Charset.forName(ISO8859_CANONICAL_NAME);
    public static final CharsetEncoder ISO_ENCODER = ISO8859_CHARSET.newEncoder();
    public static final CharsetDecoder ISO_DECODER = ISO8859_CHARSET.newDecoder();

    /**
     * Charset.forName throws for a malformed or unknown name, and a charset that cannot encode is
     * rejected as well.
     */
    public DefaultCharSetTranslator(String charSetName) throws IllegalCharsetNameException, UnsupportedCharsetException { 
        this.charSet = Charset.forName(charSetName);
        if(!this.charSet.canEncode()) {
            throw new UnsupportedCharsetException("Character set " + charSetName + " does not support encodeing");
        }
        this.encoder = charSet.newEncoder();
        this.decoder = charSet.newDecoder();
    }
    
    @Override
	public String encode(String nativeString) throws CharacterCodingException {
        // With UTF-8, "é" becomes bytes C3 A9, which ISO-8859-1 decodes to the two chars U+00C3
        // U+00A9. New encoders report unmappable input by default, so such text throws here.
        ByteBuffer byteBuffer = encoder.encode(CharBuffer.wrap(nativeString));
        CharBuffer charBuffer = null;
        try {
        	charBuffer = ISO_DECODER.decode(byteBuffer);
        } catch (Error error) {
            throw new CharacterCodingException();
        }

        return charBuffer.toString();
    }
    
	@Override
    public String decode(String encodedString) throws CharacterCodingException {
		// A char above U+00FF has no single-byte form, so input holding one makes this throw.
		ByteBuffer byteBuffer = ISO_ENCODER.encode(CharBuffer.wrap(encodedString));
        CharBuffer charBuffer = decoder.decode(byteBuffer);
        return charBuffer.toString();
    }

    @Override
	public String getCharSetName() {
        return charSet.displayName();
    }
}
