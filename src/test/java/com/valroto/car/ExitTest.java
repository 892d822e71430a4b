/*
 * Opens the exit prompt from the main menu and confirms it with the left soft key, then checks
 * that the emulator no longer runs this MIDlet.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTestBase
{
  @Test
  public void exitPromptEndsTheMidletOnLeftSoft()
  {
    GameScreen s = mainMenu();
    // From the start entry, LEFT wraps to exit, and FIRE asks for confirmation.
    press(s, LEFT);
    press(s, FIRE);
    // While the prompt is showing, the MIDlet is still the current one.
    assertSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
    press(s, LEFT_SOFT);
    assertNotSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
  }
}
