package com.valroto.car;

/**
 * Remembers the state that was showing before the current one.
 */
final class StateHistory
{
  private byte lastState = -1;

  final void record(byte leaving)
  {
    lastState = leaving;
  }

  final byte getLastState()
  {
    return lastState;
  }
}
