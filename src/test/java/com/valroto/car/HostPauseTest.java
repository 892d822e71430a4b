/*
 * Pauses the running MIDlet through MicroEmulator's MIDletAccess, as a host would, and counts red
 * pixels to detect the pause text. It then sends a raw key through the emulator's display path and
 * waits for the game's own thread before checking that the red has gone.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

/**
 * The host pauses the running MIDlet and hands it a key.
 */
public class HostPauseTest extends GameTestBase
{
  @Test
  public void hostPauseShowsThePauseScreenAndAKeyResumes() throws Exception
  {
    GameCanvas canvas = GameMidlet.getGame();
    // A real scene is set, so the canvas has something to pause and paint.
    GameCanvas.setScene(new GameScreen());
    MIDletAccess host = MIDletBridge.getMIDletAccess(GameMidlet.getInstance());
    host.pauseApp();
    canvas.paint(g);
    assertTrue("pause text", redPixels() > 0);

    // -5 is the fire code from KeyCodes. It goes through the emulator's key route, not through
    // GameScreen.onKeyPressed.
    host.getDisplayAccess().keyPressed(-5);
    // The key is handled on the game loop's thread, so the test waits before painting again.
    Thread.sleep(500);
    // This restores the null scene that startHost left for the other tests.
    GameCanvas.setScene(null);
    canvas.paint(g);
    assertEquals("resumed", 0, redPixels());
  }

  private static int redPixels()
  {
    int[] px = new int[240 * 320];
    screen.getRGB(px, 0, 240, 0, 0, 240, 320);
    int n = 0;
    for (int i = 0; i < px.length; i++)
    {
      // A pixel counts as red when its red channel is above half and its green channel is low:
      // 0xff2000 counts, but 0xff8000 does not.
      if ((px[i] & 0xff0000) > 0x800000 && (px[i] & 0xff00) < 0x4000)
      {
        n++;
      }
    }
    return n;
  }
}
