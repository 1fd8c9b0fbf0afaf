package unnamed;

import java.util.Hashtable;

// char -> glyph Frame cache in front of TextRenderer2's binary search
public class GlyphIndex extends Hashtable
{

  public Object get(char c)
  {
    // Boxes the char so it matches keys stored as Character.
    return get(new Character(c));
  }

}
