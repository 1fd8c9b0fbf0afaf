/*
 * Compiles a text description of resource entries into one binary pack file per page. Each header
 * line starts an entry, and the f, g, r, t or s lines under it form its body. When the next header
 * arrives, entry encodes the finished entry as frames, an animation sheet, a string table, a MIDI
 * file or an empty entry, then stores the bytes and a flag under each listed id of the current
 * page in the shared static maps. A "page" header must come before any entry, because entries go
 * to the page it names. After the whole input is read, pack lays out every page as sizes, flags
 * and one concatenated blob.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

// Writes /RP<page>.rp from packs.txt: java Packer.java packs.txt OUTPUT_DIR
public class Packer {
  /**
   * Maps page number to (local id to entry bytes). Both levels are TreeMaps, so pages are written
   * in ascending order and pack can cast to TreeMap for lastKey.
   */
  static Map<Integer, Map<Integer, byte[]>> pages = new TreeMap<>();
  /**
   * Holds the flag byte for each entry, with the same keys as pages.
   */
  static Map<Integer, Map<Integer, Integer>> flags = new TreeMap<>();
  /**
   * The page named by the most recent "page" header; every later entry is stored there.
   */
  static int page;

  public static void main(String[] args) throws IOException {
    // block collects the body lines of the header held in head until the next header arrives.
    List<String[]> block = null;
    String[] head = null;
    for (String raw : Files.readAllLines(Path.of(args[0]))) {
      String line = raw.trim();
      // A # starts a comment everywhere except on s lines, so string text may contain #.
      if (!line.startsWith("s ") && line.contains("#")) line = line.substring(0, line.indexOf('#')).trim();
      if (line.isEmpty()) continue;
      String[] w = line.split("\\s+");
      if (w[0].equals("f") || w[0].equals("g") || w[0].equals("r") || w[0].equals("t") || w[0].equals("s")) {
        // An s line is split into at most three words, so "s 2 Hello  world" keeps "Hello  world"
        // with its spaces as one string.
        block.add(w[0].equals("s") ? line.split("\\s+", 3) : w);
        continue;
      }
      // A new header completes the previous entry, and the one after the loop completes the last.
      if (head != null) entry(head, block);
      head = w;
      block = new ArrayList<>();
    }
    if (head != null) entry(head, block);
    Files.createDirectories(Path.of(args[1]));
    // Writes a file for each page that had a "page" header, even if it holds no entries.
    for (int p : pages.keySet()) Files.write(Path.of(args[1], "RP" + p + ".rp"), pack(p));
  }

  /**
   * Encodes one entry into bytes. For every kind except "page", h[1] is the comma list of ids that
   * receive those bytes.
   */
  static void entry(String[] h, List<String[]> lines) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    int flag = 0;
    switch (h[0]) {
      // Returns before the id loop. A repeated page number replaces that page's maps, so its
      // earlier entries are dropped.
      case "page": page = Integer.parseInt(h[1]); pages.put(page, new TreeMap<>()); flags.put(page, new TreeMap<>()); return;
      case "empty": break;
      // h[2] is the id that gets the generated PNG, and h[3] is its fill colour in hex.
      case "frames": frames(out, Integer.parseInt(h[2]), Integer.parseInt(h[3], 16), lines); break;
      case "sheet": sheet(out, Integer.parseInt(h[2]), lines); break;
      case "text": {
        int n = 0;
        // The table size is the largest s index plus one. Indexes with no s line are written as
        // empty strings, so "s 0 a" and "s 2 b" give three strings.
        for (String[] s : lines) n = Math.max(n, Integer.parseInt(s[1]) + 1);
        String[] text = new String[n];
        for (String[] s : lines) text[Integer.parseInt(s[1])] = s.length > 2 ? s[2] : "";
        out.writeShort(n);
        for (String s : text) out.writeUTF(s == null ? "" : s);
        break;
      }
      // Only midi entries carry a non-zero flag; all other kinds store 0.
      case "midi": flag = Integer.parseInt(h[2]); midi(out, h); break;
      default: throw new IOException("unknown entry " + h[0]);
    }
    for (int local : ids(h[1])) { // the same bytes for every entry in the list
      pages.get(page).put(local, bytes.toByteArray());
      flags.get(page).put(local, flag);
    }
  }

  // Frame table: every frame is a W x H box cut from (0,0) of the PNG and drawn at (X,Y); its bound box is the same box.
  static void frames(DataOutputStream out, int png, int rgb, List<String[]> lines) throws IOException {
    // w and h start at 1, so the image is at least 1x1 even when there are no frames.
    int n = lines.size(), w = 1, h = 1;
    // Ten fields per frame, stored field by field. Fields 0 and 1 hold X and Y, 4 and 5 hold the
    // size, 8 and 9 repeat it, and 2, 3, 6 and 7 stay 0.
    int[][] v = new int[10][n];
    for (int i = 0; i < n; i++) {
      String[] f = lines.get(i);
      int fw = Integer.parseInt(f[1]), fh = Integer.parseInt(f[2]);
      v[0][i] = f.length > 3 ? Integer.parseInt(f[3]) : 0;
      v[1][i] = f.length > 4 ? Integer.parseInt(f[4]) : 0;
      v[4][i] = v[8][i] = fw;
      v[5][i] = v[9][i] = fh;
      w = Math.max(w, fw);
      h = Math.max(h, fh);
    }
    out.writeShort(png);
    out.writeByte(0);
    // Byte count of everything after this short: two shorts plus 20 bytes per frame, so three
    // frames give 64.
    out.writeShort(4 + 10 * 2 * n);
    out.writeShort(0); // all ten fields present, two bytes each
    out.writeShort(n);
    // Written by field: all values of field 0, then all of field 1, and so on.
    for (int[] field : v) for (int x : field) out.writeShort(x);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    // The image takes the size of the largest frame and is filled with the single colour.
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    ImageIO.write(img, "png", file);
    // The PNG becomes its own entry on the current page, with flag 0, and replaces any entry
    // already at that id.
    pages.get(page).put(png, file.toByteArray());
    flags.get(page).put(png, 0);
  }

  /**
   * Parses a comma list such as "3,5,7" into [3, 5, 7]. Any entry that is not a number throws
   * NumberFormatException.
   */
  static List<Integer> ids(String list) {
    List<Integer> ids = new ArrayList<>();
    for (String s : list.split(",")) ids.add(Integer.parseInt(s));
    return ids;
  }

  // Animation sheet in the order SpriteSheet.load reads it: tracks, steps, groups, placements, rects, durations.
  static void sheet(DataOutputStream out, int trackCount, List<String[]> lines) throws IOException {
    // All maps are keyed by id and are TreeMaps, so every table is written in ascending id order.
    Map<Integer, List<int[]>> groups = new TreeMap<>(), rects = new TreeMap<>(), tracks = new TreeMap<>();
    Map<Integer, Integer> loops = new TreeMap<>();
    List<Integer> durations = new ArrayList<>();
    int groupCount = trackCount;
    // Each track starts as one 100 ms step that shows the group with the same index, with loop
    // value -1. A t line replaces it.
    for (int t = 0; t < trackCount; t++) {
      tracks.put(t, List.of(new int[] {t, 100}));
      loops.put(t, -1);
    }
    for (String[] l : lines) {
      // Every id in the list gets its own copy of the parsed items.
      for (int id : ids(l[1])) {
        List<int[]> items = new ArrayList<>();
        if (l[0].equals("g")) {
          for (int i = 2; i < l.length; i++) {
            // "7@3,-2" gives group 7 at (3, -2), and a bare "7" gives (7, 0, 0).
            String[] p = (l[i].contains("@") ? l[i] : l[i] + "@0,0").split("[@,]");
            items.add(new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])});
          }
          groups.put(id, items);
        } else if (l[0].equals("r")) {
          int[] r = new int[5];
          for (int i = 0; i < 5; i++) r[i] = Integer.parseInt(l[i + 2]);
          // Several r lines for one id add up; they do not replace each other.
          rects.computeIfAbsent(id, k -> new ArrayList<>()).add(r);
        } else {
          loops.put(id, Integer.parseInt(l[2]));
          for (int i = 3; i < l.length; i++) {
            // "4:250" shows group 4 for 250 ms, and a bare "4" gets 100 ms.
            String[] s = (l[i].contains(":") ? l[i] : l[i] + ":100").split(":");
            items.add(new int[] {Integer.parseInt(s[0]), Integer.parseInt(s[1])});
          }
          tracks.put(id, items);
        }
        // groupCount covers every id named by a g, r or t line.
        groupCount = Math.max(groupCount, id + 1);
      }
    }
    // Groups referenced by steps raise groupCount too. Durations are collected once each, in
    // first-seen order, to form the table written last.
    for (List<int[]> steps : tracks.values()) for (int[] s : steps) {
      groupCount = Math.max(groupCount, s[0] + 1);
      if (!durations.contains(s[1])) durations.add(s[1]);
    }
    out.writeByte(0);
    out.writeShort(trackCount);
    for (List<int[]> steps : tracks.values()) uvar(out, steps.size());
    for (int l : loops.values()) svar(out, l);
    List<int[]> steps = new ArrayList<>();
    for (List<int[]> s : tracks.values()) steps.addAll(s);
    // Each step stores an index into that duration table, not the duration itself.
    for (int[] s : steps) uvar(out, durations.indexOf(s[1])); // priority 0, no interpolation
    for (int[] s : steps) uvar(out, s[0]);
    for (int[] s : steps) svar(out, 0);
    for (int[] s : steps) svar(out, 0);
    out.writeShort(groupCount);
    List<int[]> placed = new ArrayList<>();
    // Every group from 0 to groupCount-1 gets a count, and groups with no g line get 0.
    for (int g = 0; g < groupCount; g++) {
      List<int[]> p = groups.getOrDefault(g, List.of());
      uvar(out, p.size());
      placed.addAll(p);
    }
    // One zero for every four placements, rounded up, so five placements write two.
    for (int i = 0; i < (placed.size() + 3) / 4; i++) uvar(out, 0); // no mirroring
    // Placements are written by column: all group indexes unsigned, then all x values signed, then
    // all y values signed.
    for (int k = 0; k < 3; k++) for (int[] p : placed) if (k == 0) uvar(out, p[0]); else svar(out, p[k]);
    List<int[]> all = new ArrayList<>();
    for (int g = 0; g < groupCount; g++) {
      List<int[]> r = rects.getOrDefault(g, List.of());
      uvar(out, r.size());
      all.addAll(r);
    }
    // Rects are written by column as well, with the first value r[0] written last.
    for (int[] r : all) svar(out, r[1]);
    for (int[] r : all) svar(out, r[2]);
    for (int[] r : all) uvar(out, r[3]);
    for (int[] r : all) uvar(out, r[4]);
    for (int[] r : all) uvar(out, r[0]);
    out.writeShort(durations.size());
    for (int d : durations) uvar(out, d);
  }

  /**
   * Values below 255 take one byte. Larger ones take 255 followed by a short, so 300 becomes FF 01
   * 2C.
   */
  static void uvar(DataOutputStream out, int v) throws IOException {
    if (v < 255) out.writeByte(v);
    else { out.writeByte(255); out.writeShort(v); }
  }

  /**
   * Values from -127 to 127 take one byte. Others take the byte -128 followed by a short, so -128
   * itself becomes 80 FF 80.
   */
  static void svar(DataOutputStream out, int v) throws IOException {
    if (v > -128 && v < 128) out.writeByte(v);
    else { out.writeByte(-128); out.writeShort(v); }
  }

  // Format 0 MIDI at 120 bpm: midi LOCAL FLAG MS NOTE NOTE ... plays each note for MS ms.
  static void midi(DataOutputStream out, String[] h) throws IOException {
    ByteArrayOutputStream track = new ByteArrayOutputStream();
    // At 480 ticks per quarter and 120 bpm, a quarter lasts 500 ms, so 250 ms gives 240 ticks.
    int ticks = Integer.parseInt(h[3]) * 480 / 500;
    for (int i = 4; i < h.length; i++) {
      int note = Integer.parseInt(h[i]);
      // Note-on at velocity 100, then the tick delay as a two-byte variable-length quantity, then
      // note-off. This encoding holds ticks only up to 16383.
      track.write(new byte[] {0, (byte) 0x90, (byte) note, 100, (byte) (0x80 | ticks >> 7), (byte) (ticks & 127), (byte) 0x80, (byte) note, 0});
    }
    // The end-of-track meta event closes the track.
    track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
    out.writeBytes("MThd");
    out.writeInt(6);
    // Format 0, one track, 480 ticks per quarter note.
    out.writeShort(0);
    out.writeShort(1);
    out.writeShort(480);
    out.writeBytes("MTrk");
    out.writeInt(track.size());
    track.writeTo(out);
  }

  static byte[] pack(int p) throws IOException {
    Map<Integer, byte[]> entries = pages.get(p);
    // The entry count is the highest id plus one. Missing ids become zero-length entries with flag
    // 0.
    int n = entries.isEmpty() ? 0 : ((TreeMap<Integer, byte[]>) entries).lastKey() + 1;
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(file);
    out.writeByte(0); // entry sizes are two bytes
    out.writeShort(n);
    for (int i = 0; i < n; i++) {
      byte[] e = entries.getOrDefault(i, new byte[0]);
      // Sizes are written as two-byte values, so no entry may be longer than 65535 bytes.
      if (e.length > 65535) throw new IOException("entry too big: page " + p + " entry " + i);
      out.writeShort(e.length);
      blob.write(e);
    }
    for (int i = 0; i < n; i++) out.writeByte(flags.get(p).getOrDefault(i, 0));
    // The layout is byte 0, count, sizes, flag bytes, blob length, blob. Entries of 5 and 3 bytes
    // at ids 0 and 2 give sizes 5, 0 and 3 and an 8-byte blob.
    out.writeInt(blob.size());
    blob.writeTo(out);
    return file.toByteArray();
  }
}
