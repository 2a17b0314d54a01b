package com.nortetec.play;

/**
 * Format of the audio or video stream a data source receives.
 */
public class Format {
}
