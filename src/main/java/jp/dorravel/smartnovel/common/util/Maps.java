/*
 * Builds a String-keyed HashMap from alternating key and value arguments, e.g. fromPairs("a", 1,
 * "b", 2) gives {a=1, b=2}.
 */
package jp.dorravel.smartnovel.common.util;

import java.util.HashMap;
import java.util.Map;

public class Maps {

    public static <V> Map<String, V> fromPairs(Object... keyAndValues) {
        Map<String, V> result = new HashMap<>();

        if (keyAndValues.length % 2 == 1) {
            throw new IllegalArgumentException("Map size should be even size of element.");
        }

        for(int i = 0; i < keyAndValues.length; i += 2) {
            //noinspection unchecked
            result.put(keyAndValues[i].toString(), (V) keyAndValues[i + 1]);
        }

        return result;
    }
}
