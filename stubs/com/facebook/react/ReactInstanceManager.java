// Stand-in for React Native: its bridge needs native libraries that this JVM can't load.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.appregistry.AppRegistry;

import java.util.List;

public class ReactInstanceManager {
    private final Context mContext;
    private final List<ReactPackage> mPackages;
    private ReactContext mCurrentReactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mContext = context;
        mPackages = packages;
    }

    /** Null until the app's screen has started the React context. */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Creates the React context with every package's native modules, then runs the component. */
    void startReactApplication(String componentName) {
        if (mCurrentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(mContext);
            for (ReactPackage reactPackage : mPackages) {
                context.addNativeModules(reactPackage.createNativeModules(context));
            }
            mCurrentReactContext = context;
        }
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(componentName);
    }
}
