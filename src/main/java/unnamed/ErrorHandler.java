/*
 * Error hook whose body is empty, so calling it has no effect.
 */
package unnamed;

public class ErrorHandler
{

  public static void reportError()
  {
  }
}
