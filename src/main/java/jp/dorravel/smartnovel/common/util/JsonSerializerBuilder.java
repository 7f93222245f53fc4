/*
 * Produces StringSerializer instances backed by Gson that read and write only fields annotated
 * with Expose. Each serialize and deserialize call builds a new Gson from createGsonBuilder, so a
 * subclass that overrides that method changes both directions. Malformed JSON is rethrown as
 * SerializerException.
 */
package jp.dorravel.smartnovel.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class JsonSerializerBuilder {
    public GsonBuilder createGsonBuilder() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation();
    }

    public <T> StringSerializer<T> createSerializer(final Class<T> type) {
        return new StringSerializer<T>() {
            @Override
            public T deserialize(String s) throws SerializerException {
                Gson gson = createGsonBuilder().create();
                try {
                    return gson.fromJson(s, type);
                } catch (JsonSyntaxException e) {
                    throw new SerializerException(e);
                }
            }

            @Override
            public String serialize(T o) {
                Gson gson = createGsonBuilder().create();
                return gson.toJson(o);
            }
        };
    }
}
