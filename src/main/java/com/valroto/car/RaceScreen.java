/*
 * Runs one race. onCommand prepares the clock, track, finish counter, cars and bonus. update
 * advances either the start countdown or the race itself. draw paints the track, cars and HUD, and
 * returns whether the race is running. While countdown is not -1, update only counts frames; when
 * draw sees stage 4, it sets countdown to -1 and sets every car's state to 1. The end of a race
 * writes progress, coins and unlocks through the owner's data.
 */
package com.valroto.car;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Car;
import unnamed.GameApp;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.SoundPlayer;
import unnamed.TrackManager;

/**
 * 游戏中赛车模式屏幕类。
 *
 * <p>管理玩家车辆、对手车辆、赛道系统和游戏规则，
 * 负责比赛画面的渲染与逻辑更新。
 */

public final class RaceScreen
{

  /** 等级索引 */
  private int level;
  /** 赛道管理器 */
  public TrackManager road;
  private GameScreen owner;

  /**
   * Static, so every RaceScreen shares it; command 40 sets it to 0.
   */
  public static int finishedCount = 0;
  /**
   * Whole seconds since the race began, advanced by update about once per second of wall time.
   */
  private int elapsedSeconds;
  Car player;
  private byte flag;
  /** 对手车辆列表 */
  private Vector cars;
  /** 上次计时时间 */
  private long lastTickTime;

  /**
   * Frames since the countdown began, or -1 once the race runs. It starts at 0, so a new screen
   * begins in countdown.
   */
  public int countdown;

  /**
   * A random 0..9 digit. It is shown as the last time digit and added to the displayed speed, and
   * it is 0 on the frame a second ticks and during the countdown.
   */
  private int jitter;

  private int screenWidth;
  private int screenHeight;

  private int bonus;

  private GameApp settings;

  /** 人物出场音效 */
  SoundPlayer effects = new SoundPlayer("/bbx/sound1.mid");

  public RaceScreen(GameScreen owner)
  {
    this.screenWidth = GameApp.getInstance().getWidth();
    this.screenHeight = GameApp.getInstance().getHeight();

    this.level = 0;

    this.bonus = 0;

    this.settings = GameApp.getInstance();

    this.elapsedSeconds = 0;

    this.flag = 0;

    this.cars = new Vector(5);

    this.lastTickTime = 0L;

    this.countdown = 0;

    this.jitter = 0;

    this.owner = owner;
    if ( (player == null))
    {
      player = new Car();
    }

    if (road == null)
    {
      // The track manager gets the same Vector that command 50 later fills with opponents.
      road = new TrackManager(player, cars);
    }
  }

  /**
   * 20 resets the clock and restarts the countdown, 30 builds the track, 40 clears finishedCount,
   * 50 places the cars, and 60 clears the bonus. Other codes are ignored.
   */
  public final void onCommand(int command)
  {
    switch (command)
    {
      case 20:
        elapsedSeconds = 0;
        countdown = 0;
        return;
      case 30:
        road.buildTrack();
        return;
      case 40:
        finishedCount = 0;
        return;
      case 50:
        player.setRoad(road.getPiece(0));
        player.reset(null, player.getCar(), player.getCar(), 0, level);

        cars.removeAllElements();

        // idx 0 is skipped, so exactly three opponents are made, with indices 1..3.
        for (int idx = 0; idx < 4; idx++)
        {
          if (idx == 0)
            continue;
          int newLane;
          // The random value for the range level-1..level is raised to 0 if negative.
          if ((newLane = ImageUtil.randomInt(level - 1, level)) < 0)
            newLane = 0;
          Car opponent = new Car();
          opponent.reset(player, newLane, idx, idx, level);
          opponent.setRoad(road.getPiece(opponent.getDistance() - player.getDistance()));
          cars.addElement(opponent);
        }
        return;
      case 60:
        bonus = 0;
        return;
    }
  }

  public final void handleKeys(int key)
  {
    // Only the first matching key group acts. The two moves use the same levelParams step with
    // opposite signs.
    if (ImageUtil.hasFlag(key, 4112))
    {
      player.move(-GameConfig.levelParams[player.getLevel()][5], true);
    }
    else if (ImageUtil.hasFlag(key, 8256))
    {
      player.move(GameConfig.levelParams[player.getLevel()][5], true);
    }
    else if (ImageUtil.hasFlag(key, 1028))
    {
      player.activateBoost();
    }
  }

  public final boolean draw(Graphics g)
  {
    road.paint(g);

    int count = cars.size();

    // Cars are sorted farthest first, so nearer cars paint over farther ones. The player is
    // painted just before the first car behind it, or last if every car is ahead.
    GameTables.sortByDistance(cars);
    boolean playerDrawn = false;
    for (int i = 0; i < count; i++)
    {
      Car car = (Car) cars.elementAt(i);
      if ( (playerDrawn) || (car.getDistance() >= player.getDistance()))
      {
        car.paint(g, GameTables.levelStats[level][0] != 0);
      }
      else
      {
        player.paint(g, true);
        playerDrawn = true;
        car.paint(g, GameTables.levelStats[level][0] != 0);
      }
    }

    if (!playerDrawn)
    {
      player.paint(g, true);
    }

    // === Nitro Button ===
    int y = screenHeight;
    int x = ImageUtil.loadImage("/bt.png").getWidth();
    ImageUtil.drawAnchored(g, ImageUtil.loadImage("/other/jiasu.png"), x, y, Graphics.BOTTOM | Graphics.LEFT);
    y -= 2;
    x += 18;
    Image p2 = ImageUtil.loadImage("/other/nos.png");
    ImageUtil.drawAnchored(g, p2, x, y, Graphics.BOTTOM | Graphics.LEFT);
    int barOffset = p2.getWidth() + 4;
    y -= p2.getHeight();
    p2 = ImageUtil.loadImage("/other/nos1.png");
    int pw = p2.getWidth();
    int phh = p2.getHeight() / 2;

    ImageUtil.drawFrame(g, p2, 0, 0, pw, phh, Sprite.TRANS_NONE, x + barOffset, y, 0);

    // The boost is capped at 100 before it sizes the fill. nos1.png holds two stacked halves: the
    // top half is drawn at full width and the bottom half is cropped.
    int fill = pw - 14;
    int boost = player.getBoost();
    if (boost > 100) boost = 100;
    ImageUtil.drawFrame(g, p2, 0, phh, fill * boost / pw, phh, Sprite.TRANS_NONE, x + barOffset, y, 0);

    p2 = ImageUtil.loadImage("/other/speed.png");
    x = screenWidth - p2.getWidth() / 2;
    y = screenHeight;

    ImageUtil.drawAnchored(g, p2, x, y, Graphics.BOTTOM | Graphics.HCENTER);

    // The displayed speed is level * carStats[car][4] + jitter. Each frame, only the highest
    // band crossed (above 100, 200, 300 or 400) unlocks entry 0, 1, 2 or 3.
    int speed = player.getLevel() * GameConfig.carStats[player.getCar()][4] + jitter;
    if (speed > 400)
    {
      owner.data.unlock(3);
    }
    else if (speed > 300)
    {
      owner.data.unlock(2);
    }
    else if (speed > 200)
    {
      owner.data.unlock(1);
    }
    else if (speed > 100)
    {
      owner.data.unlock(0);
    }
    ImageUtil.drawNumber(g, ImageUtil.loadImage("/other/num1.png"), false, speed, x, y, Graphics.BOTTOM | Graphics.HCENTER);

    p2 = ImageUtil.loadImage("/other/time.png");

    // The clock row uses seven frame indices of time.png built by splitTime from the elapsed
    // seconds and jitter.
    ImageUtil.drawFrames(g, p2, true, splitTime(elapsedSeconds, jitter), 5, 6, 0);

    p2 = ImageUtil.loadImage("/other/time.png");
    // The second row, 15 pixels lower, splits getMinDelta() into value / 10 and value % 10. This
    // is the same form as the value update passes to recordTime.
    ImageUtil.drawFrames(g, p2, true, splitTime(player.getMinDelta() / 10, player.getMinDelta() % 10), 5, 21, 0);

    p2 = ImageUtil.loadImage("/other/qz.png");
    ImageUtil.drawAnchored(g, p2, 170, 27, Graphics.BOTTOM | Graphics.HCENTER);
    x = 170 + p2.getWidth() + 20;
    p2 = ImageUtil.loadImage("/other/q0.png");
    // The player's tick count ends at x, and the level's tick total from column 1 starts there.
    ImageUtil.drawNumber(g, p2, false, player.getTicks(), x, 27, Graphics.BOTTOM | Graphics.RIGHT);
    p2 = ImageUtil.loadImage("/other/q1.png");
    ImageUtil.drawNumber(g, p2, true, -GameTables.levelStats[level][1], x, 27, Graphics.BOTTOM | Graphics.LEFT);

    // stage = countdown / 10, so each stage lasts 10 updates. Stages 0..2 draw frames 2, 1 and 0
    // of num123.png, stage 3 draws start.png, and stage 4 starts the race. For example, countdown
    // 15 is stage 1 and draws frame 1.
    if (countdown != -1)
    {
      GameTables.drawRoad(g);

      int stage = countdown / 10;

      if (stage >= 4)
      {
        countdown = -1;
        player.setState((byte) 1);

        for (Enumeration e = cars.elements(); e.hasMoreElements(); )
        {
          ((Car) e.nextElement()).setState((byte) 1);
        }

        // Every countdown frame returns false, including the one that starts the race; true comes
        // only once countdown is -1.
        return false;
      }
      int tx = settings.getCenterX();
      int ty = settings.getCenterY();

      if (stage == 3)
      {
        ImageUtil.drawAnchored(g, ImageUtil.loadImage("/start.png"), tx, ty, Graphics.BOTTOM | Graphics.HCENTER);
      }
      else
      {
        Image img;

        int w = (img = ImageUtil.loadImage("/num123.png")).getWidth() / 3;

        ImageUtil.drawFrame(g, img, w * (2 - stage), 0, w, img.getHeight(), Sprite.TRANS_NONE, tx, ty, Graphics.BOTTOM | Graphics.HCENTER);
      }

      return false;
    }
    return true;
  }

  public final void update()
  {
    if (countdown == -1)
    {
      // dt is how far the player has gone past the start of its current tick. For example, with
      // 800 per tick, 2 ticks and distance 1700, dt = 1700 - 800 = 900, which is at least 800, so
      // a boundary counts.
      int dt = player.getDistance() - (player.getTicks() - 1) * GameTables.levelStats[level][2];

      if ((player.getTicks() != 0) && (dt >= GameTables.levelStats[level][2]))
      {
        // On the last tick the race ends. The stored level progress is 4 - finishOrder, and the coins
        // are (4 - order) * 3 * rewardValues[level]. For example, first place with a reward of 50
        // gives 600.
        if (player.getTicks() == GameTables.levelStats[level][1])
        {
          player.recordTime(elapsedSeconds * 10 + jitter);
          owner.setState((byte) 20);
          owner.setResult(player.getFinishOrder());
          owner.data.setLevelProgress(level, (byte) (4 - player.getFinishOrder()));

          bonus = (4 - player.getFinishOrder()) * 3 * GameConfig.rewardValues[level];
          owner.data.addCoins(bonus);

          if (player.getFinishOrder() == 0)
          {
            owner.data.unlock(9);
          }
        }
        else
        {
          player.recordTime(elapsedSeconds * 10 + jitter);
        }

      }


      // The player always gets piece 0, and each opponent gets the piece at its distance relative
      // to the player.
      player.setRoad(road.getPiece(0));
      player.updateAnimation();

      boolean collisionHandled = false;
      for (int i = 0; i < cars.size(); i++)
      {
        Car car = (Car) cars.elementAt(i);
        car.setRoad(road.getPiece(car.getDistance() - player.getDistance()));
        car.updateAnimation();

        // Only the first colliding car in a frame is resolved. Later cars still get their road
        // piece and animation update.
        if (collisionHandled) continue;

        if (ImageUtil.intersects(player.getBounds(), car.getBounds()))
        {
          collisionHandled = true;

          // A boosting player does not move back; only the car is pushed back.
          if (player.getBoostTime() > 0)
          {
            car.advance(-1);
          }
          else if (Math.abs(car.getDistance() - player.getDistance()) < 2)
          {
            if (ImageUtil.randomInt(0, 1) == 0)
            {
              car.advance(1);
              player.advance(-1);
            }
            else
            {
              car.advance(-1);
              player.advance(1);
            }
          }
          else if (car.getDistance() > player.getDistance())
          {
            car.advance(1);
            player.advance(-1);
          }
          else
          {
            car.advance(-1);
            player.advance(1);
          }
        }
      }

      road.update();

      long currentTime;

      // lastTickTime starts at 0, so the first running update of a new screen always counts a
      // second. On the other frames, jitter gets a new random digit.
      if ((currentTime = System.currentTimeMillis()) - lastTickTime > 1000L)
      {
        elapsedSeconds++;


        lastTickTime = currentTime;

        player.updateStatus();


        for (int i = 0; i < cars.size(); i++)
        {
          ((Car) cars.elementAt(i)).updateStatus();
        }
        jitter = 0;
      }
      else
      {
        jitter = ImageUtil.randomInt(0, 9);
      }
    }
    else
    {
      // During the countdown only this frame counter advances; draw turns it into a stage.
      countdown++;
      jitter = 0;
    }
  }

  /**
   * Layout: minutes tens and units, frame 10, seconds tens and units, frame 10, then tenths. For
   * example, 754 seconds gives 1, 2, 10, 3, 4, 10 and then tenths, which reads as 12:34.
   */
  private static int[] splitTime(int seconds, int tenths)
  {
    int[] frameIndexes = new int[7];
    frameIndexes[0] = (seconds / 600);
    frameIndexes[1] = (seconds / 60 % 10);
    frameIndexes[2] = 10;
    frameIndexes[3] = (seconds % 60 / 10);
    frameIndexes[4] = (seconds % 60 % 10);
    frameIndexes[5] = 10;
    frameIndexes[6] = tenths;
    return frameIndexes;
  }

  public final int getBonus()
  {
    return bonus;
  }

  public final void setLevel(int newLevel)
  {
    level = newLevel;

    // Values above 9 are clamped to 9, the last row of levelStats. Negative values pass unchanged.
    if (level > 9)
    {
      level = 9;
    }

    road.setDifficulty(level);
  }

  public final void setBgIndex(int index)
  {
        road.setBgIndex(index);
  }
}
