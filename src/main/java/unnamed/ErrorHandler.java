package unnamed;

public class ErrorHandler
{

  /** Debug hook, called after a diagnostic dump; does nothing in the release build. */
  public static void reportError()
  {
  }
}
