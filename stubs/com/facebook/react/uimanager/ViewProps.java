/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.uimanager;

public class ViewProps {
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
}
