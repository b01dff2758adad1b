/*
 * Writes a Date as a JSON number of epoch milliseconds, for example new Date(1000) becomes 1000.
 */
package com.garrono.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializerUtils implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src would throw here.
        return new JsonPrimitive(src.getTime());
    }
}
