// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId = String.valueOf(NEXT_ID.getAndIncrement());
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private String mBundleUrl;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Only records the URL: nothing is fetched or rendered, whereas Weex downloads the bundle and
     * renders it.
     */
    public void renderByUrl(String pageName, String url) {
        mBundleUrl = url;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public Object callModule(String moduleName, String methodName, Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        WXModule module = getModule(moduleName);
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(methodName) || m.getParameterTypes().length != args.length
                    || (!m.isAnnotationPresent(JSMethod.class) && !m.isAnnotationPresent(WXModuleAnno.class))) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] call = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                call[i] = toType(args[i], types[i]);
            }
            try {
                return m.invoke(module, call);
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                throw c instanceof RuntimeException ? (RuntimeException) c : new RuntimeException(c);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName + " with " + args.length + " args");
    }

    private WXModule getModule(String name) {
        WXModule module = mModules.get(name);
        if (module != null) {
            return module;
        }
        Class<? extends WXModule> cls;
        synchronized (WXSDKEngine.class) {
            cls = WXSDKEngine.MODULES.get(name);
        }
        if (cls == null) {
            throw new IllegalArgumentException("unknown module " + name);
        }
        try {
            module = cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        module.mWXSDKInstance = this;
        mModules.put(name, module);
        return module;
    }

    private static Object toType(Object arg, Class<?> type) {
        if (!(arg instanceof Number) || type.isInstance(arg)) {
            return arg;
        }
        Number n = (Number) arg;
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        }
        if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        return arg;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule m : mModules.values()) {
            m.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule m : mModules.values()) {
            m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityDestroy() {
        for (WXModule m : mModules.values()) {
            if (m instanceof WXSDKEngine.DestroyableModule) {
                ((WXSDKEngine.DestroyableModule) m).destroy();
            }
        }
        mModules.clear();
    }

    public WXComponent createComponent(String type) {
        Class<? extends WXComponent> cls;
        synchronized (WXSDKEngine.class) {
            cls = WXSDKEngine.COMPONENTS.get(type);
        }
        if (cls == null) {
            throw new IllegalArgumentException("unknown component " + type);
        }
        WXComponent c;
        try {
            // The component gets an empty DOM object and no parent, so no styles or attributes
            // from a page reach it.
            c = cls.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class, boolean.class)
                    .newInstance(this, new WXDomObject(), null, false);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        c.createView();
        return c;
    }
}
