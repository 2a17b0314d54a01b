/*
 * Frame aspect ratio choices, plus a none value, for player display settings.
 */
package com.sq.sdk.cloudgame;

public enum FrameAspectType {
  FRAME_ASPECT_NON,
  FRAME_ASPECT_16_9,
  FRAME_ASPECT_18_9,
  FRAME_ASPECT_20_9,
  FRAME_ASPECT_1_1
}
