// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    /** A call from native code to a JavaScript module, as the JavaScript side receives it. */
    public record JSCall(String module, String method, List<Object> args) {
    }

    /** The calls that native code made to JavaScript, in order, for the JavaScript side to read. */
    public final List<JSCall> jsCalls = new ArrayList<>();
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    /** The native module that JavaScript finds under this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    /** JavaScript's call of a native module's @ReactMethod method. */
    public void callNativeMethod(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = getNativeModule(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    /** A JavaScript module whose calls are queued in jsCalls. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(),
                            args == null ? List.of() : Arrays.asList(args)));
                    return null;
                }));
    }
}
