/*
 * Holds the process-wide collected flag that decides whether CollectBoxTask is launched;
 * setCollected writes it and returns the value written.
 */
package com.sq.sdk.cloudgame.shield;

public class CollectState {

  public static final class Holder {
    public static final CollectState INSTANCE = new CollectState();
  }

  public static boolean setCollected(CollectState collectState, boolean collected) {
    collectState.collected = collected;
    return collected;
  }

  public boolean collected;
}
