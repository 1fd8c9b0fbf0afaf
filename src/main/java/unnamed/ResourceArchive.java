/*
 * Serves resources packed into page files by numeric id. id >> 10 is the page and id & 1023 the
 * index within it, so a page holds at most 1024 entries. Each public accessor first calls
 * ensurePage, which on a page change reads the page header through openPart into sizes and types,
 * plus the whole data block when hasExtraData is set. The loaded page number is static and shared
 * by every instance, while the tables belong to each instance. Local ids fall on page 0, which
 * never triggers a load, so internal calls can pass them freely.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceArchive {

    /**
     * -1 means nothing is loaded. readHeader sets it to 0, and ensurePage then sets the requested
     * page.
     */
    protected static int currentPage = -1;
    protected boolean hasExtraData;
    protected boolean inMemory;
    protected int[] sizes;
    protected byte[] data;
    protected byte[] types;
    private static StringBuffer pathBuilder = new StringBuffer(8);

    public Image loadImage(int resId, byte[] palette) {
        ensurePage(resId);
        int localId = resId & 1023;
        byte[] buf = getData(localId);
        int offset = offsetOf(localId);
        // The palette swap runs on the shared page buffer both before and after createImage,
        // covering only this resource's bytes.
        ResourceLoader.swapPalette(buf, offset, palette);
        Image img = ResourceLoader.createImage(buf, offset, sizes[localId]);
        ResourceLoader.swapPalette(buf, offset, palette);
        return img;
    }

    public byte[] readBytes(int resId) {
        ensurePage(resId);
        int localId = resId & 1023;
        ResourceLoader.touch();
        byte[] buf = new byte[sizes[localId]];
        if (inMemory) {
            // In memory, the bytes are copied from the page block at the summed offset. Otherwise
            // they are read from the resource's own part file.
            System.arraycopy(data, offsetOf(localId), buf, 0, buf.length);
        } else {
            readInto(localId, buf);
        }
        return buf;
    }

    protected void readInto(int id, byte[] buf) {
        DataInputStream stream = openResource(pathFor(currentPage, id));
        try {
            stream.readFully(buf, 0, buf.length);
        } catch (Exception cause) {
            // Any read failure becomes an unchecked exception carrying only the cause's text.
            throw new RuntimeException(cause.toString());
        } finally {
            try {stream.close();} catch (Exception ignored) {}
        }
    }

    public DataInputStream openStream(int resId) {
        ensurePage(resId);
        int localId = resId & 1023;
        return ResourceLoader.wrapStream(getData(localId), offsetOf(localId), sizes[localId]);
    }

    public int offsetOf(int resId) {
        ensurePage(resId);
        resId &= 1023;
        int off = 0;
        if (inMemory) {
            // The offset is the sum of all earlier sizes: sizes 100, 40, 7 give offset 140 for
            // index 2. Without an in-memory block, each resource is its own file and starts at 0.
            while (--resId >= 0) {
                off += sizes[resId];
            }
        }
        return off;
    }

    public byte getType(int resId) {
        ensurePage(resId);
        return types[resId & 1023];
    }

    public int getSize(int resId) {
        ensurePage(resId);
        return sizes[resId & 1023];
    }

    public byte[] getData(int resId) {
        ensurePage(resId);
        // In memory this is the whole page block, so callers must add offsetOf. Otherwise it is a
        // fresh array holding just this resource.
        return inMemory ? data : readBytes(resId);
    }

    public void ensurePage(int resId) {
        int page = resId >> 10;
        if (page == 0 || page == currentPage) {
            return;
        }
        reset();
        if (page > 0) {
            try {
                ResourceLoader.touch();
                DataInputStream stream = openPart(page);
                if (stream != null) {
                    readHeader(stream);
                    stream.close();
                }
                stream = null;
                ResourceLoader.touch();
                ResourceLoader.touch();
            } catch(Exception cause) {
            }
            // Exceptions above are ignored, so currentPage is set even when opening or reading
            // failed. The same page is then not tried again until another page is requested in
            // between.
            currentPage = page;
        }
    }

    void onReset() {
    }

    public boolean readHeader(DataInputStream in) {
        reset();
        currentPage = 0;
        try {
            int dataSize = 0;
            // Each size entry is 2 or 4 bytes wide.
            int entryWidth = 1 + (in.read() & 1) << 1;
            // By precedence, entryWidth is (1 + bit) << 1: a low bit of 0 gives 2-byte entries and
            // 1 gives 4-byte ones. An unsigned 16-bit entry count follows.
            int count = in.readChar();
            byte[] buf = new byte[entryWidth * count];
            in.readFully(buf);
            sizes = new int[count];
            int byteIndex = 0;
            for (int i = 0; i < count; i++) {
                for (int shift = entryWidth - 1; shift >= 0; shift--) {
                    // Entries are big-endian: bytes 0x01, 0x2C give 300.
                    sizes[i] |= (0xFF & buf[byteIndex++]) << (shift << 3);
                }
                dataSize += sizes[i];
            }
            types = new byte[count];
            in.readFully(types);
            // openPart sets hasExtraData, so page headers also carry an int length followed by the
            // whole data block.
            if (hasExtraData) {
                data = new byte[in.readInt()];
                in.readFully(data);
            }
            return true;
        } catch (Exception cause) {
            reset();
            return false;
        }
    }

    public void reset() {
        sizes = null;
        types = null;
        data = null;
        currentPage = -1;
        onReset();
        ResourceLoader.touch();
    }

    public DataInputStream openResource(String key) {
        InputStream in = getClass().getResourceAsStream(key);
        return in != null ? new DataInputStream(in) : null;
    }

    public DataInputStream openPart(int page) {
        inMemory = true;
        hasExtraData = true;
        return openResource(pathFor(page, -1));
    }

    protected String pathFor(int page, int part) {
        return buildPath(page, part, null);
    }

    protected String buildPath(int page, int part, String ext) {
        // One static buffer is reused for every path, and a separate String is returned. The path
        // is /RP, the page number, optionally part and the part number, then a dot and the
        // extension (rp by default).
        pathBuilder.setLength(0);
        pathBuilder.append('/');
        pathBuilder.append("RP");
        GameEngine2.appendNumber(pathBuilder, page);
        if (part != -1) {
            pathBuilder.append("part");
            GameEngine2.appendNumber(pathBuilder, part);
        }
        pathBuilder.append('.');
        if (ext == null) {
            ext = "rp";
        }
        pathBuilder.append(ext);
        return pathBuilder.toString();
    }

}
