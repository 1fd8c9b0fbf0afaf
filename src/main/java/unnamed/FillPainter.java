/*
 * Contract for filling a rectangle with a gradient between two colours.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface FillPainter
{

  public void fillGradient(Graphics g, int x, int y, int w, int h, int c0, int c1, boolean horz);
}
