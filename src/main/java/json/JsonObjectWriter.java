/*
 * Serializes a value tree to a Writer through android.util.JsonWriter by recursion in write, which
 * picks a branch by the value's runtime type and descends into map values, collection items and
 * array elements. Call write for the value and then finish, which flushes the JsonWriter without
 * closing it.
 */
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import encoding.EncodingFailure;

/**
 * Writes an object as JSON: maps become objects, collections and arrays become arrays, and
 * numbers, booleans and strings are written as they are. Other objects need an encoder, which
 * this build has none of, so they fail with EncodingFailure.
 */
public final class JsonObjectWriter {
    public final JsonWriter jsonWriter;
    public final Map<Class<?>, Object> objectEncoders;
    public final Map<Class<?>, Object> valueEncoders;
    public final Object fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonObjectWriter(Writer writer, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders,
                            Object fallbackEncoder, boolean ignoreNullValues) {
        // All output goes through this one JsonWriter, which tracks nesting, so every begin call
        // in write is paired with its end call.
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonObjectWriter write(Object value) throws IOException {
        // A null value, including one reached inside a collection or array, is written as JSON
        // null.
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            jsonWriter.value(value.toString());
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Only map entries are skipped for null values; for example {a=1, b=null} gives
                // {"a":1} with ignoreNullValues and {"a":1,"b":null} without it.
                if (entry.getValue() == null && ignoreNullValues) continue;
                // Keys go through String.valueOf, so a null key becomes the name "null" and other
                // keys use their toString.
                jsonWriter.name(String.valueOf(entry.getKey()));
                write(entry.getValue());
            }
            jsonWriter.endObject();
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                write(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof Object[]) {
            jsonWriter.beginArray();
            for (Object item : (Object[]) value) {
                write(item);
            }
            jsonWriter.endArray();
        } else {
            throw new EncodingFailure("No encoder for " + value.getClass());
        }
        // Returns this so calls can be chained.
        return this;
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
