package com.nortetec.play;

/**
 * Sends the display's key and touch input to the cloud device; supplied by the data source.
 */
public interface SWKeyEvent {
}
