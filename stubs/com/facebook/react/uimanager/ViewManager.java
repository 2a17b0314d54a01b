/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * React Native's createView also tags the view, adds its event emitters and applies the
     * initial props; this stub only builds the instance.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Sets one prop from JS through its @ReactProp or @ReactPropGroup setter, then ends the update. */
    public void updateProperty(T view, String name, Object value) throws Exception {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(this, view, JavaMethodWrapper.convert(value, types[1]));
                onAfterUpdateTransaction(view);
                return;
            }
            ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
            int index = group == null ? -1 : Arrays.asList(group.names()).indexOf(name);
            if (index >= 0) {
                method.invoke(this, view, index, JavaMethodWrapper.convert(value, types[2]));
                onAfterUpdateTransaction(view);
                return;
            }
        }
        // React Native skips a prop that has no setter; this stub throws instead.
        throw new IllegalArgumentException(getName() + " has no prop " + name);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
