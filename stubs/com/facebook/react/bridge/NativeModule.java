// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
