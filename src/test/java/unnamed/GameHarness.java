package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host (system class loader,
 * so the tests see the game's statics) and drives it with key codes as the window would send them.
 */
public class GameHarness
{

  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  private static boolean started;

  public static synchronized void start()
  {
    // Only the first call starts the emulator; synchronized so two callers cannot both start it.
    if (started)
      return;
    started = true;
    // Set before the emulator loads any AWT class.
    System.setProperty("java.awt.headless", "true");
    // user.home must be set before the emulator starts, since the record store lives under it.
    useTempHome();
    // a later --rms overrides Headless's own "--rms memory": the file record store, as in MicroEmulator's window
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
    // Waits until the game has built its scene manager; the result is not checked.
    waitFor(new Condition()
    {
      public boolean holds()
      {
        return Audio.instance != null;
      }
    }, 10000);
  }

  /**
   * The file record store lives in user.home/.microemulator: point user.home at a temp folder (removed at exit),
   * or at -Dharness.home when given (kept, so that a second run starts again on the same records).
   */
  private static void useTempHome()
  {
    String home = System.getProperty("harness.home");
    if (home == null)
      try
      {
        final java.io.File dir = java.nio.file.Files.createTempDirectory("harness-home").toFile();
        // The temp home is removed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
          public void run()
          {
            delete(dir);
          }
        });
        home = dir.getPath();
      }
      catch (java.io.IOException e)
      {
        throw new IllegalStateException(e);
      }
    System.setProperty("user.home", home);
  }

  public static void delete(java.io.File f)
  {
    // listFiles gives null for a plain file, which is then deleted directly.
    java.io.File[] children = f.listFiles();
    if (children != null)
      for (int i = 0; i < children.length; i++)
        delete(children[i]);
    f.delete();
  }

  public interface Condition
  {
    boolean holds();
  }

  public static boolean waitFor(Condition condition, long timeoutMs)
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end)
    {
      if (condition.holds())
        return true;
      sleep(20);
    }
    // One last check after the timeout, so a condition met at the very end still counts.
    return condition.holds();
  }

  /** Waits until the scene manager shows scene id. */
  public static boolean waitScene(final int id, long timeoutMs)
  {
    return waitFor(new Condition()
    {
      public boolean holds()
      {
        return Audio.instance != null && Audio.instance.state == id;
      }
    }, timeoutMs);
  }

  /** Switches to a scene through the scene manager, as the game's own screens do. */
  public static void goTo(int id)
  {
    Audio.instance.switchScene(id);
    if (!waitScene(id, 5000))
      throw new IllegalStateException("scene " + id + " not reached, at " + Audio.instance.state);
    // Gives the new scene time to settle before the test drives it.
    sleep(200);
  }

  /** A key press of holdMs, then its release; each edge lasts at least two frames. */
  public static void press(int code, int holdMs)
  {
    GameEngine2.instance.keyPressed(code);
    sleep(holdMs);
    GameEngine2.instance.keyReleased(code);
    sleep(150);
  }

  public static void press(int code)
  {
    press(code, 150);
  }

  /** Runs task on the game thread, between two frames (through the engine's own task queue), and waits for it. */
  public static void onGameThread(final Runnable task)
  {
    final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    final Throwable[] error = new Throwable[1];
    try
    {
      // The engine's private task queue; these names must match GameEngine2.
      java.lang.reflect.Method lock = GameEngine2.class.getDeclaredMethod("getTaskLock");
      java.lang.reflect.Field tasks = GameEngine2.class.getDeclaredField("pendingTasks");
      java.lang.reflect.Field has = GameEngine2.class.getDeclaredField("hasTasks");
      lock.setAccessible(true);
      tasks.setAccessible(true);
      has.setAccessible(true);
      // The engine's own task lock, so the queue is not changed while the engine drains it.
      synchronized (lock.invoke(GameEngine2.instance))
      {
        // The queue may not exist yet before the first task.
        if (tasks.get(GameEngine2.instance) == null)
          tasks.set(GameEngine2.instance, new java.util.Vector());
        ((java.util.Vector) tasks.get(GameEngine2.instance)).addElement(new Runnable()
        {
          public void run()
          {
            try
            {
              // Every Throwable is caught, so the latch is always released and the error is
              // rethrown on the test thread.
              task.run();
            }
            catch (Throwable t)
            {
              error[0] = t;
            }
            finally
            {
              done.countDown();
            }
          }
        });
        // Tells the engine there is work in the queue.
        has.setBoolean(GameEngine2.instance, true);
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    try
    {
      if (!done.await(5000, java.util.concurrent.TimeUnit.MILLISECONDS))
        throw new IllegalStateException("game thread did not run the task");
    }
    catch (InterruptedException e)
    {
      throw new IllegalStateException(e);
    }
    if (error[0] != null)
      throw new IllegalStateException("task failed on the game thread", error[0]);
  }

  public static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
    }
  }
}
