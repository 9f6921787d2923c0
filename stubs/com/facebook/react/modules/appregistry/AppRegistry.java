// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react.modules.appregistry;

/** JavaScript's AppRegistry, which runs the component registered under appKey. */
public interface AppRegistry {
    void runApplication(String appKey);
}
