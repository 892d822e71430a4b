/*
 * Drives GameScreen through each job of the game and asserts its mode number. Going by the
 * assertion messages and the helpers, 7 asks about sound, 40 is the intro, 3 the main menu, 4
 * help, 5 about, 6 the mode menu, 16 the level map, 25 car select, 13 the countdown, 14 the race,
 * 20 the result, 15 achievements and 21 the car shop. Tests that check saved values call freshSave
 * first. The others start from whatever the shared SaveData already holds.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * One test per job of the game, each through GameScreen as GameMidlet starts it.
 */
public class JobsTest extends GameTestBase
{
  @Test
  public void startAnswersTheSoundQuestionAndRunsTheIntroToTheMainMenu() throws Exception
  {
    freshSave();
    GameScreen s = new GameScreen();
    // A new screen opens on the sound question.
    assertEquals(7, s.mode);
    // LEFT_SOFT gives the other answer from the one mainMenu uses; after 20 frames the intro runs
    // with the race countdown at -1.
    press(s, LEFT_SOFT);
    frames(s, 20);
    assertEquals(40, s.mode);
    assertEquals(-1, race(s).countdown);
    // Sixty more frames reach the main menu, the same 20 + 60 frames that mainMenu waits.
    frames(s, 60);
    assertEquals(3, s.mode);
  }

  @Test
  public void mainMenuCyclesBothWaysAndOpensItsItems()
  {
    GameScreen s = mainMenu();
    // LEFT from the start entry wraps round to exit.
    press(s, LEFT);
    press(s, FIRE);
    assertTrue("exit asks first", s.isConfirming());
    press(s, RIGHT_SOFT);
    assertFalse(s.isConfirming());
    // From exit, RIGHT goes to start and then to sound.
    press(s, RIGHT);
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals("start, then sound", 7, s.mode);
  }

  @Test
  public void soundSettingGoesBackWhereItCameFrom() throws Exception
  {
    freshSave();
    GameScreen s = mainMenu();
    // One step right is the sound entry; answering it returns to the main menu because that is
    // where it was opened.
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals(7, s.mode);
    press(s, LEFT_SOFT);
    assertEquals(3, s.mode);

    // Moving the cursor back to start lets levelRace open the mode menu.
    press(s, LEFT);
    levelRace(s, 0);
    // LEFT_SOFT pauses, and DOWN moves to sound in the pause menu.
    press(s, LEFT_SOFT);
    press(s, DOWN);
    press(s, FIRE);
    assertEquals(7, s.mode);
    press(s, RIGHT_SOFT);
    assertEquals(14, s.mode);
    // consumeKey returns false here, which shows the race is still paused after the sound answer.
    assertFalse("still in the pause menu", s.consumeKey(LEFT));
  }

  @Test
  public void helpShowsTheHelpTextAndGoesBackToMenuOrRace() throws Exception
  {
    freshSave();
    GameScreen s = mainMenu();
    press(s, RIGHT);
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals(4, s.mode);
    // The help text's lines leave more than 400 light pixels in this band; the about test uses the
    // same limit to tell one line apart from the help.
    assertTrue("seven lines drawn", lightPixels(40, 280) > 400);
    press(s, RIGHT_SOFT);
    assertEquals(3, s.mode);

    // Two steps left bring the cursor from help back to start.
    press(s, LEFT);
    press(s, LEFT);
    levelRace(s, 0);
    press(s, LEFT_SOFT);
    // Help is two rows down in the pause menu.
    press(s, DOWN);
    press(s, DOWN);
    press(s, FIRE);
    assertEquals(4, s.mode);
    press(s, RIGHT_SOFT);
    assertEquals(14, s.mode);
  }

  @Test
  public void aboutShowsTheContactInfo()
  {
    GameScreen s = mainMenu();
    press(s, LEFT);
    press(s, LEFT);
    press(s, FIRE);
    assertEquals(5, s.mode);
    int white = lightPixels(40, 280);
    assertTrue("one line drawn, not the help", white > 100 && white < 400);
    press(s, RIGHT_SOFT);
    assertEquals(3, s.mode);
  }

  @Test
  public void modeMenuOpensEachModeAndGoesBack()
  {
    GameScreen s = mainMenu();
    modeMenu(s);
    // Row 3 of the mode menu is achievements, and pickMode waits for mode 15.
    pickMode(s, 3, 15);
    assertEquals("achievements", 15, s.mode);
    press(s, RIGHT_SOFT);
    assertEquals(6, s.mode);
    // Fifteen frames let the mode menu finish sliding in, as modeMenu does, before the cursor
    // moves.
    frames(s, 15);
    // UP from the achievements row lands on the car shop.
    press(s, UP);
    press(s, FIRE);
    until(s, 21, 40);
    assertEquals("car shop", 21, s.mode);
    press(s, RIGHT_SOFT);
    assertEquals(6, s.mode);
    frames(s, 15);
    // RIGHT_SOFT from the mode menu goes back to the main menu once it has slid out.
    press(s, RIGHT_SOFT);
    until(s, 3, 40);
    assertEquals(3, s.mode);
  }

  @Test
  public void levelRaceGoesFromTheMapThroughCarSelectToTheRace() throws Exception
  {
    freshSave();
    GameScreen s = mainMenu();
    modeMenu(s);
    pickMode(s, 0, 16);
    // On a fresh save, level 1 is locked, so choosing it shows message type 1; FIRE dismisses the
    // message.
    press(s, RIGHT);
    press(s, FIRE);
    assertEquals("level 1 is locked", 1, s.getMessageType());
    press(s, FIRE);
    press(s, LEFT);
    press(s, FIRE);
    assertEquals(17, s.mode);
    // LEFT_SOFT on the level screen, followed by 20 frames, opens car select.
    press(s, LEFT_SOFT);
    frames(s, 20);
    assertEquals(25, s.mode);
    press(s, RIGHT);
    press(s, LEFT_SOFT);
    assertEquals("car 1 is not bought: the shop is offered", 2, s.getMessageType());
    // Declining the shop offer leaves car select, so the cursor can move back to car 0.
    press(s, RIGHT_SOFT);
    press(s, LEFT);
    press(s, LEFT_SOFT);
    assertEquals(13, s.mode);
    // The countdown takes 11 frames before the race starts.
    frames(s, 11);
    assertEquals(14, s.mode);
  }

  @Test
  public void raceRunsFromCountdownToTheSavedResult() throws Exception
  {
    SaveData data = freshSave();
    GameScreen s = mainMenu();
    levelRace(s, 0);
    RaceScreen r = race(s);
    assertEquals("countdown over", -1, r.countdown);
    frames(s, 60);
    assertTrue("moving", r.player.getDistance() > 0);
    int x = r.player.getPosition();
    // consumeKey feeds a key straight in, without running a frame, and the position updates at
    // once.
    s.consumeKey(LEFT);
    assertTrue("steered left", r.player.getPosition() < x);

    finish(s);
    assertEquals(20, s.mode);
    // The 10000 starting coins plus 4 * 3 * 5000 = 60000 for first place.
    assertEquals("first place: 4 * 3 * 5000 coins", 10000 + 60000, data.getCoins());
    // First place stores 4 for level 0 and opens level 1 by storing 1.
    assertEquals("first place stored", 4, data.getLevelProgress()[0]);
    assertEquals("next level open", 1, data.getLevelProgress()[1]);
    // Leaving the result and waiting 20 frames returns to the level map.
    press(s, RIGHT_SOFT);
    frames(s, 20);
    assertEquals(16, s.mode);
  }

  @Test
  public void pauseMenuContinuesOrGoesBackToTheMainMenu()
  {
    GameScreen s = mainMenu();
    levelRace(s, 0);
    press(s, LEFT_SOFT);
    // While paused, steering keys are refused; FIRE on the first pause entry continues the race.
    assertFalse("paused", s.consumeKey(LEFT));
    press(s, FIRE);
    assertTrue("continued", s.consumeKey(LEFT));
    press(s, LEFT_SOFT);
    // UP from continue wraps to the main-menu entry, which asks first with message type 4.
    press(s, UP);
    press(s, FIRE);
    assertEquals("asks first", 4, s.getMessageType());
    press(s, FIRE);
    assertEquals(3, s.mode);
  }

  @Test
  public void quickRaceIsLevelNineWithCarZeroAndReturnsToTheModeMenu() throws Exception
  {
    SaveData data = freshSave();
    GameScreen s = mainMenu();
    modeMenu(s);
    // Row 1, quick race, goes straight to mode 14; the extra 40 frames cover its countdown.
    pickMode(s, 1, 14);
    frames(s, 40);
    RaceScreen r = race(s);
    assertEquals(9, r.player.getType());
    assertEquals(0, r.player.getCar());
    finish(s);
    // The level progress still equals the fresh-save defaults, because a quick race stores
    // nothing.
    assertArrayEquals("no level stored", new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, data.getLevelProgress());
    press(s, RIGHT_SOFT);
    frames(s, 20);
    assertEquals(6, s.mode);
  }

  @Test
  public void carShopSellsACarThatThenRaces() throws Exception
  {
    SaveData data = freshSave();
    // 10000 + 300000 = 310000, and buying car 1 leaves 60000, so its price is 250000; the purchase
    // also unlocks achievement 4.
    data.addCoins(300000);
    GameScreen s = mainMenu();
    modeMenu(s);
    pickMode(s, 2, 21);
    press(s, RIGHT);
    press(s, LEFT_SOFT);
    assertEquals("confirm", 5, s.getMessageType());
    press(s, LEFT_SOFT);
    assertEquals(1, data.getPurchased()[1]);
    assertEquals(310000 - 250000, data.getCoins());
    assertEquals(1, data.getAchievements()[4]);

    // With no freshSave here, the new screen uses the same SaveData, which now includes the bought
    // car.
    s = mainMenu();
    levelRace(s, 1);
    assertEquals(14, s.mode);
    assertEquals("races with car 1", 1, race(s).player.getCar());
  }

  @Test
  public void achievementsShowEachUnlockedEntry() throws Exception
  {
    SaveData data = freshSave();
    data.unlock(9);
    GameScreen s = mainMenu();
    modeMenu(s);
    pickMode(s, 3, 15);
    frames(s, 1);
    // Eleven rows from y 77, 20 apart; the row's background shows at its left edge.
    assertEquals(0xffffff & (150 << 16 | 120 << 8 | 30), rowColour(9));
    assertEquals(0x3c3c3c, rowColour(10));
    assertEquals(0x3c3c3c, rowColour(0));
  }

  private static int rowColour(int row)
  {
    int[] px = new int[1];
    screen.getRGB(px, 0, 1, 32, 77 + row * 20, 1, 1);
    return px[0] & 0xffffff;
  }

  @Test
  public void progressIsInTheRecordStoreAfterARestart() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(500000);
    data.purchase(2);
    data.setLevelProgress(0, (byte) 3);
    data.unlock(9);
    GameScreen s = new GameScreen();
    // Clearing the cached instance makes the next GameScreen read the record store.
    restart();
    s = new GameScreen();
    assertNotSame(data, s.data);
    // 510000 minus car 2's 830000 is negative, so the balance becomes 1 under the negative-balance
    // rule.
    assertEquals(510000 - 830000 < 0 ? 1 : 510000 - 830000, s.data.getCoins());
    assertArrayEquals(new byte[] {1, 0, 1, 0, 0, 0}, s.data.getPurchased());
    assertArrayEquals(new byte[] {3, 1, 0, 0, 0, 0, 0, 0, 0}, s.data.getLevelProgress());
    // Buying car 2 unlocked achievement 5, and achievement 9 was unlocked directly.
    assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0}, s.data.getAchievements());
  }
}
