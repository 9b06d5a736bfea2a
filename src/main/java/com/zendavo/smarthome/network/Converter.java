/*
 * Plugs Gson into Retrofit in both directions: fromBody decodes a reply in the charset named by
 * its MIME type, defaulting to UTF-8, and lets Gson build the requested type, while toBody writes
 * an object as UTF-8 JSON bytes. Any read or parse failure surfaces as a ConversionException.
 */
package com.zendavo.smarthome.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Reads the cloud platform's JSON replies into the entity classes and writes request bodies as
 * JSON, with Gson.
 */
public class Converter implements retrofit.converter.Converter {

    private static final String UTF_8 = "UTF-8";

    private final Gson gson;

    public Converter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = UTF_8;
        if (body.mimeType() != null) {
            // For "application/json; charset=ISO-8859-1" this yields ISO-8859-1; with no charset
            // parameter the UTF-8 default is kept.
            charset = MimeUtil.parseCharset(body.mimeType(), UTF_8);
        }
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(body.in(), charset);
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (RuntimeException e) {
            // Gson reports malformed JSON with unchecked exceptions, so these are wrapped as well.
            throw new ConversionException(e);
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the body stream; a failure here is dropped
                    // since the result is already known.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray("application/json; charset=UTF-8", gson.toJson(object).getBytes(UTF_8));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot occur.
            throw new AssertionError(e);
        }
    }
}
