/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.fabric;

/** New architecture only (native in React Native); this project keeps it off. */
public class ComponentFactory {
}
