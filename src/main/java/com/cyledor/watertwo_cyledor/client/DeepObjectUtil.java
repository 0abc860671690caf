/*
 * Compares object graphs for deep equality and computes deep hash codes. Both walk the graph with
 * an explicit stack and a visited set instead of recursion, so cycles end and deep graphs do not
 * exhaust the call stack. Arrays, collections and maps are opened element by element. Other
 * objects use their own equals or hashCode when a class below Object declares one; otherwise they
 * are split into reflected instance fields. Map and set comparison buckets entries by
 * deepHashCode, so the two methods must agree on equal values, and three per-class caches keep
 * field lists and override checks across calls.
 */
package com.cyledor.watertwo_cyledor.client;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 用于计算两个引用类型内容是否相等，以及计算引用类型（或者基本类型）的散列码
 * 
 */
public class DeepObjectUtil {
    /**
     * Keyed by Class and never cleared, so each class is examined by reflection once, or twice if
     * two threads race on the same class.
     */
    private static final Map equalsOverrideCache = new ConcurrentHashMap();
    private static final Map hashCodeOverrideCache = new ConcurrentHashMap();
    private static final Map fieldCache = new ConcurrentHashMap();

    /**
     * Get a hash code for an object, including sub-objects.
     * 
     * @param o
     *            the object, primitive array, or <code>null</code>
     * @return the hash code.
     */
    public static int deepHashCode(Object o) {

        // dejaVu uses the objects' own equals, so equal values count once: deepHashCode(new
        // String[]{"a", "a"}) equals "a".hashCode(), because the second "a" is already seen.
        Set dejaVu = new HashSet();
        LinkedList stack = new LinkedList();
        stack.addFirst(o);
        // The result is a plain int sum that wraps on overflow, so the visiting order never
        // affects it.
        int hash = 0;

        while (!stack.isEmpty()) {
            o = stack.removeFirst();

            if (o == null) {
                continue;
            } else if (dejaVu.contains(o)) {
                continue;
            } else {
                dejaVu.add(o);
            }

            // Primitive arrays are read through Array.get, which boxes each element, so new
            // int[]{5} contributes Integer 5's hash, 5.
            if (o.getClass().isArray()) {
                int length = Array.getLength(o);
                for (int i = 0; i < length; i++) {
                    stack.addFirst(Array.get(o, i));
                }
            } else if (o instanceof Collection) {
                stack.addAll(0, (Collection) o);
            } else if (o instanceof Map) {
                // Keys and values are pushed separately, so their pairing is lost: {a=1, b=2} and
                // {a=2, b=1} hash the same.
                stack.addAll(0, ((Map) o).keySet());
                stack.addAll(0, ((Map) o).values());
            } else {
                Class oClass = o.getClass();
                // A class declaring hashCode below Object is treated as a leaf; its fields are not
                // visited.
                if (hasHashCodeOverride(oClass)) {
                    hash += o.hashCode();
                    continue;
                }

                // Fields that cannot be read are skipped and null fields add nothing, so an object
                // whose fields are all null hashes to 0.
                Iterator fields = getCachedFields(oClass).iterator();
                while (fields.hasNext()) {
                    Field field = (Field) fields.next();
                    try {
                        stack.addFirst(field.get(o));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return hash;
    }

    /**
     * Returns the cached collection shared by all callers, which must not modify it.
     */
    public static Collection getCachedFields(Class oClass) {
        Collection fields;
        if (fieldCache.containsKey(oClass)) {
            fields = (Collection) fieldCache.get(oClass);
        } else {
            fields = new ArrayList();

            // walk up the hierarchy, collecting non-static, non-transient fields except outer-instance references
            Class nextClass = oClass;
            // Walks from the class up through every superclass, so inherited fields are included.
            while (nextClass != null) {

                try {
                    Field[] declared = nextClass.getDeclaredFields();

                    for (int i = 0; i < declared.length; i++) {
                        Field field = declared[i];
                        if (!field.isAccessible()) {
                            try {
                                // A failure here is ignored and the field is still listed; a later
                                // field.get that throws is caught in deepHashCode and deepEquals.
                                field.setAccessible(true);
                            } catch (Exception e) {
                            }
                        }
                        int mods = field.getModifiers();
                        if (!Modifier.isStatic(mods) && !field.getName().startsWith("this$")
                                && !Modifier.isTransient(mods)) {
                            fields.add(field);
                        }
                    }
                } catch (ThreadDeath td) {
                    throw td;
                }

                catch (Throwable t) {
                }
                nextClass = nextClass.getSuperclass();

            }
            // Cached even when empty, e.g. for a class with only static fields.
            fieldCache.put(oClass, fields);
        }

        return fields;
    }

    /**
     * Detect if the given class has hierarchy of overriding equals. I.e. if is not equal to Object.class and overrides eqauls from Object.
     * 
     * @param oClass
     *            to check.
     * @return true if an override exists.
     */
    public static boolean hasEqualsOverride(Class oClass) {
        // Each level is tried from the class upward, stopping before Object, so only an
        // equals(Object) declared below Object counts; an overload such as equals(SomeType) does
        // not match.
        if (!equalsOverrideCache.containsKey(oClass)) {
            // look through the class hierarchy to see if there is an equals method
            Class nextClass = oClass;
            while (!Object.class.equals(nextClass)) {
                try {
                    // if there is no equals defined exception will be thrown
                    nextClass.getDeclaredMethod("equals", new Class[] { Object.class });
                    // since we found one, we can stop looking
                    equalsOverrideCache.put(oClass, Boolean.TRUE);
                    return true;
                } catch (Exception e) {
                }
                nextClass = nextClass.getSuperclass();
            }
            // If we get here then there is no equals method that differs from object.class
            equalsOverrideCache.put(oClass, Boolean.FALSE);
            return false;
        } else {
            return ((Boolean) equalsOverrideCache.get(oClass)).booleanValue();
        }
    }

    /**
     * Compare two objects (including sub objects) for equality (including primitive types). This method uses the equals(Object o) method of the class if it is overridden, otherwise uses
     * reflection to compare all non-transient, non-static fields.
     * 
     * @param o1
     * @param o2
     * @return true if the parts are deeply equal.
     */
    public static boolean deepEquals(Object o1, Object o2) {

        // dejaVu collects pairs already taken from the stack; each push site consults it so a
        // cycle is not walked again.
        Set dejaVu = new HashSet();
        LinkedList stack = new LinkedList();
        stack.addFirst(new ObjectPair(o1, o2));

        while (!stack.isEmpty()) {
            ObjectPair op = (ObjectPair) stack.removeFirst();
            o1 = op.left;
            o2 = op.right;

            dejaVu.add(op);

            // The same reference, including both null, counts as equal without looking inside.
            if (o1 == o2)
                continue;

            if (o1 == null || o2 == null)
                return false;

            // Runtime classes must match exactly: an ArrayList and a LinkedList with the same
            // elements are unequal.
            if (!o1.getClass().equals(o2.getClass())) {
                return false;
            }

            // Order of tests matters: SortedSet comes before Set and SortedMap before Map, so
            // sorted containers compare in iteration order while plain sets and maps match by
            // hash.
            if (o1.getClass().isArray()) {
                if (!pushArrayPairs(o1, o2, stack, dejaVu)) {
                    return false;
                }
            } else if (o1 instanceof SortedSet) {
                if (!pushCollectionPairs((Collection) o1, (Collection) o2, stack, dejaVu)) {
                    return false;
                }
            } else if (o1 instanceof Set) {
                if (!pushSetPairs((Collection) o1, (Collection) o2, stack, dejaVu)) {
                    return false;
                }
            } else if (o1 instanceof Collection) {
                if (!pushCollectionPairs((Collection) o1, (Collection) o2, stack, dejaVu)) {
                    return false;
                }
            } else if (o1 instanceof SortedMap) {
                if (!pushSortedMapPairs((SortedMap) o1, (SortedMap) o2, stack, dejaVu)) {
                    return false;
                }
            } else if (o1 instanceof Map) {
                if (!pushMapPairs((Map) o1, (Map) o2, stack, dejaVu)) {
                    return false;
                }
            } else {
                Class oClass = o1.getClass();
                // Without a declared equals the fields are compared pair by pair; with one, equals
                // decides and the object's fields are not visited.
                if (!hasEqualsOverride(oClass)) {
                    Iterator fields = getCachedFields(oClass).iterator();
                    while (fields.hasNext()) {
                        Field field = (Field) fields.next();
                        try {
                            ObjectPair nextOp = new ObjectPair(field.get(o1), field.get(o2));
                            if (!dejaVu.contains(nextOp))
                                stack.addFirst(nextOp);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (!o1.equals(o2)) {
                        return false;
                    } else {
                        continue;
                    }
                }
            }
        }
        // Reached only when every pushed pair was checked without a mismatch.
        return true;
    }

    /**
     * Pairs elements by index; differing lengths fail at once.
     */
    private static boolean pushArrayPairs(Object o1, Object o2, LinkedList stack, Set dejaVu) {
        int length1 = Array.getLength(o1);
        if (length1 != Array.getLength(o2))
            return false;
        for (int i = 0; i < length1; i++) {
            ObjectPair nextOp = new ObjectPair(Array.get(o1, i), Array.get(o2, i));
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);
        }
        return true;
    }

    /**
     * Pairs elements by iteration position, so lists [1, 2] and [2, 1] fail once 1 is compared
     * with 2.
     */
    private static boolean pushCollectionPairs(Collection collection1, Collection collection2, LinkedList stack, Set dejaVu) {
        if (collection1.size() != collection2.size()) {
            return false;
        }
        Iterator c1 = collection1.iterator();
        Iterator c2 = collection2.iterator();
        while (c1.hasNext()) {
            ObjectPair nextOp = new ObjectPair(c1.next(), c2.next());
            if (!dejaVu.contains(nextOp)) {
                stack.addFirst(nextOp);
            }
        }
        return true;
    }

    private static boolean pushMapPairs(Map map1, Map map2, LinkedList stack, Set dejaVu) {
        if (map1.size() != map2.size()) {
            return false;
        }
        // Map the map entries by key hash for comparison; entries whose key hashes collide share a list
        Map hashMap2 = new HashMap();
        for (Iterator i = map2.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            // The bucket key is deepHashCode of each map2 key, so equal keys must hash alike for a
            // match to be found.
            Integer hash = new Integer(deepHashCode(entry.getKey()));
            if (!hashMap2.containsKey(hash))
                hashMap2.put(hash, new LinkedList());
            ((LinkedList) hashMap2.get(hash)).add(entry);
        }

        // Now iterate over the list comparing ...
        for (Iterator i = map1.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry1 = (Map.Entry) i.next();
            LinkedList entries2 = (LinkedList) hashMap2.get(new Integer(deepHashCode(entry1.getKey())));

            // A key with no bucket, or a bucket already used up, means map1 has a key map2 lacks.
            if (entries2 == null || entries2.isEmpty())
                return false;
            // of several, take the one whose key equals entry1's (else the last, which then fails the comparison)
            int k = 0;
            while (k < entries2.size() - 1 && !deepEquals(entry1.getKey(), ((Map.Entry) entries2.get(k)).getKey()))
                k++;
            // Removing the chosen entry lets each map2 entry pair with only one map1 entry; e.g.
            // keys "Aa" and "BB" both hash to 2112 and share a bucket, so looking up "BB" steps
            // past "Aa" to index 1.
            Map.Entry entry2 = (Map.Entry) entries2.remove(k);
            // The keys are pushed as well, so a fallback entry with a different key still fails
            // the comparison.
            ObjectPair nextOp = new ObjectPair(entry1.getKey(), entry2.getKey());
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);
            nextOp = new ObjectPair(entry1.getValue(), entry2.getValue());
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);
        }
        return true;
    }

    /**
     * Pairs entries by sorted iteration order, relying on both maps ordering their keys the same
     * way.
     */
    private static boolean pushSortedMapPairs(SortedMap map1, SortedMap map2, LinkedList stack, Set dejaVu) {
        if (map1.size() != map2.size()) {
            return false;
        }

        // Now iterate over the list comparing ...
        Iterator i1 = map1.entrySet().iterator();
        Iterator i2 = map2.entrySet().iterator();
        while (i1.hasNext()) {
            Map.Entry entry1 = (Map.Entry) i1.next();
            Map.Entry entry2 = (Map.Entry) i2.next();

            ObjectPair nextOp = new ObjectPair(entry1.getKey(), entry2.getKey());
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);
            nextOp = new ObjectPair(entry1.getValue(), entry2.getValue());
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);
        }
        return true;
    }

    /**
     * Same walk as hasEqualsOverride but for a no-argument hashCode; deepHashCode uses it to
     * decide where to stop descending.
     */
    public static boolean hasHashCodeOverride(Class oClass) {
        if (!hashCodeOverrideCache.containsKey(oClass)) {
            // look through the class hierarchy to see if there is an hashCode method
            Class nextClass = oClass;
            while (!Object.class.equals(nextClass)) {
                try {
                    // if there is no hashCode defined exception will be thrown
                    nextClass.getDeclaredMethod("hashCode");
                    // since we found one, we can stop looking
                    hashCodeOverrideCache.put(oClass, Boolean.TRUE);
                    return true;
                } catch (Exception e) {
                }
                nextClass = nextClass.getSuperclass();
            }
            // If we get here then there is no hashCode method that differs from object.class
            hashCodeOverrideCache.put(oClass, Boolean.FALSE);
            return false;
        } else {
            return ((Boolean) hashCodeOverrideCache.get(oClass)).booleanValue();
        }
    }

    /**
     * Pair the elements of two sets by their deep hash codes and push the pairs for comparison.
     * 
     * @param collection1
     *            the set to compare
     * @param collection2
     *            the set to compare
     * @return false if the sizes differ or an element has no counterpart
     */
    private static boolean pushSetPairs(Collection collection1, Collection collection2, LinkedList stack, Set dejaVu) {
        if (collection1.size() != collection2.size()) {
            return false;
        }
        // Map the set elements by hash for comparison; elements whose hashes collide share a list
        Map hashMap2 = new HashMap();
        for (Iterator i = collection2.iterator(); i.hasNext();) {
            Object value = i.next();
            // Elements of collection2 are bucketed by deepHashCode; a value1 whose deep hash
            // matches no bucket fails even when an equals override would accept it.
            Integer hash = new Integer(deepHashCode(value));
            if (!hashMap2.containsKey(hash))
                hashMap2.put(hash, new LinkedList());
            ((LinkedList) hashMap2.get(hash)).add(value);
        }

        for (Iterator i = collection1.iterator(); i.hasNext();) {
            Object value1 = i.next();
            LinkedList values2 = (LinkedList) hashMap2.get(new Integer(deepHashCode(value1)));
            if (values2 == null || values2.isEmpty())
                return false;
            // of several, take the one equal to value1 (else the last, which then fails the comparison)
            int k = 0;
            while (k < values2.size() - 1 && !deepEquals(value1, values2.get(k)))
                k++;
            // Removal consumes the matched element, so two elements of collection1 cannot both
            // pair with one element of collection2.
            Object value2 = values2.remove(k);

            // The chosen pair is still pushed for a full deep comparison.
            ObjectPair nextOp = new ObjectPair(value1, value2);
            if (!dejaVu.contains(nextOp))
                stack.addFirst(nextOp);

        }
        return true;
    }
}
