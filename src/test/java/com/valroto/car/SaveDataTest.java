/*
 * Covers SaveData's rules: first-run defaults, purchases that take a price and unlock an
 * achievement, the coin cap, level progress that only rises and opens the next level on a podium,
 * and achievements that survive a restart. Each test calls freshSave so that earlier tests leave
 * nothing behind.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;

public class SaveDataTest extends GameTestBase
{
  @Test
  public void firstRunHasTheDefaults() throws Exception
  {
    SaveData data = freshSave();
    assertEquals(10000, data.getCoins());
    assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, data.getLevelProgress());
    assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, data.getPurchased());
    assertArrayEquals(new byte[11], data.getAchievements());
  }

  @Test
  public void purchaseTakesThePriceAndUnlocksItsAchievement() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(990000);
    data.purchase(2);
    // 10000 + 990000 = 1000000, minus car 2's 830000, leaves 170000.
    assertEquals(1000000 - 830000, data.getCoins());
    assertEquals(1, data.getPurchased()[2]);
    assertEquals(1, data.getAchievements()[5]);
    data.purchase(3);
    // Car 3 costs more than the 170000 left, and the negative result is clamped to 1.
    assertEquals("a negative balance becomes 1", 1, data.getCoins());
  }

  @Test
  public void coinsAreCapped() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(999999999);
    // 10000 + 999999999 goes over the cap and is held at 999999999.
    assertEquals(999999999, data.getCoins());
  }

  @Test
  public void levelProgressOnlyRisesAndAPodiumOpensTheNextLevel() throws Exception
  {
    SaveData data = freshSave();
    data.setLevelProgress(0, (byte) 3);
    data.setLevelProgress(0, (byte) 2);
    assertEquals("kept the better place", 3, data.getLevelProgress()[0]);
    // A stored place of 3 opens level 1.
    assertEquals(1, data.getLevelProgress()[1]);
    data.setLevelProgress(1, (byte) 1);
    assertEquals("fourth place opens nothing", 0, data.getLevelProgress()[2]);
    // A stored place of 2 is enough to open the next level, here level 8.
    data.setLevelProgress(7, (byte) 2);
    assertEquals("level 8 opens", 1, data.getLevelProgress()[8]);
    // Level 8 is the last, so storing its place opens nothing further.
    data.setLevelProgress(8, (byte) 4);
    assertEquals("level 8 stores its place", 4, data.getLevelProgress()[8]);
    // Index 9 lies beyond the nine levels and changes nothing.
    data.setLevelProgress(9, (byte) 4);
    assertArrayEquals(new byte[] {3, 1, 0, 0, 0, 0, 0, 2, 4}, data.getLevelProgress());
  }

  @Test
  public void anUnlockedAchievementStaysUnlocked() throws Exception
  {
    SaveData data = freshSave();
    data.unlock(1);
    data.unlock(1);
    data.unlock(0);
    data.unlock(1);
    assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, data.getAchievements());
    // restart rereads the record store and finds the same achievements.
    assertArrayEquals(data.getAchievements(), restart().getAchievements());
  }
}
