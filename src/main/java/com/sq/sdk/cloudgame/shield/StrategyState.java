/*
 * Holds the flag that tells ShieldListener whether to act on strategy keys; setEnabled writes it
 * and returns the value written.
 */
package com.sq.sdk.cloudgame.shield;

public class StrategyState {

  public static class Holder {
    public static final StrategyState INSTANCE = new StrategyState();
  }

  public static boolean setEnabled(StrategyState strategyState, boolean enabled) {
    strategyState.enabled = enabled;
    return enabled;
  }

  public boolean enabled;
}
