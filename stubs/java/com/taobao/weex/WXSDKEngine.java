// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new HashMap<>();

    /** Starts the engine with empty registries; the app then registers its modules and components. */
    public static synchronized void initialize(Application app) {
        MODULES.clear();
        COMPONENTS.clear();
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        MODULES.put(name, moduleClass);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> componentClass) {
        COMPONENTS.put(type, componentClass);
        return true;
    }

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
