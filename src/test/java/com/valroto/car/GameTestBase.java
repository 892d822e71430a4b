package com.valroto.car;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import unnamed.GameApp;
import unnamed.GameCanvas;

/**
 * Starts GameMidlet in MicroEmulator's headless runtime once per test JVM, then drives a GameScreen
 * the way GameCanvas's loop does: paint, update, then the key mask of the frame.
 */
public abstract class GameTestBase
{
  // The bits GameCanvas maps the phone's keys to.
  protected static final int UP = 1 << 10, DOWN = 1 << 11, LEFT = 1 << 12, RIGHT = 1 << 13, FIRE = 1 << 14;
  protected static final int LEFT_SOFT = 1 << 15, RIGHT_SOFT = 1 << 16;

  protected static Graphics g;

  @BeforeClass
  public static void startHost() throws Exception
  {
    if (GameMidlet.getInstance() == null)
    {
      Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
          "com.valroto.car.GameMidlet"});
      while (GameMidlet.getGame() == null)
      {
        Thread.sleep(20);
      }
      // The game loop keeps running but drives no screen: each test drives its own.
      GameCanvas.setScene(null);
    }
    g = Image.createImage(240, 320).getGraphics();
  }

  /** A first run: the record store is emptied and SaveData loads its defaults. */
  protected static SaveData freshSave() throws Exception
  {
    try
    {
      RecordStore.deleteRecordStore(GameApp.getInstance().getRecordStoreName());
    }
    catch (Exception e)
    {
      // no store yet
    }
    return restart();
  }

  /** What a restart sees: SaveData read again from the record store. */
  protected static SaveData restart() throws Exception
  {
    Field f = SaveData.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
    return SaveData.load();
  }

  protected static void frames(GameScreen s, int n)
  {
    for (int i = 0; i < n; i++)
    {
      s.paint(g);
      s.update();
    }
  }

  protected static void press(GameScreen s, int key)
  {
    s.onKeyPressed(key);
    frames(s, 1);
  }

  /** A new game answered "sound off" and through the intro, on the main menu. */
  protected static GameScreen mainMenu()
  {
    GameScreen s = new GameScreen();
    press(s, RIGHT_SOFT);
    frames(s, 20 + 60);
    return s;
  }

  /** Runs frames until the screen reaches the state, at most n of them. */
  protected static void until(GameScreen s, int state, int n)
  {
    for (int i = 0; i < n && s.mode != state; i++)
    {
      frames(s, 1);
    }
  }
}
