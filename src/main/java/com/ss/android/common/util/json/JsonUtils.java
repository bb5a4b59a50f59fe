/*
 * Binds JSON to model objects by reflection. parseObject makes an instance and fillFields copies
 * each KeyName field from its key through setField. setField recurses into parseObject for nested
 * objects and into parseList for lists. toJson walks the same field list the other way.
 * keyedFields is shared by both directions and caches its result for CacheMember classes. The
 * installed JsonParser is consulted before any constructor is used.
 */
package com.ss.android.common.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds JSON to model objects: each field marked {@link KeyName} is read from its key, unless the
 * model reads it itself ({@link JsonFieldHandler}); then a {@link JsonExtraHandler} model reads
 * the rest. Objects are made by the installed {@link JsonParser}, else by their no-argument
 * constructor.
 */
public class JsonUtils {

    /**
     * Read once into a local in parseObject, so a concurrent install affects only later calls.
     */
    private static volatile JsonParser sParser;
    /**
     * Holds only classes marked CacheMember. Other classes are scanned again on every call.
     */
    private static final ConcurrentHashMap<Class<?>, List<Field>> sFieldCache = new ConcurrentHashMap<Class<?>, List<Field>>();

    public static void install(JsonParser parser) {
        sParser = parser;
    }

    public static String optString(JSONObject json, String key) {
        // For a missing key, JSONObject.optString returns an empty string, so null comes back only
        // for a null json.
        return json == null ? null : json.optString(key);
    }

    /** The same from a JSON text; null when the text is empty or not a JSON object. */
    public static String optString(String json, String key) {
        try {
            // Malformed or non-object text throws JSONException and gives null.
            return json == null || json.isEmpty() ? null : optString(new JSONObject(json), key);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** A boolean that the server may also send as a number (non-zero is true) or as text. */
    public static boolean optBoolean(JSONObject json, String key, boolean defValue) {
        if (json == null || key == null) {
            return defValue;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            try {
                return Integer.parseInt(s) != 0;
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Walks from clazz up through its superclasses, stopping before Object, so subclass fields
     * come first. Static fields are skipped, and each kept field is made accessible once here. Two
     * threads may both scan the same class; the later put replaces an equal list.
     */
    private static List<Field> keyedFields(Class<?> clazz) {
        List<Field> fields = sFieldCache.get(clazz);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(KeyName.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        if (clazz.isAnnotationPresent(CacheMember.class)) {
            sFieldCache.put(clazz, fields);
        }
        return fields;
    }

    /** Fills the keyed fields of obj from json, then lets obj read extra data. */
    public static void fillFields(JSONObject json, Object obj) {
        if (json == null || obj == null) {
            return;
        }
        JsonFieldHandler handler = obj instanceof JsonFieldHandler ? (JsonFieldHandler) obj : null;
        for (Field field : keyedFields(obj.getClass())) {
            String key = field.getAnnotation(KeyName.class).value();
            if (handler != null) {
                // skipField is asked first, and parseField runs only when the field was not
                // skipped. A false from both falls through to the default binding.
                if (handler.skipField(key, field, json) || handler.parseField(key, field, json)) {
                    continue;
                }
            }
            // An absent key leaves whatever value the constructor or parser gave the field.
            if (!json.has(key)) {
                continue;
            }
            // A getInt on non-numeric text, for example, throws, and only that field is left
            // unchanged.
            try {
                setField(field, obj, json, key);
            } catch (Exception e) {
                // a value of the wrong type leaves the field as it was
            }
        }
        // Runs after every keyed field, including ones the handler skipped.
        if (obj instanceof JsonExtraHandler) {
            ((JsonExtraHandler) obj).parseJson(json);
        }
    }

    /**
     * Wrapper and primitive types share one branch because Field.set unboxes. A float is read as a
     * double and narrowed. A JSON null gives null only for String. The JSONObject and JSONArray
     * branches give null when the value has another type. A List is filled only when its type
     * argument is a plain class, so List<List<X>> or List<?> stays unset. Any other type is parsed
     * as a nested model.
     */
    private static void setField(Field field, Object obj, JSONObject json, String key) throws Exception {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(obj, json.getInt(key));
        } else if (type == long.class || type == Long.class) {
            field.set(obj, json.getLong(key));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(obj, optBoolean(json, key, false));
        } else if (type == double.class || type == Double.class) {
            field.set(obj, json.getDouble(key));
        } else if (type == float.class || type == Float.class) {
            field.set(obj, (float) json.getDouble(key));
        } else if (type == String.class) {
            field.set(obj, json.isNull(key) ? null : json.getString(key));
        } else if (type == JSONObject.class) {
            field.set(obj, json.optJSONObject(key));
        } else if (type == JSONArray.class) {
            field.set(obj, json.optJSONArray(key));
        } else if (List.class.isAssignableFrom(type)) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    field.set(obj, parseList(json.optJSONArray(key), (Class<?>) arg));
                }
            }
        } else {
            JSONObject child = json.optJSONObject(key);
            if (child != null) {
                field.set(obj, parseObject(child, type));
            }
        }
    }

    /** The model object for json: made by the installed parser or the class's own constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        // Returns null for null input, a failed constructor, or a parser result that is not a
        // clazz instance. Fields are filled even on objects the parser made.
        if (json == null || clazz == null) {
            return null;
        }
        Object obj = null;
        JsonParser parser = sParser;
        if (parser != null) {
            obj = parser.parse(clazz, json);
        }
        if (obj == null) {
            try {
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                obj = ctor.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        if (!clazz.isInstance(obj)) {
            return null;
        }
        fillFields(json, obj);
        return (T) obj;
    }

    /**
     * Never returns null; a null array gives an empty list. Values already of clazz (a String in a
     * List<String>) are kept as they are. JSON objects are parsed into models, and anything else,
     * or a failed parse, is dropped.
     */
    public static <T> List<T> parseList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (clazz.isInstance(value)) {
                list.add(clazz.cast(value));
            } else if (value instanceof JSONObject) {
                T item = parseObject((JSONObject) value, clazz);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The keyed fields of obj as a JSON object: the other way of {@link #fillFields}. */
    public static JSONObject toJson(Object obj) {
        // Null fields are left out. Lists become arrays, and any value that is not a JSON type is
        // written as a nested model. A field that throws is left out rather than failing the whole
        // object.
        JSONObject json = new JSONObject();
        if (obj == null) {
            return json;
        }
        for (Field field : keyedFields(obj.getClass())) {
            try {
                Object value = field.get(obj);
                if (value == null) {
                    continue;
                }
                if (value instanceof List) {
                    value = toJson((List<?>) value);
                } else if (!(value instanceof Number || value instanceof Boolean || value instanceof String
                        || value instanceof JSONObject || value instanceof JSONArray)) {
                    value = toJson(value);
                }
                json.put(field.getAnnotation(KeyName.class).value(), value);
            } catch (IllegalAccessException | JSONException e) {
                // left out
            }
        }
        return json;
    }

    /**
     * Null items are skipped, so the array can be shorter than the list; nested lists and models
     * are converted recursively.
     */
    public static JSONArray toJson(List<?> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Object item : list) {
            if (item instanceof Number || item instanceof Boolean || item instanceof String
                    || item instanceof JSONObject || item instanceof JSONArray) {
                array.put(item);
            } else if (item instanceof List) {
                array.put(toJson((List<?>) item));
            } else if (item != null) {
                array.put(toJson(item));
            }
        }
        return array;
    }
}
