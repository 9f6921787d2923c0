// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map handed to JavaScript; the JavaScript side reads its values with get(key). */
public class WritableMap extends LinkedHashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }
}
