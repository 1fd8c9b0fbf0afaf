/*
 * Runs a fixed 240 by 320 game canvas on its own thread. The loop waits for the first show; then
 * each pass applies pending pause or resume requests, paces the frame, runs queued events and
 * tasks, calls the subclass tick, steps the sound player and draws the scene into a centred,
 * clipped view. Key callbacks write into a back buffer under keyLock and swapKeys publishes it, so
 * reads between swaps see one stable snapshot. The static state goes from 0 to 3 when the loop
 * starts and to 4 on shutdown, which ends the loop. Static byte buffers with cursors serialize
 * ints and flags, and RecordStore helpers save and load bytes by numeric id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class GameEngine2 extends GameCanvas implements Runnable
{
    /**
     * Created on first use by getFillPainter and shared by every instance.
     */
    private static FillPainter fillPainter;

    public static GameEngine2 instance;
    private long startTime;
    static Thread gameThread;
    /**
     * 0 after construction, 3 once run has begun its loop, 4 after shutdown. Requests and the loop
     * read it from different threads.
     */
    private static volatile byte state;
    /**
     * Set by showNotify; run idles until it is true.
     */
    private static volatile boolean started;
    private long lastFrameTime;
    protected MIDlet midlet;
    SoundPlayer soundPlayer;
    private Vector pendingTasks;
    private volatile boolean hasTasks;
    private volatile boolean hasEvent;
    private volatile int eventType;
    private volatile byte[] eventData;
    private Object taskLock;
    /**
     * Shared by every instance, with readPos and writePos as cursors. The accessors do not check
     * bounds, so callers must size the arrays and reset the positions.
     */
    public static byte[] readBuffer;
    public static byte[] writeBuffer;
    public static int readPos;
    public static int writePos;
    private boolean initialized;
    boolean soundReady;
    private boolean flagB;
    private boolean flagC;
    private boolean sizeDirty;
    private Object keyLock = new Object();
    /**
     * Maps each logical key slot 1 to 63 to a device key code. Slots left unset hold 0, which
     * setKey refuses to match.
     */
    private static final int[] keyMap = new int[64];
    /**
     * Front buffer read by isPressed, isDown and isJustReleased. Each byte packs a press count in
     * bits 0 to 5 (0 to 63), a held flag in bit 6 (64) and a released flag in bit 7 (128).
     */
    private byte[] keyStates = new byte[64];
    /**
     * Back buffer written by the key callbacks until swapKeys exchanges the two.
     */
    private byte[] keyStatesNext = new byte[64];
    private int slotA = 1;
    private int slotB = 1;
    private int slotC = 1;
    private boolean keysChanged;
    private boolean keysChangedPrev;
    /**
     * Checked by setKey before it sets keysChanged for a press; null means no codes are listed.
     */
    private static int[] ignoredKeys;
    private static byte keyLimit = 63;
    private final Object timingLock = new Object();
    private static int instanceCounter;
    private int frameDelay = 10;
    private int minFrameDelay = 10;
    private int maxFrameDelay = 100;
    private boolean resetTiming;
    /**
     * Running balance, in milliseconds, of how far frames fell short of minFrameDelay, clamped to
     * -500..500. Sleeps are drawn from it.
     */
    private int delayCredit;
    private int targetDelay = minFrameDelay;
    private int delayCap = maxFrameDelay;
    private boolean timingPending;
    private boolean timingDebug;
    private int[] timingStats;
    private int viewWidth;
    private int viewHeight;
    private int offsetX;
    private int offsetY;
    /**
     * -1 when nothing is pending, otherwise 1 for pause or 2 for resume. It is written by
     * requestState and consumed by handlePause on the game thread.
     */
    private volatile int pendingState = -1;
    /**
     * Snapshot of needsRepaint for the current frame, so letterbox bars are painted only on frames
     * after a repaint request.
     */
    private volatile boolean repaintNow;
    private volatile boolean needsRepaint;
    private volatile long pendingSince;
    /**
     * Last pause or resume state reported by handlePause. It starts at 2, so the first pending
     * request reports a pause before anything else.
     */
    private int lastState = 2;

    public abstract void drawScene(Graphics g);

    public abstract void tick();

    public static FillPainter getFillPainter()
    {
        if (fillPainter == null)
            fillPainter = new DitheredFill();

        return fillPainter;
    }

    static
    {
        // Some device codes are listed twice, as -6 at slots 8 and 12 or -1 at 1 and 14, so one
        // physical key updates both slots.
        keyMap[1] = -1;
        keyMap[2] = -3;
        keyMap[4] = -8;
        keyMap[5] = -4;
        keyMap[6] = -2;
        keyMap[8] = -6;
        keyMap[9] = -10;
        keyMap[27] = 0;
        keyMap[29] = 0;
        keyMap[37] = -5;
        keyMap[12] = -6; keyMap[13] = -7; keyMap[14] = -1; keyMap[15] = -3; keyMap[16] = -4; keyMap[17] = -2; keyMap[18] = -5;
        instanceCounter = 1;
    }

    /**
     * The first char gives the array length, and the next length chars each supply one byte from
     * their low 8 bits. Any chars after that are bit-packed: each adds its bits 0 to 6, lowest
     * first, as bit 7 of the next seven bytes, counted from index 0. For example, with length 3
     * and one extra char whose bits 0 and 2 are set, bytes 0 and 2 gain 0x80 and byte 1 is
     * unchanged.
     */
    public static byte[] toBytes(String s)
    {
        byte[] bytes = new byte[s.charAt(0)];
        int i = 0;

        for (int j = 1; j < s.length(); j++)
        {
            char c = s.charAt(j);

            if (j <= bytes.length)
            {
                bytes[j - 1] = (byte) c;
            }
            else
            {
                for (int k = 7; k > 0 && i < bytes.length; k--, i++)
                    bytes[i] |= (c << k) & 0x80;
            }
        }

        return bytes;
    }

    private Object getTaskLock()
    {
        if (taskLock == null) taskLock = new Object();

        return taskLock;
    }

    void runTasks()
    {
        // The volatile flags are tested without the lock, so an idle frame does not synchronize.
        if (!hasEvent && !hasTasks) return;

        synchronized (getTaskLock())
        {
            if (hasEvent)
            {
                hasEvent = false;
                // A pending event is delivered before any queued task.
                onEvent(eventType, eventData);
                eventData = null;
            }

            if (hasTasks && pendingTasks != null)
            {
                // Tasks run first-in first-out on the calling thread, with the lock held
                // throughout.
                while (!pendingTasks.isEmpty())
                {
                    Runnable task = (Runnable) pendingTasks.elementAt(0);
                    pendingTasks.removeElementAt(0);
                    task.run();
                }
                hasTasks = false;
            }
        }
    }

    /**
     * Non-positive times return at once. Waits of 50 ms or more yield first, and an interrupt ends
     * the sleep early without being reported.
     */
    public static void sleepFor(int ms)
    {
        if (ms > 0)
        {
            if (ms >= 50)
                Thread.yield();

            try
            {
                Thread.sleep(ms);
            }
            catch (InterruptedException ignored)
            {
            }
        }
    }

    public static void writeBoolean(boolean value)
    {
        writeByte((byte) (value ? 1 : 0));
    }

    public static void writeByte(byte value)
    {
        writeBuffer[writePos] = value;
        writePos++;
    }

    /**
     * Big-endian: the most significant byte goes first, matching readInt.
     */
    public static void writeInt(int value)
    {
        writeBuffer[writePos] = (byte) (value >> 24);
        writePos++;
        writeBuffer[writePos] = (byte) (value >> 16);
        writePos++;
        writeBuffer[writePos] = (byte) (value >> 8);
        writePos++;
        writeBuffer[writePos] = (byte) value;
        writePos++;
    }

    public static boolean readBoolean()
    {
        return readByte() != 0;
    }

    public static byte readByte()
    {
        return readBuffer[readPos++];
    }

    public static int readInt()
    {
        // The lower three bytes are masked with 0xff so their sign bits do not spill into the
        // higher bytes. The top byte needs no mask because the shift by 24 discards its extension.
        return (readBuffer[readPos++] << 24)
                | ((readBuffer[readPos++] & 0xff) << 16)
                | ((readBuffer[readPos++] & 0xff) << 8) |
                (readBuffer[readPos++] & 0xff);
    }

    public static int parseInt(String s, int defaultValue)
    {
        return parseWithRadix(s, defaultValue, 10);
    }

    /**
     * Any parse failure, including null or text invalid in the radix, returns defaultValue
     * unchanged.
     */
    public static int parseWithRadix(String s, int defaultValue, int radix)
    {
        try
        {
            defaultValue = Integer.parseInt(s, radix);
        }
        catch (Exception ignored)
        {
        }

        return defaultValue;
    }

    public static void appendNumber(StringBuffer sb, int value)
    {
        appendPadded(sb, value, 0);
    }

    /**
     * Appends at the end by using the current length as the insert position.
     */
    public static void appendPadded(StringBuffer sb, int value, int paddingLength)
    {
        appendNumber(sb, value, paddingLength, sb.length());
    }

    /**
     * Digits are produced lowest first, and each is inserted at the same position, pushing earlier
     * ones right so they read in order. A minus sign goes in first and the position moves past it,
     * so zeros and digits follow it; for example, -7 with padding 3 gives -007.
     */
    public static void appendNumber(StringBuffer sb, int value, int paddingLength, int insertPos)
    {
        if (value < 0)
        {
            value = -value;
            sb.insert(insertPos, '-');
            insertPos++;
        }

        if (value < 65536)
        {
            do
            {
                // division by 10 via multiply and shift
                final int div = (value * 52429) >>> (16 + 3);
                final int digit = value - ((div << 3) + (div << 1));
                sb.insert(insertPos, (char) ('0' + digit));
                paddingLength--;
                value = div;
            } while (value != 0);

            while (paddingLength > 0)
            {
                paddingLength--;
                sb.insert(insertPos, '0');
            }
        }
        else
        {
            // Larger values skip the fast path and are inserted whole, with no padding.
            sb.insert(insertPos, value);
        }
    }

    /**
     * Opens the store named by the decimal id without creating it, and joins records 1 to
     * getNumRecords in order into one array. A missing or empty store, or any error, gives null.
     * The store is closed afterwards in every case.
     */
    public byte[] readRecord(int recordId)
    {
        RecordStore store = null;
        byte[] result;

        try
        {
            store = RecordStore.openRecordStore(String.valueOf(recordId), false);

            if (store != null && store.getNumRecords() > 0)
            {
                int count = store.getNumRecords();
                int totalSize = 0;

                // Sizes are summed first, so the result is allocated once and each getRecord
                // writes straight into it at the running offset.
                for (int i = 1; i <= count; i++)
                {
                    totalSize += store.getRecordSize(i);
                }

                result = new byte[totalSize];
                int offset = 0;

                for (int i = 1; i <= count; i++)
                {
                    offset += store.getRecord(i, result, offset);
                }
            }
            else
            {
                result = null;
            }
        }
        catch (Throwable t)
        {
            result = null;
        }

        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (Throwable ignored)
            {
            }
        }

        return result;
    }

    /**
     * Null data deletes the store for that id if listRecordStores lists it. Otherwise data is
     * split into chunks of 768 KiB, one per record; for example, 1,000,000 bytes needs two
     * records, of 786432 and 213568 bytes. Returns false if anything throws, after closing the
     * store.
     */
    public boolean writeRecord(int recordId, byte[] data)
    {
        String id = String.valueOf(recordId);
        RecordStore store = null;
        boolean success = true;

        try
        {
            String[] stores = RecordStore.listRecordStores();

            if (stores != null)
            {
                for (int i = 0; i < stores.length; i++)
                {
                    if (id.equals(stores[i]))
                    {
                        if (data == null)
                            RecordStore.deleteRecordStore(id);
                        break;
                    }
                }
            }

            if (data != null)
            {
                store = RecordStore.openRecordStore(id, true);

                final int chunkSize = 768 * 1024;
                int count = (data.length + chunkSize - 1) / chunkSize;
                int offset = 0;

                // records are replaced in place: a save that fails leaves the last one
                if (store.getNumRecords() > count)
                {
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(id);
                    store = RecordStore.openRecordStore(id, true);
                }

                for (int i = 1; i <= count; i++)
                {
                    int length = data.length - offset;
                    if (length > chunkSize)
                        length = chunkSize;

                    if (i <= store.getNumRecords())
                        store.setRecord(i, data, offset, length);
                    else
                        store.addRecord(data, offset, length);
                    offset += length;
                }
            }
        }
        catch (Throwable e)
        {
            success = false;
        }

        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (Throwable ignored)
            {
            }
        }

        return success;
    }

    /**
     * Only the first call sets the flags; later calls change nothing.
     */
    synchronized void markInitialized(boolean flag)
    {
        if (!initialized)
        {
            initialized = true;
            soundReady = true;
            flagB = true;
            flagC = true;
        }
    }

    private void prepareA()
    {
    }

    private void prepareB()
    {
    }

    public static void drawGradient(Graphics g, int x, int y, int width, int height, int color1, int color2)
    {
        getFillPainter().fillGradient(g, x, y, width, height, color1, color2, false);
    }

    /**
     * Removes the current translation for the drawRGB call and adds it to x and y instead, so the
     * pixels land where the translated call would put them. The translation is restored
     * afterwards.
     */
    public static void drawRgb(Graphics g, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha)
    {
        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();

        if (translateX != 0 || translateY != 0)
        {
            g.translate(-translateX, -translateY);
            x += translateX;
            y += translateY;
        }

        g.drawRGB(rgb, offset, scanLength, x, y, width, height, processAlpha);

        if (translateX != 0 || translateY != 0)
        {
            g.translate(translateX, translateY);
        }
    }

    public void paintGradient(Graphics g, int x, int y, int width, int height, int color1, int color2)
    {
        drawGradient(g, x, y, width, height, color1, color2);
    }

    public static void readRgb(Image image, int[] rgbData, int offset, int scanLength, int x, int y, int width, int height)
    {
        image.getRGB(rgbData, offset, scanLength, x, y, width, height);
    }

    /**
     * Exchanges the buffers under keyLock, so callbacks never write into a half-swapped pair. The
     * new back buffer keeps only the held bit, clearing counts and releases, and any front entry
     * with a press count is also marked held. Example: a key pressed and released within one frame
     * leaves 0x81 in the back buffer. After the swap the front holds 0xC1, so isPressed, isDown
     * and isJustReleased are all true, and the back restarts at 0.
     */
    public void swapKeys()
    {
        synchronized (keyLock)
        {
            onKeySwapStart();

            byte[] tmp = keyStates;
            keyStates = keyStatesNext;
            keyStatesNext = tmp;

            for (int i = 0; i < 64; i++)
            {
                keyStatesNext[i] = (byte) (keyStates[i] & 64);

                if ((keyStates[i] & 63) != 0)
                {
                    keyStates[i] |= 64;
                }
            }

            keysChangedPrev = keysChanged;
            keysChanged = false;
            slotA = 1;
            slotB = 1;
            slotC = 1;

            onKeySwapEnd();
        }
    }

    /**
     * Clears the front buffer for slots 1 to 63. For each slot held in the front, it leaves a
     * release mark (128) in the back buffer, so the next swap reports that key as released once.
     */
    public void resetKeys()
    {
        synchronized (keyLock)
        {
            for (int i = 1; i < 64; i++)
            {
                if ((keyStates[i] & 64) != 0)
                {
                    keyStatesNext[i] = (byte) 128;
                }
                else
                {
                    keyStatesNext[i] = 0;
                }

                keyStates[i] = 0;
            }

            keysChanged = false;
            keysChangedPrev = false;
            slotA = 1;
            slotB = 1;
            slotC = 1;
        }
    }

    public boolean isPressed(byte index)
    {
        return hasKeyFlag(index, (byte) 63);
    }

    public boolean isDown(byte index)
    {
        return hasKeyFlag(index, (byte) 64);
    }

    public boolean isJustReleased(byte index)
    {
        return hasKeyFlag(index, (byte) -128);
    }

    /**
     * Indices outside 1 to 63 map to -1, for which getKeyState returns 0.
     */
    private int toKeyIndex(int index)
    {
        if (index == 0 || index >= 64 || index < 0)
            index = -1;
        else if (index < 0)
            index = keyLimit - index;

        return index;
    }

    private boolean hasKeyFlag(byte index, byte mask)
    {
        return (getKeyState(index) & mask) != 0;
    }

    private byte getKeyState(byte index)
    {
        int i = toKeyIndex(index);
        byte state = 0;

        if (i >= 0)
        {
            state = keyStates[i];
        }

        return state;
    }

    protected void keyPressed(int keycode)
    {
        int code = mapKey(keycode);
        setKey(code, true);

        super.keyPressed(code);
    }

    protected void keyReleased(int keycode)
    {
        int code = mapKey(keycode);
        setKey(code, false);

        super.keyReleased(code);
    }

    protected void keyRepeated(int keyCode)
    {
        // Repeats are passed on without touching key state, so holding a key does not raise its
        // press count.
        super.keyRepeated(keyCode);
    }

    /**
     * A code of 0 is rejected because every unset keyMap slot holds 0 and would otherwise match. A
     * press on a slot already held in the back buffer is skipped, so it does not raise the count
     * again; releases always pass through.
     */
    private void setKey(int keycode, boolean pressed)
    {
        if (keycode == 0)
            return;

        synchronized (keyLock)
        {
            if (pressed)
            {
                boolean ignored = false;

                if (ignoredKeys != null)
                {
                    for (int i = ignoredKeys.length - 1; i >= 0; i--)
                    {
                        if (keycode == ignoredKeys[i])
                        {
                            ignored = true;
                            break;
                        }
                    }
                }

                if (!ignored)
                {
                    keysChanged = true;
                }
            }

            for (int i = 1; i < 64; i++)
            {
                if (keyMap[i] == keycode)
                {
                    if (!pressed || (keyStatesNext[i] & 64) == 0)
                    {
                        setKeyState(i, pressed);
                    }
                }
            }
        }
    }

    /**
     * A press raises the count in bits 0 to 5, stopping at 63, and sets the held bit. A release
     * swaps the held bit for the released bit and keeps the count; it does nothing if the slot was
     * not held. Example: held with count 2 is 0x42, and a release makes it 0x82.
     */
    private void setKeyState(int index, boolean pressed)
    {
        byte count = (byte) (keyStatesNext[index] & 63);

        if (pressed)
        {
            if (count < 63)
                count++;

            keyStatesNext[index] = (byte) (64 | count);
            keysChanged = true;
        }
        else if ((keyStatesNext[index] & 64) != 0)
        {
            keyStatesNext[index] = (byte) (-128 | count);
        }
    }

    private int mapKey(int keycode)
    {
        return keycode;
    }

    private void onKeySwapStart()
    {
    }

    private void onKeySwapEnd()
    {
    }

    private void onTickStart()
    {
    }

    private void onRunStart()
    {
    }

    private void onViewChanged()
    {
    }

    private void onPause()
    {
    }

    public void setTargetDelay(int delay)
    {
        targetDelay = delay;
        updateDelays();
    }

    public int getFrameDelay()
    {
        return frameDelay;
    }

    /**
     * Keeps min at or below max, whichever of targetDelay and delayCap is larger. Example: target
     * 150 with cap 100 gives min 100 and max 150, and a negative target gives min 0.
     */
    private void updateDelays()
    {
        minFrameDelay = Math.min(targetDelay, delayCap);
        minFrameDelay = Math.max(minFrameDelay, 0);
        maxFrameDelay = Math.max(targetDelay, delayCap);
        maxFrameDelay = Math.max(maxFrameDelay, 1);
    }

    private long now()
    {
        return System.currentTimeMillis();
    }

    /**
     * After a reset, frameDelay restarts at minFrameDelay and the credit is cleared. Otherwise a
     * frame shorter than minFrameDelay adds its shortfall to delayCredit, and once the credit
     * passes 40 the thread sleeps an eighth of it. Example with min 10 and frames of 2 ms: each
     * frame adds 8, so the sixth reaches 48. The credit then gains the 2 ms elapsed to reach 50,
     * the thread sleeps 6 ms, and the newly measured elapsed is subtracted.
     */
    private void updateTiming()
    {
        long now = now();

        if (resetTiming)
        {
            resetTiming = false;
            frameDelay = minFrameDelay;
            delayCredit = 0;

            if (timingDebug)
            {
                timingPending = true;
            }
        }
        else
        {
            int elapsed = (int) (now - lastFrameTime);
            int target = elapsed;

            if (target < minFrameDelay)
            {
                target = minFrameDelay;
            }

            if (timingDebug)
            {
                timingStats[1] = elapsed;
            }

            if (elapsed < 0)
            {
                elapsed = 0;
            }

            // delta is zero for frames at or above minFrameDelay, since target then equals
            // elapsed.
            int delta = target - elapsed;

            if (delta > 250)
            {
                delta = 250;
            }
            else if (delta < -250)
            {
                delta = -250;
            }

            delayCredit += delta;

            if (delayCredit > 500)
            {
                delayCredit = 500;
            }
            else if (delayCredit < -500)
            {
                delayCredit = -500;
            }

            if (delayCredit > 40)
            {
                delayCredit -= -elapsed;
                sleepFor(delayCredit / 8);
                now = now();
                elapsed = Math.max((int) (now - lastFrameTime), 0);

                // Debug slots: 1 is the raw elapsed time, 2 the effective sleep, 3 how far short
                // of the expected time the frame ended, and 4 how far over.
                if (timingDebug)
                {
                    int sleep = delayCredit / 8;
                    int expected = timingStats[1] + sleep;

                    if (elapsed >= expected)
                    {
                        timingStats[4] = elapsed - expected;
                        timingStats[3] = 0;
                    }
                    else
                    {
                        timingStats[4] = 0;
                        timingStats[3] = expected - elapsed;
                        sleep -= expected - elapsed;
                    }

                    timingStats[2] = sleep;
                }

                delayCredit += -elapsed;
            }
            else if (timingDebug)
            {
                timingStats[2] = 0;
                timingStats[4] = 0;
                timingStats[3] = 0;
            }

            // frameDelay reports the frame time clamped into min..max; a 300 ms frame with max 100
            // reports 100.
            if (target > maxFrameDelay)
            {
                frameDelay = maxFrameDelay;
            }
            else
            {
                frameDelay = target;
            }

            if (timingDebug)
            {
                timingStats[5] = frameDelay;
            }
        }

        lastFrameTime = now;
    }

    private final void prepareFrame()
    {
    }

    public static void reserve()
    {
    }

    private void initSystems()
    {
    }

    private void beforeTasks()
    {
    }

    private void initGraphics()
    {
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
    }

    /**
     * A null Graphics only flags a repaint. When the view differs from the 240 by 320 screen,
     * drawing is translated by the view offset, and on repaint frames black bars fill the spare
     * area. Vertically the top bar is offsetY high and the bottom bar half the spare height,
     * rounded up; the left and right bars follow the same rule. Example: a 301-pixel-high view
     * leaves 19 spare, giving offsetY 9, a top bar of 9 and a bottom bar of 10 pixels.
     */
    private void renderFrame(Graphics g)
    {
        if (g == null)
        {
            needsRepaint = true;
            return;
        }

        int w = getScreenWidth();
        int h = getScreenHeight();
        boolean moved = w != viewWidth || h != viewHeight;

        if (moved)
        {
            if (repaintNow)
            {
                int fill = (h - viewHeight + 1) >>> 1;
                g.setColor(0xff000000);

                if (fill > 0)
                {
                    if (offsetY > 0)
                    {
                        g.fillRect(0, 0, w, offsetY);
                    }

                    g.fillRect(0, h - fill, w, fill);
                }

                if ((fill = (w - viewWidth + 1) >>> 1) > 0)
                {
                    if (offsetX > 0)
                    {
                        g.fillRect(0, offsetY, offsetX, viewHeight);
                    }

                    g.fillRect(w - fill, offsetY, fill, viewHeight);
                }
            }

            g.translate(offsetX, offsetY);
        }

        // The clip is set after the translation, so its rectangle is in view coordinates.
        applyClip(g);
        drawScene(g);
    }

    /**
     * Non-positive sizes mean the full screen. The offset is half the spare room; a negative spare
     * is first raised by one so the arithmetic shift rounds toward zero, so -5 gives -2 rather
     * than -3.
     */
    public void setViewSize(int width, int height)
    {
        needsRepaint = true;

        int w = getScreenWidth();
        int h = getScreenHeight();

        if (width <= 0)
        {
            width = w;
        }

        if (height <= 0)
        {
            height = h;
        }

        viewWidth = width;
        viewHeight = height;
        offsetX = w - width;
        offsetY = h - height;

        if (offsetX < 0)
            offsetX++;

        if (offsetY < 0)
            offsetY++;

        offsetX >>= 1;
        offsetY >>= 1;
        onViewChanged();
    }

    public void applyClip(Graphics g)
    {
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    /**
     * A fixed logical size used for layout, not read from the canvas.
     */
    public int getScreenWidth()
    {
        return 240;
    }

    public int getScreenHeight()
    {
        return 320;
    }

    public void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
        onViewChanged();
    }

    public void requestRepaint()
    {
        needsRepaint = true;
    }

    /**
     * run clears sizeDirty before its loop starts.
     */
    protected void sizeChanged(int width, int height)
    {
        requestRepaint();
        sizeDirty = true;
    }

    private void prepareFlags()
    {
    }

    private boolean isReady()
    {
        return false;
    }

    /**
     * 3 shuts down and destroys the MIDlet unless it is already shut down. 0, 1 and 2 each force a
     * full repaint, restart frame timing and release all keys, so a key held across a pause is not
     * left down. Other values, such as 5, do nothing here.
     */
    public void onStateChange(int stateId)
    {
        if (stateId == 3)
        {
            if (state == 4)
            {
                return;
            }

            shutdown();
            midlet.notifyDestroyed();
        }

        if (stateId == 0 || stateId == 1 || stateId == 2)
        {
            needsRepaint = true;
            resetTiming = true;
            resetKeys();
            onPause();
        }
    }

    /**
     * Setting state to 4 makes run leave its loop at its next check.
     */
    private void shutdown()
    {
        state = 4;
        gameThread = null;
        ResourceLoader.releaseCache();

        if (soundPlayer != null)
            soundPlayer.shutdown();
    }

    public final void hideNotify()
    {
        requestState(1);
    }

    /**
     * The first show also releases run from its startup wait.
     */
    public final void showNotify()
    {
        requestState(2);
        started = true;
    }

    /**
     * Ignored once shut down. Pause (1) and resume (2) are only recorded, with the request time,
     * while the loop is running (state 3); earlier requests are dropped. The record is made under
     * the thread object's lock, which handlePause also takes. Any other value goes straight to
     * onStateChange.
     */
    public void requestState(int newState)
    {
        if (state == 4)
        {
            return;
        }

        if (newState == 3)
        {
            onStateChange(newState);
        }
        else if (newState == 1 || newState == 2)
        {
            if (state == 3)
            {
                if (gameThread == null)
                {
                    pendingState = newState;
                    pendingSince = System.currentTimeMillis();
                }
                else
                {
                    //noinspection SynchronizationOnLocalVariableOrMethodParameter
                    synchronized (gameThread)
                    {
                        pendingState = newState;
                        pendingSince = System.currentTimeMillis();
                    }
                }
            }
        }
        else
        {
            onStateChange(newState);
        }
    }

    /**
     * Runs on the game thread until no request is pending. Any request, a resume included, first
     * reports a pause unless one was already reported. A resume then waits until the canvas is
     * shown and 750 ms have passed since the request, checking every 250 ms, and reports state 2
     * and then 5. If another request replaces it meanwhile, the inner loops exit and the outer
     * loop handles the new one.
     */
    private void handlePause()
    {
        while (pendingState != -1)
        {
            if (lastState != 1)
            {
                if (soundPlayer != null)
                    soundPlayer.stopCurrent(-1);

                onStateChange(1);
                lastState = 1;
            }

            Thread thread = gameThread;

            if (thread == null)
            {
                return;
            }

            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized (thread)
            {
                if (pendingState == 1)
                {
                    pendingState = -1;
                }
            }

            while (pendingState == 2 && !isShown())
            {
                sleepFor(50);
            }

            while (pendingState == 2 && isShown())
            {
                int elapsed = (int) (System.currentTimeMillis() - pendingSince);

                if (elapsed < 750)
                {
                    sleepFor(250);
                    continue;
                }

                //noinspection SynchronizationOnLocalVariableOrMethodParameter
                synchronized (thread)
                {
                    // Rechecked under the lock because requestState may have replaced the request
                    // since the loop test.
                    if (pendingState == 2)
                    {
                        pendingState = -1;
                    }
                    else
                    {
                        continue;
                    }
                }

                if (soundPlayer != null)
                    soundPlayer.stopCurrent(-1);

                onStateChange(2);
                lastState = 2;
                onStateChange(5);
            }
        }
    }

    private final void beforeWait()
    {
    }

    private final void afterWait()
    {
    }

    public void onEvent(int type, byte[] data)
    {
    }

    /**
     * Started by the constructor, but idles until the first showNotify; then state 3 and
     * onStateChange(0) begin the loop. state is rechecked after tick and after the sound step, so
     * a shutdown made during either ends the loop before drawing.
     */
    public final void run()
    {
        while (!started)
            sleepFor(50);

        prepareA();
        onRunStart();
        initGraphics();
        onTickStart();
        sizeDirty = false;
        isReady();
        state = 3;
        onStateChange(0);

        while (state != 4)
        {
            prepareFlags();
            prepareB();
            beforeWait();
            handlePause();

            if (isShown())
            {
                updateTiming();
                afterWait();
                beforeTasks();
                runTasks();
                tick();

                if (state == 4)
                {
                    instance = null;
                    return;
                }

                if (soundPlayer != null && isShown())
                {
                    prepareFrame();
                    soundPlayer.run();
                }

                if (state == 4)
                {
                    instance = null;
                    return;
                }

                if (isShown())
                {
                    // needsRepaint is read and cleared together, so a request made while drawing
                    // carries over to the next frame.
                    repaintNow = needsRepaint;
                    needsRepaint = false;
                    renderFrame(getGraphics());
                    flushGraphics();
                }
            }
            else
            {
                sleepFor(100);
                // Restarting the timing keeps the hidden period from being measured as one long
                // frame.
                resetTiming = true;
            }

            Thread.yield();
        }

        if (state == 4)
        {
            instance = null;
        }
    }

    /**
     * GameCanvas(false) keeps key events flowing to keyPressed and keyReleased. The game thread
     * starts here but does nothing until showNotify sets started. setViewSize(-1, -1) makes the
     * view the full screen with zero offsets.
     */
    public GameEngine2(MIDlet midlet)
    {
        super(false);
        setFullScreenMode(true);
        startTime = System.currentTimeMillis();
        instance = this;
        this.midlet = midlet;
        state = 0;
        started = false;
        gameThread = new Thread(this);
        gameThread.start();
        updateDelays();
        initSystems();
        setViewSize(-1, -1);
    }
}
