/*
 * Static tables and helpers shared by the race and menu screens: per-level settings, story text, a
 * tiled background draw, and an in-place sort of cars by distance.
 */
package com.valroto.car;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Car;
import unnamed.GameApp;
import unnamed.ImageUtil;

public final class GameTables
{
  /**
   * One row per level 0..9. RaceScreen treats column 0 as a paint flag (non-zero gives true),
   * column 1 as the tick count that ends the race, and column 2 as the distance per tick.
   */
  public static final int[][] levelStats = {
      {
      0, 3, 700}

      , {
      1, 3, 800}

      , {
      2, 4, 800}

      , {
      0, 3, 900}

      , {
      1, 3, 1000}

      , {
      2, 4, 1100}

      , {
      0, 3, 1100}

      , {
      1, 3, 1200}

      , {
      2, 4, 1300}

      , {
      0, 3, 800}

  };

  static final String[] storyTexts = {
  "鸡肉一直都是人们饭桌上的美味佳肴，人们肆无忌惮的屠杀着它们。。。。。",
  "它们中有一只机智勇敢的小鸡，它密谋了很久的越狱计划，终于快要成功了。。。。",
  "然而邪恶的厨师并不会让它们得逞，于是一场紧张的追捕行动开始了。。。。。。"};

  /**
   * For example, level 2 gives 4 * 800 = 3200.
   */
  public static int getLevelCost(int lvl)
  {
    return GameTables.levelStats[lvl][1] * GameTables.levelStats[lvl][2];
  }

  public static void drawRoad(Graphics g)
  {
    Image roadImg = ImageUtil.loadImage("/tmbg.png");

    // The image repeats downward from y = 0 until the screen height is covered.
    for (int y = 0; y < GameApp.getInstance().getHeight(); y += roadImg.getHeight())
    {
      ImageUtil.drawAnchored(g, roadImg, 0, y, 0);
    }
  }

  public static void sortByDistance(Vector v)
  {
    if (v == null)
    {
      return;
    }
    int cnt = v.size();
    if (cnt <= 0)
    {
      return;
    }
    // Selection sort, farthest first. Each pass finds the remaining car with the greatest distance
    // (the later one on ties) and swaps it into position i.
    for (int i = 0; i < cnt - 1; i++)
    {
      int maxIdx = i;
      for (int j = i + 1; j < cnt; j++)
      {
        if (((Car) v.elementAt(maxIdx)).getDistance() <= ((Car) v.elementAt(j)).getDistance())
        {
          maxIdx = j;
        }
      }
      if ( (maxIdx != 0) && (maxIdx != i))
      {
        Object tmp = v.elementAt(i);
        v.setElementAt(v.elementAt(maxIdx), i);
        v.setElementAt(tmp, maxIdx);
      }
    }
  }

}
