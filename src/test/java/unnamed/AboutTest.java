/*
 * Tests the About screen against the running game. The first test walks the main menu to About,
 * reads the text panel's private counters through reflection while pressing keys, and then leaves
 * with the right soft key. The wrap tests run TextRenderer.wrap on the game thread and join the
 * resulting lines with "|" for comparison. The panel test drives a TextPanel directly to check how
 * far it scrolls.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;

/** Job: the About screen (scene 4): wrapped text in a TextPanel that scrolls line by line, right soft key back. */
public class AboutTest
{

  /**
   * Looks up the field in the object's class and then in each superclass. The NoSuchFieldException
   * is rethrown only once Object has been searched.
   */
  static Object get(Object o, String name) throws Exception
  {
    // The loop has no condition; it ends only by returning the value or by rethrowing.
    for (Class c = o.getClass();; c = c.getSuperclass())
      try
      {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      }
      catch (NoSuchFieldException e)
      {
        if (c == Object.class)
          throw e;
      }
  }

  /**
   * Only works for int fields: the boxed value is cast to Integer.
   */
  static int num(Object o, String name) throws Exception
  {
    return ((Integer) get(o, name)).intValue();
  }

  /**
   * Each press is held for 60 ms, and press then waits 150 ms after the release.
   */
  static void pressTimes(int code, int n)
  {
    for (int i = 0; i < n; i++)
      GameHarness.press(code, 60);
  }

  @Test
  public void aboutFromTheMenuScrollsToTheEndAndBackThenReturns() throws Exception
  {
    GameHarness.start();
    // Waits until the scene manager has left scene 0 before driving the menu.
    assertTrue("intro over", GameHarness.waitFor(new GameHarness.Condition()
    {
      public boolean holds()
      {
        return Audio.instance.state != 0;
      }
    }, 8000));
    GameHarness.goTo(1);
    // Two downs and fire pick the third menu item, which the test expects to be About.
    GameHarness.press(GameHarness.DOWN);
    GameHarness.press(GameHarness.DOWN);
    GameHarness.press(GameHarness.FIRE);
    assertTrue("About opened from its menu item", GameHarness.waitScene(4, 3000));
    // The pause gives the scene time to lay out its text before the counters are read.
    GameHarness.sleep(200);
    Object panel = get(Audio.current, "infoLabel");
    int lines = num(panel, "lineCount"), visible = num(panel, "visibleLines");
    assertTrue("the body text is longer than the panel: " + lines + " > " + visible, lines > visible);
    assertEquals(0, num(panel, "scrollOffset"));
    GameHarness.press(GameHarness.DOWN);
    assertEquals("down shows the next line", 1, num(panel, "scrollOffset"));
    // Presses once more than needed to show that scrolling stops. With 12 lines and 8 visible,
    // five presses from offset 1 must leave it at 4.
    pressTimes(GameHarness.DOWN, lines - visible + 1);
    assertEquals("stops at the last line", lines - visible, num(panel, "scrollOffset"));
    pressTimes(GameHarness.UP, lines - visible + 1);
    assertEquals("back at the first line", 0, num(panel, "scrollOffset"));

    final MenuLayoutSmall bar = (MenuLayoutSmall) get(Audio.current, "aboutPanel");
    final int button = num(bar, "rightKeyIndex");
    // The key stays down until the button's anim state reaches the checked value. It is released
    // before the assertion, so a failure does not leave the key held.
    GameEngine2.instance.keyPressed(GameHarness.RIGHT_SOFT);
    boolean lit = GameHarness.waitFor(new GameHarness.Condition()
    {
      public boolean holds()
      {
        return bar.animState[button] == 0x11;
      }
    }, 3000);
    GameEngine2.instance.keyReleased(GameHarness.RIGHT_SOFT);
    assertTrue("right soft key highlighted while held", lit);
    assertTrue("back to the main menu", GameHarness.waitScene(1, 3000));
    assertTrue("game thread still running", GameEngine2.gameThread.isAlive());
  }

  /** Lines of text wrapped to the width of sample, with the device font as the About screen uses it. */
  static String wrap(final String text, final String sample) throws Exception
  {
    // Filled on the game thread and read only after onGameThread has waited for the task to
    // finish.
    final StringBuffer out = new StringBuffer();
    GameHarness.onGameThread(new Runnable()
    {
      public void run()
      {
        TextRenderer2 font = new TextRenderer2();
        TextRenderer r = new TextRenderer(GameEngine.canvas);
        // The wrap width is the pixel width of sample, so a line of exactly those characters just
        // fits.
        int width = 0;
        for (int i = 0; i < sample.length(); i++)
          width += font.charWidth(sample.charAt(i));
        r.wrap(font, text, width);
        try
        {
          // offsets holds a (start, length) pair for each line.
          short[] at = (short[]) get(r, "offsets");
          for (int i = 0; i < at.length; i += 2)
            out.append(i == 0 ? "" : "|").append(text.substring(at[i], at[i] + at[i + 1]));
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    return out.toString();
  }

  @Test
  public void wrapBreaksAtTheLastFittingSpaceHyphenOrAtSignElseHard() throws Exception
  {
    GameHarness.start();
    // "aaaa bb c" is nine characters wide, so "aaaa bb cc" does not fit and the line breaks at the
    // space before "cc".
    assertEquals("space: dropped, not carried", "aaaa bb|cc dd", wrap("aaaa bb cc dd", "aaaa bb c"));
    assertEquals("leading space of a line skipped", "aaaa|bbbb", wrap("aaaa bbbb", "aaaa"));
    assertEquals("hyphen stays on the first line", "ab-|cd", wrap("ab-cd", "ab-c"));
    assertEquals("@ stays on the first line", "ab@|cd", wrap("ab@cd", "ab@c"));
    assertEquals("minus before a digit is no break point", "ab-5|5", wrap("ab-55", "ab-5"));
    // Eight characters at a width of three are cut into 3, 3 and 2.
    assertEquals("word longer than the line: cut at the width", "aaa|aaa|aa", wrap("aaaaaaaa", "aaa"));
  }

  @Test
  public void lineBreaksEndLinesAndCrLfCountsAsOne() throws Exception
  {
    GameHarness.start();
    // The width is large enough that only the line breaks split the text. "\r\n" counts as one
    // break, and "\n\n" leaves an empty line.
    assertEquals("ab|cd|ef||gh", wrap("ab\ncd\r\nef\n\ngh", "abcdefghijklmnop"));
    assertEquals("a break at the end adds no line", "ab", wrap("ab\n", "abcdefghijklmnop"));
  }

  @Test
  public void panelScrollsOnlyOverHiddenWholeLinesAndOnlyWhileActive() throws Exception
  {
    GameHarness.start();
    final int[] seen = new int[5];
    GameHarness.onGameThread(new Runnable()
    {
      public void run()
      {
        try
        {
          TextPanel p = new TextPanel();
          // setDirty(true) is what lets scrollDownIfActive move the panel, as the check on seen[3]
          // shows.
          p.setDirty(true);
          p.layoutText("1\n2\n3\n4\n5", 0, 0, 100, 100);
          // The first layout only serves to learn the line step in pixels.
          int step = p.textLayout.getLineStep();
          // A height of 3.5 steps shows three whole lines.
          p.layoutText("1\n2\n3\n4\n5", 0, 0, 100, 3 * step + step / 2);
          seen[0] = num(p, "visibleLines");
          // Five lines with three visible allow at most two steps, so four downs stop at 2.
          for (int i = 0; i < 4; i++)
            p.scrollDownIfActive();
          seen[1] = num(p, "scrollOffset");
          p.layoutText("1\n2\n3\n4\n5\n6", 0, 0, 100, 3 * step);
          seen[2] = num(p, "scrollOffset");
          p.setDirty(false);
          p.scrollDownIfActive();
          seen[3] = num(p, "scrollOffset");
          p.setDirty(true);
          // Two lines fit in three steps, so a down press has nothing to scroll.
          p.layoutText("1\n2", 0, 0, 100, 3 * step);
          p.scrollDownIfActive();
          seen[4] = num(p, "scrollOffset");
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    assertEquals("a part line is not counted as visible", 3, seen[0]);
    assertEquals("down stops when the last line shows", 2, seen[1]);
    assertEquals("new text starts at its first line", 0, seen[2]);
    assertEquals("an inactive panel does not scroll", 0, seen[3]);
    assertEquals("text that fits does not scroll", 0, seen[4]);
  }
}
