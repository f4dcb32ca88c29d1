/*
 * Produces time-based UUID strings from one shared generator. Each call to generate takes a
 * 100-nanosecond timestamp and the clock sequence under LOCK. It then packs them with a random
 * 48-bit node into the 8-4-4-4-12 hex layout, with the version and variant bits set. The node and
 * clock sequence are static and chosen randomly once, when INSTANCE is built. After that, the
 * clock sequence only changes when the system clock is seen to go backwards.
 */
package app.clinical;

import java.security.SecureRandom;

public final class UuidGenerator
{
    private static final int TICKS_PER_MILLI = 10000;
    /**
     * Milliseconds from the Gregorian epoch used by time-based UUIDs to the Unix epoch; adding it
     * makes timestamps count from the former.
     */
    public static long GREGORIAN_OFFSET_MS = 12219292800000L;
    private static final int TIME_VERSION_TAG = 0x1;
    public static final int VERSION = 1;
    private static int clockSeq = 0;
    private long lastTimestamp = 0;
    private int sameTickCount = 0;
    private static long node = -1;
    private static SecureRandom random = new SecureRandom();
    private static final Object LOCK = new Object();
    /**
     * Declared after random, LOCK, clockSeq and node. Static initializers run in textual order, so
     * initialize sees all of them set, and no later initializer resets the values it chooses.
     */
    private static final UuidGenerator INSTANCE = new UuidGenerator();

    public static final UuidGenerator getInstance()
    {
        return INSTANCE;
    }

    private UuidGenerator()
    {
        initialize();
    }

    private void initialize()
    {
        synchronized (LOCK)
        {
            randomizeNode();
            randomizeClockSeq();
        }
    }

    private void incrementClockSeq()
    {
        // 14-bit counter: 0x3FFF wraps to 0.
        int max = 0x3FFF;
        int val = clockSeq + 1;
        if (val > max)
        {
            val = 0;
        }
        clockSeq = val;
    }

    private void randomizeClockSeq()
    {
        clockSeq = random.nextInt(0x3FFF + 1);
    }

    private void randomizeNode()
    {
        // 48 random bits
        long val = random.nextLong();
        // Keeps 48 bits and sets bit 40, the low bit of the first node octet, which marks the node
        // as random rather than a hardware address.
        val &= 0xffffffffffffL;
        val |= 0x10000000000L;
        node = val;
    }

    public static long nowMillis()
    {
        return System.currentTimeMillis();
    }

    public static long getNode()
    {
        return node;
    }

    public int getClockSeq()
    {
        return clockSeq;
    }

    public String generateEncoded()
    {
        return StringUtils.encode(generate());
    }

    public String generate()
    {
        long timestamp;
        int seq;
        synchronized (LOCK)
        {
            timestamp = nextTimestamp();
            seq = clockSeq;
        }
        long timeLow = 0x0L;
        int timeMid = 0x0;
        int timeHi = 0x0;
        int clockSeqHi = 0x0;
        int clockSeqLow = 0x0;
        int nodeA = 0x0;
        int nodeB = 0x0;
        int nodeC = 0x0;
        int nodeD = 0x0;

        long timeLow0 = timestamp & 0x00000000FFFFFFFFL;
        timeLow = timeLow0;

        long timeMid0 = (timestamp & 0x0000FFFF00000000L) >> 32;
        timeMid = (int) timeMid0;

        long timeHi0 = (timestamp & 0x0FFF000000000000L) >> 48;
        // Keeps 12 timestamp bits and puts version 1 in the top nibble, so bits 0x0ABC become
        // 0x1ABC.
        timeHi = (int) timeHi0 | (TIME_VERSION_TAG << 12);

        clockSeqLow = (seq & 0x00FF);
        // The top 6 sequence bits go behind the variant bits 10. For example, clockSeq 0x1234
        // gives a high byte of 0x92 and a low byte of 0x34.
        clockSeqHi = (seq & 0x3F00) >> 8 | 0x80;

        String timeLowStr = Long.toHexString(timeLow);
        String timeMidStr = Integer.toHexString(timeMid);
        String timeHiStr = Integer.toHexString(timeHi);
        String clockSeqHiStr = Integer.toHexString(clockSeqHi);
        String clockSeqLowStr = Integer.toHexString(clockSeqLow);
        String nodeStr = Long.toHexString(node);

        timeLowStr = padLeft(timeLowStr, 8);
        timeMidStr = padLeft(timeMidStr, 4);
        timeHiStr = padLeft(timeHiStr, 4);
        clockSeqHiStr = padLeft(clockSeqHiStr, 2);
        clockSeqLowStr = padLeft(clockSeqLowStr, 2);
        nodeStr = padLeft(nodeStr, 12);

        StringBuilder buf = new StringBuilder(36);
        buf.append(timeLowStr);
        buf.append('-');
        buf.append(timeMidStr);
        buf.append('-');
        buf.append(timeHiStr);
        buf.append('-');
        buf.append(clockSeqHiStr);
        buf.append(clockSeqLowStr);
        buf.append('-');
        buf.append(nodeStr);
        // The zero-padded fields make 36 characters of uppercase hex.
        return buf.toString().toUpperCase();
    }

    private long nextTimestamp()
    {
        synchronized (LOCK)
        {
            long now = nowMillis() + GREGORIAN_OFFSET_MS;
            // Within one millisecond, up to 9999 extra ticks keep timestamps distinct. Beyond
            // that, the thread sleeps in 20 ms steps until the clock moves on.
            if (now == lastTimestamp)
            {
                if (sameTickCount < 9999)
                {
                    sameTickCount++;
                }
                else
                {
                    long next;
                    do
                    {
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch (InterruptedException e)
                        {
                            Thread.currentThread().interrupt();
                        }
                        next = nowMillis() + GREGORIAN_OFFSET_MS;
                    }
                    while (now == next);
                    now = next;
                    sameTickCount = 0;
                }
            }
            else if (now < lastTimestamp)
            {
                // A clock going backwards bumps the clock sequence, so repeated timestamps still
                // yield different UUIDs.
                incrementClockSeq();
            }
            else
            {
                sameTickCount = 0;
            }

            // Example: sameTickCount 3 at millisecond t gives t * 10000 + 3 ticks.
            long timestamp = now * TICKS_PER_MILLI + sameTickCount;
            lastTimestamp = now;
            return timestamp;
        }
    }

    // left-pads the string with zeros up to the given size
    private static String padLeft(String str, int size)
    {
        // Strings already at or over size come back unchanged.
        int cur = str.length();
        if (cur >= size)
        {
            return str;
        }
        StringBuilder buf = new StringBuilder(size - cur);
        for (int i = 0, n = size - cur; i < n; i++)
        {
            buf.append('0');
        }
        buf.append(str);
        return buf.toString();
    }
}
