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

  protected static Image screen;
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
    screen = Image.createImage(240, 320);
    g = screen.getGraphics();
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

  /** The race that a screen runs. */
  protected static RaceScreen race(GameScreen s) throws Exception
  {
    Field f = GameScreen.class.getDeclaredField("scene");
    f.setAccessible(true);
    return (RaceScreen) f.get(s);
  }

  /** From the main menu to the mode menu, its slide-in finished. */
  protected static void modeMenu(GameScreen s)
  {
    press(s, FIRE);
    frames(s, 20 + 15);
  }

  /** From the mode menu, the entry n rows down, once the menu has slid out. */
  protected static void pickMode(GameScreen s, int n, int state)
  {
    for (int i = 0; i < n; i++)
    {
      press(s, DOWN);
    }
    press(s, FIRE);
    until(s, state, 40);
  }

  /** Level 0 with the car the cursor is on, from the main menu to the race after its countdown. */
  protected static void levelRace(GameScreen s, int car)
  {
    modeMenu(s);
    pickMode(s, 0, 16);
    press(s, FIRE);
    press(s, LEFT_SOFT);
    frames(s, 20);
    for (int i = 0; i < car; i++)
    {
      press(s, RIGHT);
    }
    press(s, LEFT_SOFT);
    frames(s, 11 + 40);
  }

  /** Drives the player lap by lap to the finish line, a second apart, and on to the result. */
  protected static void finish(GameScreen s) throws Exception
  {
    RaceScreen r = race(s);
    int lap = GameTables.levelStats[r.player.getType()][2];
    while (s.mode == 14)
    {
      Thread.sleep(1000);
      int ticks = r.player.getTicks();
      while (r.player.getDistance() < ticks * lap - 1)
      {
        r.player.advance(1);
      }
      for (int i = 0; i < 100 && s.mode == 14 && r.player.getTicks() == ticks; i++)
      {
        frames(s, 1);
      }
    }
  }

  /** How many light pixels, text or art, the last paint left between two rows. */
  protected static int lightPixels(int top, int bottom)
  {
    int[] row = new int[240];
    int n = 0;
    for (int y = top; y < bottom; y++)
    {
      screen.getRGB(row, 0, 240, 0, y, 240, 1);
      for (int x = 0; x < 240; x++)
      {
        if ((row[x] & 0xc0c0c0) == 0xc0c0c0)
        {
          n++;
        }
      }
    }
    return n;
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
