// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /** JavaScript's emitter of device events. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
