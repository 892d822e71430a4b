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
    assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, data.getUpgrades());
    assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, data.getPurchased());
    assertArrayEquals(new byte[11], data.getUnlocked());
  }

  @Test
  public void purchaseTakesThePriceAndUnlocksItsAchievement() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(990000);
    data.purchase(2);
    assertEquals(1000000 - 830000, data.getCoins());
    assertEquals(1, data.getPurchased()[2]);
    assertEquals(1, data.getUnlocked()[5]);
    data.purchase(3);
    assertEquals("a negative balance becomes 1", 1, data.getCoins());
  }

  @Test
  public void coinsAreCapped() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(999999999);
    assertEquals(999999999, data.getCoins());
  }

  @Test
  public void upgradesOnlyRiseAndAPodiumOpensTheNextLevel() throws Exception
  {
    SaveData data = freshSave();
    data.setUpgrade(0, (byte) 3);
    data.setUpgrade(0, (byte) 2);
    assertEquals("kept the better place", 3, data.getUpgrades()[0]);
    assertEquals(1, data.getUpgrades()[1]);
    data.setUpgrade(1, (byte) 1);
    assertEquals("fourth place opens nothing", 0, data.getUpgrades()[2]);
    data.setUpgrade(7, (byte) 2);
    assertEquals("level 8 opens", 1, data.getUpgrades()[8]);
    data.setUpgrade(8, (byte) 4);
    assertEquals("level 8 stores its place", 4, data.getUpgrades()[8]);
    data.setUpgrade(9, (byte) 4);
    assertArrayEquals(new byte[] {3, 1, 0, 0, 0, 0, 0, 2, 4}, data.getUpgrades());
  }

  @Test
  public void anUnlockedAchievementStaysUnlocked() throws Exception
  {
    SaveData data = freshSave();
    data.unlock(1);
    data.unlock(1);
    data.unlock(0);
    data.unlock(1);
    assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, data.getUnlocked());
    assertArrayEquals(data.getUnlocked(), restart().getUnlocked());
  }
}
