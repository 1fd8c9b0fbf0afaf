/*
 * Replaces Random's generator with a 64-bit xorshift whose whole state is one long. Every other
 * method draws from nextLong, taking the low bits it needs.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random
{
    private long state;

    public FastRandom()
    {
        setSeed(System.currentTimeMillis());
    }

    public FastRandom(long seed)
    {
        setSeed(seed);
    }

    protected int next(int bits)
    {
        if (bits <= 0)
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");

        return (int) (nextLong() & ((1L << bits) - 1));
    }

    public int nextInt()
    {
        return (int) nextLong();
    }

    public long nextLong()
    {
        long s = state;

        s ^= s << 21;
        s ^= s >>> 35;
        s ^= s << 4;

        return state = s;
    }

    public void setSeed(long seed)
    {
        state = seed;
        // Zero is the one state xorshift never leaves, so it is mapped to 1.
        if (state == 0)
            state = 1;
    }

    public int nextInt(int range)
    {
        return Math.abs(nextInt() % range);
    }

    public double nextDouble()
    {
        // 26 plus 27 bits make a 53-bit integer, which is divided by 2^53 to give a value in [0,
        // 1).
        long r = (((long) next(26)) << 27) + next(27);
        return r / (double) (1L << 53);
    }

    public float nextFloat()
    {
        return (next(24) / ((float) (1 << 24)));
    }
}
