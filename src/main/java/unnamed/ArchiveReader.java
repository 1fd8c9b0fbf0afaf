package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ArchiveReader
{

  private String[] strings;

  // text archive: u16 count, then count strings in readUTF form
  public ArchiveReader(DataInputStream stream, int size)
  {
    // A read error is swallowed; strings not yet read stay null.
    try
    {
      strings = new String[stream.readUnsignedShort()];
      for(int i = 0; i < strings.length; i++)
        strings[i] = stream.readUTF();
    }
    catch(IOException e)
    {
    }
  }

  public String get(int index)
  {
    return strings[index];
  }

}
