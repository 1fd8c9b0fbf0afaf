/*
 * Fills a rectangle with a two-colour gradient, dithered so that the 8-unit steps between 5-bit
 * channel values blend smoothly. Colour varies along the width when horz is true and along the
 * height otherwise. One strip up to four pixels thick is computed once and drawn repeatedly across
 * the other axis, with the clip narrowed to the rectangle so the last strip cannot overhang. The
 * dither table is built on first use and shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DitheredFill
implements FillPainter {

	private static byte[] ditherMatrix;
	
	
	public void fillGradient(Graphics g,
	int x, int y, int w, int h, int c0, int c1, boolean horz) {
		int argb;
		
		// empty rectangle
		if (w == 0 || h == 0) return;
		
		// static ditherMatrix
		if (ditherMatrix == null) {
			ditherMatrix = GameEngine2.toBytes("@\000\000  \010\010((@@``HHhh00\020\02088\030\030ppPPxxXX\014\014,,\004\004$$LLllDDdd<<\034\03444\024\024||\\\\ttTT*+)-%5\025UU\000"); // 8x8 Bayer matrix x4
		}
		
		// gradient dimensions
		int width, height;
		
		if (horz) {
			width = w;
			height = h;
		} else {
			width = h;
			height = w;
		}
		
		// create gradient buffer
		int steps = Math.min(4, height);
		
		// Only matrix rows 0 to 3 are indexed, so the strip repeats every four pixels; a rectangle
		// thinner than four uses its full thickness as the strip.
		int[] rgb = new int[steps * width];
		
		// linear interpolation of
		// two colours
		int rt = (c0 >> 16) & 0xF8;
		int gt = (c0 >> 8)  & 0xF8;
		int bt = (c0      ) & 0xF8;
	
		int rs = ((c1 >> 16) & 0xF8) - rt;
		int gs = ((c1 >> 8)  & 0xF8) - gt;
		int bs = ((c1      ) & 0xF8) - bt;
	
		// create ditheredColour shades
		// gradually
		for (int i = 0; i < width; ++i) {
			// Example: c0 red 255 gives rt 248 and c1 red 0 gives rs -248; with width 11, i 3
			// gives 248 - 744/10 = 174, whole part 168, fraction 6<<5 = 192, so pixels whose
			// matrix value is below 192 get 176 and the rest get 168.
			int r1 = rt + rs * i / Math.max(1, width - 1);
			int g1 = gt + gs * i / Math.max(1, width - 1);
			int b1 = bt + bs * i / Math.max(1, width - 1);
				
			// colourFraction
			int rf = (r1 & 0x7) << (8-3);
			int gf = (g1 & 0x7) << (8-3);
			int bf = (b1 & 0x7) << (8-3);
		
			// colourWhole
			r1 = (r1 & 0xFFFFFFF8);
			g1 = (g1 & 0xFFFFFFF8);
			b1 = (b1 & 0xFFFFFFF8);
		
			// draw the gradient
			for (int j = 0; j < steps; ++j) {
				int ditherIndex;
				if (horz) {
					ditherIndex = (i & 0x7) + (j << 3);
				} else {
					ditherIndex = j + ((i & 0x7) << 3);
				}
				
				int ditherAmount = ditherMatrix[ditherIndex] & 0xFF;
				
				int rd = r1 + (rf > ditherAmount ? 8 : 0);
		    	int gd = g1 + (gf > ditherAmount ? 8 : 0);
		    	int bd = b1 + (bf > ditherAmount ? 8 : 0);
		    	
		    	// convert the colour
		    	argb = 0xFF000000
				| (rd > 255 ? 255 : rd) << 16
				| (gd > 255 ? 255 : gd) << 8
		    	| (bd > 255 ? 255 : bd);
		    	
		    	if (horz) {
		    		// horizontal
		    		rgb[j * width + i] = argb;
		    	} else {
		    		// vertical
		    		rgb[j + i * steps] = argb;
		    	}
		    	
			}
		}
		
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();
		
		g.clipRect(x, y, w, h);
		
		// drawIt !
		while (height > 0) {
			if (horz) {
				GameEngine2.drawRgb(g, rgb, 0, width, x, y, width, steps, false);
			} else {
				GameEngine2.drawRgb(g, rgb, 0, steps, x, y, steps, width, false);
			}
			
			height -= steps;
			
			if (horz) {
				y += steps;
			} else {
				x += steps;
			}
		}
		
		g.setClip(clipX, clipY, clipW, clipH);
		
		rgb = null;
		ResourceLoader.touch();
	}
}
