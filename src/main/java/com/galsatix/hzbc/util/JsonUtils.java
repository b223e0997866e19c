/*
 * Turns a bean into JSON text by reading its fields through reflection, recursing into nested
 * objects.
 */
package com.galsatix.hzbc.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把bean按字段转成JSON：字段名为键，null字段略去，内含的bean转成嵌套的对象
 */
public class JsonUtils {

    /**
     * A null bean gives the text "null".
     */
    public static String toJson(Object bean) {
        return String.valueOf(toJsonValue(bean));
    }

    /**
     * Strings, numbers and booleans are returned as they are; any other object becomes a
     * JSONObject of its fields.
     */
    private static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        JSONObject json = new JSONObject();
        try {
            // Subclass fields are read first, then superclass fields up to Object, so a superclass
            // field with the same name overwrites the earlier key.
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Skips the hidden outer reference of inner classes such as LocationInfo.Data,
                    // as well as static and transient fields.
                    if (field.isSynthetic() || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Primitives arrive boxed, so an int type 1 becomes the number 1. A null value
                    // makes put remove the key, so null fields are dropped.
                    json.put(field.getName(), toJsonValue(field.get(value)));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // Reflection and JSON failures are rethrown as unchecked exceptions.
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
