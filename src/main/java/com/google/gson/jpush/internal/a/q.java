/*
 * Builds, for any requested class, an s that pairs the object a_3 returns for that type with a
 * name-keyed map of the class's fields. The map walks the class and its superclasses up to Object.
 * It keeps each declared field that c does not exclude in at least one direction, and works out
 * the field's generic type relative to the requested token. One r is registered under every name
 * the field answers to. Names must be unique across the whole hierarchy; a repeat aborts the
 * build. access$4200 chooses each field's al.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    /**
     * Message piece placed between the requested type and the clashing entry's g in the
     * duplicate-name error.
     */
    private static final String z;
    final com.google.gson.jpush.internal.f a_3;
    private final com.google.gson.jpush.j b_3;
    private final com.google.gson.jpush.internal.s c;

    // Decodes the message fragment used in the duplicate-field error.
    static {
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int pos = 0;
        // Each character is XORed with a mask picked by its index modulo 5 from the five values
        // below; for example, index 3 uses mask 51. The do-while repeats until every character has
        // been processed once.
        if (length <= 1 || length > pos) {
            do {
                int index = pos;
                char[] buffer = chars;
                while (true) {
                    char c = buffer[pos];
                    int mask;
                    switch (index % 5) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 125;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        default:
                            mask = 25;
                            break;
                    }
                    buffer[pos] = (char) (mask ^ c);
                    pos = index + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    index = pos;
                    pos = length;
                }
            } while (length > pos);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy,
            com.google.gson.jpush.internal.s excluder) {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    // Picks the adapter for a field, preferring the one named by its annotation.
    static com.google.gson.jpush.al access$4200(q factory, com.google.gson.jpush.k gson, Field field,
            com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        // A non-null result from g.a wins. A null result, or a missing annotations.b, falls back
        // to the k's own lookup for the field's token.
        if (annotation != null) {
            adapter = g.a(factory.a_3, gson, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = gson.a(fieldType);
        return adapter;
    }

    /**
     * isAssignableFrom is true for every class and interface and false only for primitive classes,
     * so almost every request gets an s. The field map is built eagerly here, so a duplicate-name
     * error surfaces when the s is requested.
     */
    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<T> type) {
        Class<? super T> rawType = type.a();
        if (Object.class.isAssignableFrom(rawType)) {
            return new s<T>(this.a_3.a(type), a(gson, type, rawType), (byte) 0);
        }
        return null;
    }

    /**
     * Returns the annotation's primary name followed by its alternates in declared order. Without
     * the annotation it returns the single name b_3 derives, so the list always has at least one
     * element.
     */
    private List<String> a(Field f) {
        com.google.gson.jpush.j policy = this.b_3;
        com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<>();
        if (annotation == null) {
            fieldNames.add(policy.a(f));
        } else {
            fieldNames.add(annotation.a());
            String[] alternates = annotation.b();
            for (String alternate : alternates) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    /**
     * A field counts for a direction only when c rejects neither its declared type nor the field
     * itself for that direction.
     */
    private boolean a(Field f, boolean serialize) {
        com.google.gson.jpush.internal.s excluder = this.c;
        return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
    }

    /**
     * A LinkedHashMap keeps entries in the order fields are found: the requested class's declared
     * fields first, then each superclass's in turn.
     */
    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        // Interfaces skip the walk and get an empty map.
        if (!raw.isInterface()) {
            // declaredType keeps the originally requested type for the error message, because type
            // is reassigned to each superclass token as the walk climbs.
            Type declaredType = type.b();
            // The walk stops at Object. raw is refreshed from the reassigned type at the end of
            // each pass, so each pass sees the next superclass.
            for (; raw != Object.class; raw = type.a()) {
                for (Field field : raw.getDeclaredFields()) {
                    boolean serialize = a(field, true);
                    boolean deserialize = a(field, false);
                    if (serialize || deserialize) {
                        // Lets later reflective reads and writes reach non-public fields.
                        field.setAccessible(true);
                        Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t previous = null;
                        int i = 0;
                        while (i < fieldNames.size()) {
                            String name = fieldNames.get(i);
                            // From the second name on, serialize is forced to false and stays
                            // false, so only the first name writes output while every name can
                            // still be read. For example, names ["id", "uid"] register id with the
                            // original flags and uid with serialize false.
                            if (i != 0) {
                                serialize = false;
                            }
                            com.google.gson.jpush.a.a fieldToken = com.google.gson.jpush.a.a.a(fieldType);
                            boolean primitive = com.google.gson.jpush.internal.af.a((Type) fieldToken.a());
                            // put returns whatever was already stored under the name. That
                            // includes entries from subclass fields and earlier names of this same
                            // field.
                            t replaced = result.put(name,
                                    new r(this, name, serialize, deserialize, context, field, fieldToken, primitive));
                            // previous latches the first displaced entry, so a later
                            // collision-free put cannot clear it.
                            if (previous != null) {
                                replaced = previous;
                            }
                            i++;
                            previous = replaced;
                        }
                        // Any collision is fatal. For example, a field named id in both a class
                        // and its superclass: the superclass pass displaces the subclass entry,
                        // and the error names the requested type and that entry's g.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                        }
                    }
                }
                // Moves on to the superclass token, computed from the current token's b(), the
                // current class and its generic superclass.
                type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), raw,
                        raw.getGenericSuperclass()));
            }
        }
        return result;
    }
}
