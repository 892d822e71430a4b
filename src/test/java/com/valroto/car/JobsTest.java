package com.valroto.car;

import static org.junit.Assert.*;

import org.junit.Test;

public class JobsTest extends GameTestBase
{
  @Test
  public void startAnswersTheSoundQuestionAndRunsTheIntroToTheMainMenu() throws Exception
  {
    freshSave();
    GameScreen s = new GameScreen();
    assertEquals(7, s.mode);
    press(s, LEFT_SOFT);
    frames(s, 20);
    assertEquals(40, s.mode);
    frames(s, 60);
    assertEquals(3, s.mode);
  }
}
