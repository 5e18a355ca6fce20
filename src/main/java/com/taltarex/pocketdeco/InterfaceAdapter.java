package com.taltarex.pocketdeco;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a value held under an interface type with its concrete class name beside its data, and
 * builds that class from the data on reading, so an OCGas and a CCRDiluent come back as
 * themselves.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
    private static final String CLASSNAME = "CLASSNAME";
    private static final String DATA = "DATA";

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty(CLASSNAME, src.getClass().getName());
        wrapper.add(DATA, context.serialize(src));
        return wrapper;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject wrapper = json.getAsJsonObject();
        try {
            Class<?> type = Class.forName(wrapper.get(CLASSNAME).getAsString());
            return context.deserialize(wrapper.get(DATA), type);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
