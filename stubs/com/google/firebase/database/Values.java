// Stand-in for Firebase Realtime Database (not served here): conversion between objects and the
// in-memory tree (maps, String, Long, Double, Boolean; lists stored under "0", "1", ...); not the real library.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    /** Keys that are integers come first, in numeric order, then the others in text order. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer first = asInteger(a);
        Integer second = asInteger(b);
        if (first != null && second != null) {
            return first.compareTo(second);
        }
        if (first != null || second != null) {
            return first != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private Values() {
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static String last(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = newNode();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** The tree form of a value; null for null and for values without any content. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Byte and Short also end up here and are stored as Long. The real client rejects number
        // types other than int, long, float and double.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A Character is stored as a one-letter String here, whereas the real client throws for
        // characters.
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type go through String.valueOf here. The real client throws for a
                // map whose keys are not strings.
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) {
                put(node, String.valueOf(index++), element);
            }
        } else if (value.getClass().isArray()) {
            for (int index = 0; index < Array.getLength(value); index++) {
                put(node, String.valueOf(index), Array.get(value, index));
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        put(node, name(field.getAnnotation(PropertyName.class), field.getName()), field.get(value));
                    }
                }
                for (Method method : value.getClass().getMethods()) {
                    String property = getterProperty(method);
                    if (property != null) {
                        put(node, name(method.getAnnotation(PropertyName.class), property), method.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot store " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** The stored value as String, Long, Double, Boolean, List (keys 0..n-1) or Map. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        // Only the exact keys "0" to "n-1" make a list here. The real client also returns a list,
        // with nulls in the gaps, when all keys are integers and the largest is below twice the
        // child count. So keys "0" and "2" give a Map here, but a list of three there.
        boolean list = true;
        int index = 0;
        for (Object key : map.keySet()) {
            list &= String.valueOf(index++).equals(key);
        }
        if (list) {
            List<Object> values = new ArrayList<>();
            for (Object child : map.values()) {
                values.add(plain(child));
            }
            return values;
        }
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<?, ?> child : map.entrySet()) {
            values.put((String) child.getKey(), plain(child.getValue()));
        }
        return values;
    }

    /** The stored value as an instance of the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromTree(Object node, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (node == null) {
            return raw.isPrimitive() ? (raw == boolean.class ? (Object) false : fromTree(0L, raw)) : null;
        }
        if (raw == Object.class) {
            return plain(node);
        }
        if (raw == String.class) {
            // Any stored leaf or map is turned into text here, so a stored 5L read as String gives
            // "5". The real client throws when the stored type does not match.
            return String.valueOf(node);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return node;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            if (raw == Integer.class || raw == int.class) {
                return number.intValue();
            } else if (raw == Long.class || raw == long.class) {
                return number.longValue();
            } else if (raw == Double.class || raw == double.class) {
                return number.doubleValue();
            } else if (raw == Float.class || raw == float.class) {
                return number.floatValue();
            } else if (raw == Short.class || raw == short.class) {
                return number.shortValue();
            }
            return number.byteValue();
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<Enum>) raw, (String) node);
        }
        Map<String, Object> map = (Map<String, Object>) node;
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) {
                list.add(fromTree(child, typeArgument(type, 0)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> child : map.entrySet()) {
                values.put(child.getKey(), fromTree(child.getValue(), typeArgument(type, 1)));
            }
            return values;
        }
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<String, Object> child : map.entrySet()) {
                setProperty(object, child.getKey(), child.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + raw.getName(), e);
        }
    }

    /**
     * A key with no matching public field or setter is skipped without a word. The real client
     * logs a warning for it unless the class ignores extra properties.
     */
    private static void setProperty(Object object, String key, Object node) throws ReflectiveOperationException {
        for (Field field : object.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    && key.equals(name(field.getAnnotation(PropertyName.class), field.getName()))) {
                field.set(object, fromTree(node, field.getGenericType()));
                return;
            }
        }
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1
                    && key.equals(name(method.getAnnotation(PropertyName.class), decapitalize(name.substring(3))))) {
                method.invoke(object, fromTree(node, method.getGenericParameterTypes()[0]));
                return;
            }
        }
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        if (name.length() > 3 && name.startsWith("get")) {
            return decapitalize(name.substring(3));
        }
        boolean isBoolean = method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class;
        return name.length() > 2 && name.startsWith("is") && isBoolean ? decapitalize(name.substring(2)) : null;
    }

    private static String name(PropertyName annotation, String property) {
        return annotation != null ? annotation.value() : property;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
