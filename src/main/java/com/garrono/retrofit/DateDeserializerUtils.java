/*
 * Gson deserializer for Date values that reads the JSON value as a long of epoch milliseconds.
 */
package com.garrono.retrofit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializerUtils implements JsonDeserializer<Date> {
    /**
     * A string that is not numeric makes getAsLong throw NumberFormatException; no text date
     * format is tried.
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Reads epoch milliseconds, so 1000 becomes new Date(1000).
        return new Date(json.getAsLong());
    }
}
