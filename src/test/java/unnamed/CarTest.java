/*
 * Exercises Car directly. A car reset with a null player becomes the player, while one reset
 * against the player in lane 1 starts 5 ahead. advance(1) counts every second call, a negative
 * step moves back at once and stops at 0, and reaching 2100 assigns a finish order from the static
 * RaceScreen.finishedCount. The second test fills the boost gauge in steps of 5 and checks that
 * the boost starts only at 100 and that setLevel clamps to 0..9.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.valroto.car.GameTestBase;
import com.valroto.car.RaceScreen;

public class CarTest extends GameTestBase
{
  @Test
  public void forwardStepsCountEverySecondCallAndFinishersAreOrdered()
  {
    // The counter is static and other tests change it, so it is reset here to make finish orders
    // start at 0.
    RaceScreen.finishedCount = 0;
    Car player = new Car();
    player.reset(null, 0, 0, 0, 0);
    Car other = new Car();
    other.reset(player, 0, 1, 1, 0);
    assertEquals("starts a lane ahead", 5, other.getDistance());

    for (int i = 0; i < 4; i++)
    {
      player.advance(1);
    }
    // Four calls to advance(1) count as 2 steps.
    assertEquals(2, player.getDistance());
    player.advance(-5);
    assertEquals("back at once, never below 0", 0, player.getDistance());

    while (other.getDistance() < 2100)
    {
      other.advance(1);
    }
    while (player.getDistance() < 2100)
    {
      player.advance(1);
    }
    // The opponent reached 2100 first and takes order 0, so the player gets 1.
    assertEquals(0, other.getFinishOrder());
    assertEquals(1, player.getFinishOrder());
    player.advance(1);
    player.advance(1);
    assertEquals("the player drives on, its place stays", 1, player.getFinishOrder());
    other.advance(1);
    other.advance(1);
    // A finished opponent stays at 2100, while the player keeps moving.
    assertEquals("a finished opponent stops", 2100, other.getDistance());
  }

  @Test
  public void boostFiresOnlyAtAFullGaugeAndSpeedStaysWithinItsLevels()
  {
    Car player = new Car();
    player.reset(null, 0, 0, 0, 0);
    for (int i = 0; i < 19; i++)
    {
      player.updateStatus();
    }
    // 19 calls at 5 each give 95, so activateBoost does nothing yet.
    assertEquals(95, player.getBoost());
    player.activateBoost();
    assertEquals(0, player.getBoostTime());
    player.updateStatus();
    // The twentieth call reaches 100; the boost then sets time 5 and level 7 and empties the
    // gauge.
    player.activateBoost();
    assertEquals(5, player.getBoostTime());
    assertEquals(7, player.getLevel());
    assertEquals(0, player.getBoost());

    // 12 is clamped to 9, and -1 to 0.
    player.setLevel(12);
    assertEquals(9, player.getLevel());
    player.setLevel(-1);
    assertEquals(0, player.getLevel());
  }
}
