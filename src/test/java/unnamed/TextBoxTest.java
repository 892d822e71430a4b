/*
 * Checks TextBox wrapping and scrolling. The width fits three characters plus one pixel, so ten
 * characters become lines of 3, 3, 3 and 1, and a height of 2h gives two lines per page. firstLine
 * can therefore range from 0 to 2. The second test checks that a newline breaks even when the
 * width has room, and that clear empties the box.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.valroto.car.GameTestBase;

public class TextBoxTest extends GameTestBase
{
  @Test
  public void wrapsBetweenAnyTwoCharactersInsideItsWidth()
  {
    int w = ImageUtil.font.stringWidth("一二三") + 1;
    int h = ImageUtil.font.getHeight();
    TextBox box = new TextBox();
    box.setText("一二三四五六七八九十", ImageUtil.font, 0, 0, w, 2 * h, 0);
    box.setTextColor(0xffffff);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    box.paint(g);
    assertTrue(lightPixels(0, 2 * h) > 0);
    g.setColor(0);
    // Blanking columns 0 to w-1 leaves only pixels at or right of w, and the assertion expects
    // none.
    g.fillRect(0, 0, w, 320);
    assertEquals("nothing past the width", 0, lightPixels(0, 320));

    // Four lines of three, two to a page: two scrolls reach the end.
    assertFalse(box.canScrollUp());
    box.scrollDown();
    box.scrollDown();
    assertFalse(box.canScrollDown());
    // Scrolling down at the end is ignored, so two scrolls up return to the top.
    box.scrollDown();
    box.scrollUp();
    box.scrollUp();
    assertFalse(box.canScrollUp());
    assertTrue(box.canScrollDown());
    box.scrollDown();
    // reset returns to the first line from any scroll position.
    box.reset();
    assertFalse(box.canScrollUp());
  }

  @Test
  public void newlineAlwaysBreaks()
  {
    TextBox box = new TextBox();
    // The newline splits the text into two lines, and the one-line height allows a single scroll.
    box.setText("一\n二", ImageUtil.font, 0, 0, 200, ImageUtil.font.getHeight(), 0);
    assertTrue(box.canScrollDown());
    box.scrollDown();
    assertFalse(box.canScrollDown());
    box.clear();
    assertFalse(box.canScrollUp());
    assertFalse(box.canScrollDown());
  }
}
