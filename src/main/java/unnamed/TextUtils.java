package unnamed;

public class TextUtils
{

  // last index i with from <= i < to and s.charAt(i) == c, or -1
  public static int findChar(String s, char c, int from, int to)
  {
    // Scans backward, so the first match found is the last one.
    for(int i = to - 1; i >= from; i--)
    {
      if(s.charAt(i) == c)
        return i;
    }
    return -1;
  }

}
