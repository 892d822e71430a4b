/*
 * MIDlet entry point. The constructor fills the shared GameApp settings. The first startApp
 * creates the GameCanvas, sets a GameScreen as its scene and runs the canvas on its own thread.
 * The canvas and the running MIDlet are kept in statics, so other code can reach them and call
 * exit. Pausing the MIDlet pauses the canvas.
 */
package com.valroto.car;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameApp;
import unnamed.GameCanvas;
import unnamed.ImageUtil;

public class GameMidlet
  extends MIDlet
{
  private static GameCanvas game;

  public static void exit()
  {
    currentMidlet.destroyApp(true);
    currentMidlet.notifyDestroyed();
  }

  public static GameCanvas getGame()
  {
    return game;
  }

  public static GameMidlet getInstance()
  {
    return currentMidlet;
  }

  private static GameMidlet currentMidlet;
  private GameApp settings = null;

  public GameMidlet()
  {
    // exit and getInstance depend on this assignment, so they work only after a constructor has
    // run.
    currentMidlet = this;
    settings = GameApp.getInstance();
    settings.setWidth(240);
    settings.setHeight(320);
    settings.setFullScreen(false);
    settings.setSoundEnabled(false);
    settings.setFrameRate(70);
    settings.setShowHints(true);
    settings.setHintDuration(200);
    settings.setHelpText("2或向上键：上/释放氮气\n8或向下键：下/游戏中无效\n6或右键:右\n4或左键:左\n5或中键:确定\n左软键：查看/确定\n右软键：返回/菜单");
    settings.setContactInfo("客服邮箱：service@mail.example");
    settings.setAppKey("buyudarentssss");
    settings.setScreenMode(0);
    settings.setFont(ImageUtil.font);
  }

  protected void pauseApp()
  {
    if (game != null)
    {
      game.setPaused(true);
    }
  }

  public void startApp()
  {
    // startApp can run again after a pause, so the canvas, scene and thread are created only once.
    // Later calls just make the canvas current again.
    if (game == null)
    {
      game = new GameCanvas(this);
      GameScreen gameScreen = new GameScreen();
      GameCanvas.setScene(gameScreen);
      new Thread(game).start();
    }
    try
    {
      Display display = Display.getDisplay(this);
      display.setCurrent(game);
    }
    catch (Exception e)
    {
      System.out.println("Exception " + e);
    }
  }

  public void destroyApp(boolean unconditional)
  {
  }
}
