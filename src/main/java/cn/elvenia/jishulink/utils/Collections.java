/*
 * Static null-safe checks where null counts as empty and as size 0. Only Collection and Map have
 * both isEmpty and isNotEmpty; arrays have only isNotEmpty.
 */
package cn.elvenia.jishulink.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe size checks for collections and maps; Strings is the counterpart for text.
 */
public class Collections {
    private Collections() {
        // The constructor throws, so the class can't be instantiated even through reflection.
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * A null array or one of length 0 gives false.
     */
    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    /**
     * A null collection gives 0 instead of throwing.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
