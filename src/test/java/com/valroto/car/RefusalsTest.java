/*
 * Checks that car select refuses a car above the level's limit and that the shop refuses a car
 * already owned or too expensive. Each refusal shows message type 1 and leaves the mode, the
 * ownership and the coins unchanged.
 */
package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;

public class RefusalsTest extends GameTestBase
{
  @Test
  public void carSelectAndShopRefuseWhatTheRulesForbid() throws Exception
  {
    SaveData data = freshSave();
    data.addCoins(2000000);
    data.purchase(3);
    // Adding minus the balance plus 10000 sets the coins back to exactly 10000 after car 3 has
    // been bought.
    data.addCoins(-data.getCoins() + 10000);
    GameScreen s = mainMenu();
    modeMenu(s);
    pickMode(s, 0, 16);
    // FIRE picks level 0, and LEFT_SOFT followed by 20 frames opens car select.
    press(s, FIRE);
    press(s, LEFT_SOFT);
    frames(s, 20);
    for (int i = 0; i < 3; i++)
    {
      press(s, RIGHT);
    }
    press(s, LEFT_SOFT);
    assertEquals("car 3 is above level 0", 1, s.getMessageType());
    assertEquals(25, s.mode);
    press(s, LEFT_SOFT);

    s = mainMenu();
    modeMenu(s);
    pickMode(s, 2, 21);
    // The shop cursor starts on car 0, which every save already owns.
    press(s, LEFT_SOFT);
    assertEquals("car 0 is already bought", 1, s.getMessageType());
    press(s, LEFT_SOFT);
    press(s, RIGHT);
    press(s, LEFT_SOFT);
    assertEquals("too few coins for car 1", 1, s.getMessageType());
    press(s, LEFT_SOFT);
    // The refused purchase left car 1 unbought and the coins unchanged.
    assertEquals(0, data.getPurchased()[1]);
    assertEquals(10000, data.getCoins());
  }
}
