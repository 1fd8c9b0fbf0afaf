/*
 * Checks turning sound on and off by answering the sound dialogs through GameHarness and then
 * looking inside the game's SoundPlayer by reflection, at its players array and its currentPlayer,
 * currentSlot and pendingSlot fields. Each test first calls answer to boot the game and get past a
 * dialog. It then polls with playing until slot 3's player is the started current one, before it
 * stops, hides, pre-empts or shuts down the sound and checks what is left. The helpers re-read
 * GameEngine2.instance.soundPlayer on every call, so a SoundPlayer made after a shutdown is the
 * one checked.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.media.Player;
import org.junit.Test;

/**
 * Job: sound on and off. Music (resource 1083) sits in SoundPlayer slot 3 and plays through MicroEmulator's
 * Manager. Without an audio device its MIDI player opens no sequencer, yet still walks the player states,
 * so a started player (STARTED) is what "music on" looks like here.
 */
public class SoundTest
{

  static Object field(SoundPlayer sp, String name) throws Exception
  {
    // Looks only among fields declared on SoundPlayer itself, so a name declared only on a
    // superclass throws NoSuchFieldException.
    Field f = SoundPlayer.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(sp);
  }

  static SoundPlayer sp()
  {
    return GameEngine2.instance.soundPlayer;
  }

  static Player slot(int i) throws Exception
  {
    // After releaseSound this slot is null, which the shutdown test relies on.
    return ((Player[]) field(sp(), "players"))[i];
  }

  /** True once the game's player has slot i started as its current player. */
  static boolean playing(final int i)
  {
    // Polls for up to 5000 ms; all four checks must hold at once. Reflection errors are rethrown
    // unchecked because Condition.holds declares no checked exceptions.
    return GameHarness.waitFor(new GameHarness.Condition()
    {
      public boolean holds()
      {
        try
        {
          Player p = (Player) field(sp(), "currentPlayer");
          return p != null && p == slot(i) && p.getState() == Player.STARTED && field(sp(), "currentSlot").equals(i);
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    }, 5000);
  }

  static void answer(int dialog, int key)
  {
    GameHarness.start();
    // The game's state stays 0 until the intro has loaded, and the dialog cannot show its texts
    // before then.
    GameHarness.waitFor(new GameHarness.Condition()
    { // the intro loads the texts the dialog shows
      public boolean holds()
      {
        return Audio.instance.state != 0;
      }
    }, 8000);
    GameHarness.goTo(dialog);
    GameHarness.press(key);
    // Dialog 6, the start-up question, leads on to scene 12, the title; any other dialog returns
    // to scene 1, the menu. For example answer(2, LEFT_SOFT) waits for scene 1.
    assertTrue("dialog left", GameHarness.waitScene(dialog == 6 ? 12 : 1, 4000));
  }

  @Test
  public void onStartsTheMusicPlayerAndOffStopsIt() throws Exception
  {
    answer(6, GameHarness.RIGHT_SOFT);
    assertTrue("start-up dialog: music started", playing(3));
    assertEquals("audio/midi", slot(3).getContentType());
    // The title moves on to the menu by itself, and the next answer is only given from there.
    assertTrue(GameHarness.waitScene(1, 6000));
    answer(2, GameHarness.LEFT_SOFT);
    // Gives the game thread time to stop the music. Slot 3 then falls back to REALIZED, so its
    // player is released but not closed, and it can be started again.
    GameHarness.sleep(300);
    assertNull("off: no current player", field(sp(), "currentPlayer"));
    assertFalse(GameEngine.soundPlaying);
    assertEquals("off: music released", Player.REALIZED, slot(3).getState());
    answer(2, GameHarness.RIGHT_SOFT);
    assertTrue("menu dialog: music started", playing(3));
  }

  @Test
  public void hidingStopsTheMusicAndShowingResumesItOutsideAStage() throws Exception
  {
    answer(2, GameHarness.RIGHT_SOFT);
    assertTrue(playing(3));
    // State 1 hides the game and state 2 shows it again; showing resumes the music because the
    // current scene is the menu, not a stage.
    GameEngine2.instance.requestState(1);
    assertTrue("hidden: stopped", GameHarness.waitFor(new GameHarness.Condition()
    {
      public boolean holds()
      {
        try
        {
          return field(sp(), "currentPlayer") == null;
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    }, 3000));
    GameEngine2.instance.requestState(2);
    assertTrue("shown again in the menu: resumed", playing(3));
  }

  @Test
  public void higherPrioritySoundHoldsOffTheMusicUntilStopped() throws Exception
  {
    answer(2, GameHarness.RIGHT_SOFT);
    GameHarness.goTo(2); // a still scene: the game thread loads nothing while this one does
    assertTrue(playing(3));
    SoundPlayer sp = sp();
    // Loads the music resource a second time into slot 1, so there is a second player that can
    // take over from slot 3.
    sp.loadSound(1, 1083, 1, 5);
    sp.playIfFree(1, 1);
    assertTrue("higher priority replaces the music", playing(1));
    GameEngine.instance.resumeSound();
    assertEquals("music not queued over a started higher priority", -1, field(sp, "pendingSlot"));
    // Holding sp's monitor keeps the frame loop from taking pendingSlot between these calls, so
    // each assertion sees the queue exactly as the call before left it.
    synchronized (sp)
    { // the frame loop cannot take the queue meanwhile
      sp.stopCurrent(0);
      sp.playIfFree(1, 1);
      GameEngine.instance.resumeSound();
      assertEquals("a queued higher priority keeps its place", 1, field(sp, "pendingSlot"));
      sp.stopCurrent(0);
      assertEquals("stop empties the queue", -1, field(sp, "pendingSlot"));
    }
    assertEquals(-1, field(sp, "currentSlot"));
    // Kept before closePlayer empties the slot, so the closed player can still be checked.
    Player effect = slot(1);
    GameEngine.instance.resumeSound();
    assertTrue("after stop the music plays again", playing(3));
    sp.closePlayer(1);
    assertEquals(Player.CLOSED, effect.getState());
    GameHarness.press(GameHarness.RIGHT_SOFT);
  }

  @Test
  public void shutdownClosesEveryPlayerAndLaterCallsAreIgnored() throws Exception
  {
    answer(2, GameHarness.RIGHT_SOFT);
    assertTrue(playing(3));
    SoundPlayer sp = sp();
    Player music = slot(3);
    // Closes every player, so the later loadSound and playIfFree calls find no player to use, and
    // slot 3 stays null.
    GameEngine.instance.releaseSound();
    assertEquals(Player.CLOSED, music.getState());
    assertNull(field(sp, "currentPlayer"));
    sp.loadSound(3, 1083, -1, 0);
    sp.playIfFree(1, 3);
    assertNull("no player after shutdown", slot(3));
    // Answering yes again builds a fresh SoundPlayer, so sp() now returns a different object from
    // the one held in sp.
    answer(2, GameHarness.RIGHT_SOFT);
    assertNotSame("on again makes a new SoundPlayer", sp, sp());
    assertTrue(playing(3));
  }
}
