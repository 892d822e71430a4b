/*
 * Sets the static RaceScreen.finishedCount before finishing, so the player finishes behind that
 * many cars, then checks the stored place, coins and next level. The stored place is 4 minus the
 * cars ahead. Two ahead stores 2 and pays 2 * 3 * 5000 = 30000, and a place of 2 or higher opens
 * the next level. Three ahead stores 1, pays 15000 and opens nothing. The second test raises the
 * speed level and checks that the speed and first-place achievements are set and then kept.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;

public class RaceRulesTest extends GameTestBase
{
  @Test
  public void placeDecidesStoredLevelCoinsAndTheNextLevel() throws Exception
  {
    SaveData data = freshSave();
    GameScreen s = mainMenu();
    levelRace(s, 0);
    // Two cars finished first, so the player finishes third.
    RaceScreen.finishedCount = 2;
    finish(s);
    assertEquals("third", 2, data.getLevelProgress()[0]);
    assertEquals(10000 + 2 * 3 * 5000, data.getCoins());
    assertEquals("a podium opens level 1", 1, data.getLevelProgress()[1]);
    assertEquals("no first place", 0, data.getAchievements()[9]);

    data = freshSave();
    s = mainMenu();
    levelRace(s, 0);
    // Three cars ahead leaves the player fourth.
    RaceScreen.finishedCount = 3;
    finish(s);
    assertEquals("fourth", 1, data.getLevelProgress()[0]);
    assertEquals(10000 + 3 * 5000, data.getCoins());
    assertEquals(0, data.getLevelProgress()[1]);
  }

  @Test
  public void firstPlaceAndSpeedEarnAchievementsThatStay() throws Exception
  {
    SaveData data = freshSave();
    GameScreen s = mainMenu();
    levelRace(s, 0);
    RaceScreen r = race(s);
    // Level 7 unlocks achievement 0, over 100 km/h, within three frames but does not unlock
    // achievement 1.
    r.player.setLevel(7);
    frames(s, 3);
    assertEquals("over 100 km/h", 1, data.getAchievements()[0]);
    assertEquals(0, data.getAchievements()[1]);
    finish(s);
    assertEquals("first place", 1, data.getAchievements()[9]);
    assertEquals(1, data.getAchievements()[0]);
  }
}
