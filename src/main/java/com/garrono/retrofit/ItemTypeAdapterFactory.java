package com.garrono.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Leaves every item type to Gson's own adapters, so a response keeps its whole envelope
 * (code, msg, data) for APICallback to read.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // null tells Gson this factory does not handle the type.
        return null;
    }
}
