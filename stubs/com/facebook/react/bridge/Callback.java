/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
