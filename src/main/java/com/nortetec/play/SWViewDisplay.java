package com.nortetec.play;

/**
 * Display of the software player: decoded frames are drawn by the view's soft renderer.
 */
public class SWViewDisplay extends BaseDisPlay {
}
