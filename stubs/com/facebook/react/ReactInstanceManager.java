/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The running app instance: builds every module and view manager of the packages, and plays the JS side.
 * A JS call is one line: {@code Module.method [args]}, {@code ViewName set PROP value} or
 * {@code ViewName command NAME [args]}. Promise and Callback parameters take no place in the args.
 * Every answer and event is printed as one line.
 */
public class ReactInstanceManager {
    private static volatile Consumer<String> sOutput = System.out::println;
    private static final AtomicInteger sLines = new AtomicInteger();

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final Map<String, View> mViews = new LinkedHashMap<>();
    private final ExecutorService mJSQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mqt_js");
        t.setDaemon(true);
        return t;
    });
    private ReactApplicationContext mReactContext;
    private ViewGroup mRootView;
    private volatile boolean mDestroyed;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /** Where answers and events go (System.out unless set). */
    public static void setOutput(Consumer<String> output) {
        sOutput = output;
    }

    /** How many lines were printed so far: lets a caller wait until JS has heard everything. */
    public static int printedLines() {
        return sLines.get();
    }

    static void print(String line) {
        sLines.incrementAndGet();
        synchronized (ReactInstanceManager.class) {
            sOutput.accept(line);
        }
    }

    public synchronized ReactApplicationContext createReactContextIfNeeded() {
        if (mReactContext != null) return mReactContext;
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        context.initializeWithInstance(this);
        for (ReactPackage reactPackage : mPackages) {
            List<NativeModule> modules;
            if (reactPackage instanceof TurboReactPackage) {
                TurboReactPackage turbo = (TurboReactPackage) reactPackage;
                modules = new java.util.ArrayList<>();
                for (String name : turbo.getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
                    NativeModule module = turbo.getModule(name, context);
                    if (module != null) modules.add(module);
                }
            } else {
                modules = reactPackage.createNativeModules(context);
            }
            for (NativeModule module : modules) {
                // A repeated module name always throws here, while React Native throws only when
                // the later module is not marked as allowed to override the one already registered
                // under that name.
                if (mModules.put(module.getName(), module) != null) {
                    throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
        for (NativeModule module : mModules.values()) module.initialize();
        mReactContext = context;
        return context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public Map<String, NativeModule> getNativeModules() {
        return Collections.unmodifiableMap(mModules);
    }

    public Map<String, ViewManager> getViewManagers() {
        return Collections.unmodifiableMap(mViewManagers);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void attachRootView(ViewGroup rootView) {
        mRootView = rootView;
    }

    public void onHostResume(Activity activity) {
        createReactContextIfNeeded().onHostResume(activity);
    }

    public void onHostPause() {
        if (mReactContext != null) mReactContext.onHostPause();
    }

    public void onHostDestroy() {
        if (mReactContext != null) mReactContext.onHostDestroy();
        mRootView = null;
        mViews.clear();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mReactContext != null) mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (mReactContext != null) mReactContext.onNewIntent(activity, intent);
    }

    public void destroy() {
        mDestroyed = true;
        for (NativeModule module : mModules.values()) module.invalidate();
        mJSQueue.shutdown();
    }

    public void runOnJSQueueThread(Runnable runnable) {
        mJSQueue.execute(runnable);
    }

    /** The JS side of an interface: every call on it is printed as an event line. */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            // emit(name, data) or receiveEvent(viewTag, name, data)
            if (args.length == 3) {
                print("event " + args[1] + " view=" + args[0] + " " + json(args[2]));
            } else {
                print("event " + args[0] + " " + json(args[1]));
            }
            return null;
        });
    }

    static String json(Object value) {
        Object json = JavaOnlyMap.toJsonValue(value);
        return (json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json)).replace("\\/", "/");
    }

    /** One JS call; answered once its promise settles or a callback is called. */
    public static final class JSCall {
        final String label;
        final boolean expectsAnswer;
        volatile boolean answered;

        JSCall(String label, boolean expectsAnswer) {
            this.label = label;
            this.expectsAnswer = expectsAnswer;
        }

        public String label() {
            return label;
        }

        public boolean isAnswered() {
            return answered || !expectsAnswer;
        }

        void answer(String what) {
            answered = true;
            print(label + " " + what);
        }
    }

    /** Plays one line of the JS side; returns null for a blank or comment line. */
    public JSCall call(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return null;
        String[] head = line.split("\\s+", 3);
        if (head.length >= 3 && (head[1].equals("set") || head[1].equals("command"))) {
            String[] rest = head[2].split("\\s+", 2);
            String label = head[0] + " " + head[1] + " " + rest[0];
            JSCall call = new JSCall(label, false);
            try {
                Object arg = rest.length > 1 ? new JSONTokener(rest[1]).nextValue() : new JSONArray();
                viewCall(head[0], head[1], rest[0], arg);
                call.answer("done");
            } catch (Throwable e) {
                call.answer("threw " + cause(e));
            }
            return call;
        }
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        String args = space < 0 ? "[]" : line.substring(space + 1).trim();
        int dot = target.indexOf('.');
        if (dot < 0) {
            JSCall call = new JSCall(target, false);
            call.answer("error not a call: " + line);
            return call;
        }
        try {
            return callModule(target.substring(0, dot), target.substring(dot + 1), new JSONArray(args));
        } catch (Exception e) {
            JSCall call = new JSCall(target, false);
            call.answer("error bad arguments: " + e.getMessage());
            return call;
        }
    }

    public JSCall callModule(String moduleName, String methodName, JSONArray jsonArgs) {
        String label = moduleName + "." + methodName;
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            JSCall call = new JSCall(label, false);
            call.answer("error no module " + moduleName);
            return call;
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) method = m;
        }
        if (method == null && methodName.equals("getConstants") && module instanceof BaseJavaModule) {
            JSCall call = new JSCall(label, false);
            call.answer("constants " + json(((BaseJavaModule) module).getConstants()));
            return call;
        }
        if (method == null) {
            JSCall call = new JSCall(label, false);
            call.answer("error " + moduleName + " has no method " + methodName);
            return call;
        }
        Class<?>[] types = method.getParameterTypes();
        boolean expectsAnswer = Arrays.stream(types).anyMatch(t -> t == Promise.class || t == Callback.class);
        final JSCall call = new JSCall(label, expectsAnswer);
        Object[] params = new Object[types.length];
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                // A Promise parameter is accepted at any position here, while React Native
                // requires it to be the last parameter of a @ReactMethod.
                if (types[i] == Promise.class) {
                    params[i] = new PromiseImpl(call);
                } else if (types[i] == Callback.class) {
                    params[i] = (Callback) values -> call.answer("callback " + json(Arrays.asList(values)));
                } else {
                    // A wrong argument count ends as one printed error line for the call, while
                    // React Native raises an exception for it.
                    if (next >= jsonArgs.length()) throw new IllegalArgumentException("too few arguments");
                    params[i] = JavaMethodWrapper.convert(JavaOnlyMap.fromJsonValue(jsonArgs.opt(next++)), types[i]);
                }
            }
            if (next != jsonArgs.length()) throw new IllegalArgumentException("too many arguments");
        } catch (RuntimeException e) {
            JSCall bad = new JSCall(label, false);
            bad.answer("error " + e.getMessage() + " for " + Arrays.toString(types));
            return bad;
        }
        try {
            // The method runs on the caller's thread, not on a native modules queue as in React
            // Native. A promise or callback settled synchronously therefore prints its answer
            // before invoke returns.
            method.invoke(module, params);
            if (!expectsAnswer) call.answer("done");
        } catch (Throwable e) {
            call.answer("threw " + cause(e));
        }
        return call;
    }

    private void viewCall(String viewName, String kind, String name, Object arg) throws Exception {
        ViewManager manager = mViewManagers.get(viewName);
        if (manager == null) throw new IllegalArgumentException("no view " + viewName);
        // One view is kept per view manager name and reused by every later set or command line,
        // while in React Native JS creates views by tag and can have many views of one type.
        View view = mViews.get(viewName);
        if (view == null) {
            Activity activity = mReactContext.getCurrentActivity();
            if (activity == null || mRootView == null) throw new IllegalStateException("no activity to show " + viewName + " in");
            view = manager.createView(new ThemedReactContext(mReactContext, activity));
            view.setId(View.generateViewId());
            mRootView.addView(view);
            mViews.put(viewName, view);
        }
        if (kind.equals("set")) {
            manager.updateProperty(view, name, JavaOnlyMap.fromJsonValue(arg));
            return;
        }
        JavaOnlyArray args = JavaOnlyArray.fromJson(arg instanceof JSONArray ? (JSONArray) arg : new JSONArray().put(arg));
        Map<String, Integer> commands = manager.getCommandsMap();
        if (commands != null && commands.containsKey(name)) {
            manager.receiveCommand(view, commands.get(name), args);
        } else {
            manager.receiveCommand(view, name, args);
        }
    }

    private static String cause(Throwable e) {
        while (e instanceof InvocationTargetException && e.getCause() != null) {
            e = e.getCause();
        }
        return e.toString();
    }

    private static final class PromiseImpl implements Promise {
        private final JSCall mCall;

        PromiseImpl(JSCall call) {
            mCall = call;
        }

        @Override public void resolve(Object value) { mCall.answer("resolve " + json(value)); }
        @Override public void reject(String code, String message) { reject(code, message, null); }
        @Override public void reject(String code, Throwable throwable) { reject(code, throwable.getMessage(), throwable); }
        @Override public void reject(Throwable throwable) { reject("EUNSPECIFIED", throwable.getMessage(), throwable); }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            mCall.answer("reject " + code + " " + json(message) + (throwable == null ? "" : " " + throwable));
        }
    }
}
