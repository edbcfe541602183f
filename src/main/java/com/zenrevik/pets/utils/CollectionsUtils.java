/*
 * Treats a null collection the same as an empty one.
 */
package com.zenrevik.pets.utils;

import java.util.Collection;

public class CollectionsUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
