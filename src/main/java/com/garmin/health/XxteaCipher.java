/*
 * Encrypts and decrypts byte arrays with the XXTEA block cipher on 32-bit little-endian words. The
 * byte-array methods convert data and key with bytesToWords, run encodeWords or decodeWords, which
 * change the word array in place and return it, and convert back with wordsToBytes. Optional
 * padding puts a length byte before the plaintext and zero fill after it, so the total is a
 * multiple of four bytes. Decrypting with withPadding reads that byte back to strip both.
 */
package com.garmin.health;

import java.util.Arrays;

/**
 * <p>
 * XXTEA encryption algorithm.
 */
public class XxteaCipher
{
    public static final int WORD_SIZE = 4;// word size in bytes
    public static final int BLOCK_SIZE = 4;
    private static final int DELTA = 0x9e3779b9;

    public static byte[] decrypt(byte[] data, byte[] key, boolean withPadding)
    {
        return decrypt(data, 0, data.length, key, withPadding);
    }

    public static byte[] encrypt(byte[] data, byte[] key, boolean addPadding)
    {
        return encrypt(data, 0, data.length, key, addPadding);
    }


    /**
     * Input whose length is not a multiple of WORD_SIZE comes back as an undecrypted copy. A count
     * of 0 returns early because decodeWords needs at least one word.
     */
    public static byte[] decrypt(byte[] data, int offset, int count, byte[] key, boolean withPadding)
    {
        if(count == 0)
        {
            return new byte[0];
        }

        if(count % WORD_SIZE != 0)
        {
            //Not able to decrypt, it's not the right array size
            return Arrays.copyOfRange(data, offset, offset+count);
        }

        // convert to words first
        int[] intArray = bytesToWords(data, offset, count);
        int[] keyArray = bytesToWords(key, 0, key.length); // might truncate key
        // decode
        byte[] decryptedBytes = wordsToBytes(decodeWords(intArray, keyArray));
        // handle padding
        if (withPadding)
        {
            // Example: an 8-byte result that starts with 2 keeps 8 - 3 = 5 bytes, copied from
            // index 1. A negative or oversized value returns the decrypted bytes unchanged.
            int len = decryptedBytes[0];
            if (len < 0 || len + 1 > decryptedBytes.length)
            {
                //Padding length does not fit the decrypted data, return it as is
                return decryptedBytes;
            }
            byte[] dest = new byte[decryptedBytes.length - (len + 1)];
            System.arraycopy(decryptedBytes, 1, dest, 0, dest.length);
            decryptedBytes = dest;
        }
        return decryptedBytes;
    }

    public static byte[] encrypt(byte[] data, int offset, int count, byte[] key, boolean addPadding)
    {
        if(count == 0)
            return new byte[0];

        int[] intArray;
        if (addPadding)
        {
            // Example: count 5 gives remainder 1 and padding 3, so 8 bytes are encrypted: header
            // byte 2, five data bytes and two zeros. A padding of 1 is widened to 5, so count 3
            // also gives 8 bytes, with header 4.
            byte remaining = (byte)(count % BLOCK_SIZE);
            int paddingSize = BLOCK_SIZE - remaining;

            if (paddingSize == 1)
                paddingSize = BLOCK_SIZE + 1;
            else if (paddingSize == 0)
                paddingSize = BLOCK_SIZE;

            final int fullBytesLenght = count + paddingSize;
            byte[] fullBytes = new byte[fullBytesLenght];

            fullBytes[0] = (byte)(paddingSize - 1);
            System.arraycopy(data, offset, fullBytes, 1, count);
            intArray = bytesToWords(fullBytes, 0, fullBytes.length);
        }
        else
        {
            intArray = bytesToWords(data, offset, count);
        }
        int[] keyArray = bytesToWords(key, 0, key.length); // might truncate key
        // encode
        return wordsToBytes(encodeWords(intArray, keyArray));
    }

    /**
     * Undoes encodeWords for the same key and word count by running the rounds backwards. sum
     * starts at rounds times DELTA and drops by DELTA until it reaches zero, and words are updated
     * from last to first.
     */
    public static int[] decodeWords(int[] values, int[] key)
    {
        int n = values.length;
        int y = values[0], z = values[n - 1], sum;
        int p, rounds, e;

        rounds = (52 / n) + 6;
        sum = rounds * DELTA;
        do
        {
            e = (sum >>> 2) & 3;
            for (p = n - 1; p > 0; p--)
            {
                z = values[p - 1];
                y = values[p] -= mix(sum, y, z, p, e,key);
            }
            z = values[n - 1];
            y = values[0] -= mix(sum, y, z, p, e, key);
        }
        while ((sum -= DELTA) != 0);

        return values;
    }

    public static int[] encodeWords(int[] values, int[] key)
    {
        int n = values.length;
        int z = values[n - 1], y = values[0], sum, e;
        int p, rounds;

        // Example: two words get 52 / 2 + 6 = 32 rounds, and four words get 19.
        rounds = (52 / n) + 6;
        sum = 0;
        do
        {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n - 1; p++)
            {
                y = values[p + 1];
                z = values[p] += (mix(sum, y, z, p, e, key));
            }
            y = values[0];
            z = values[n - 1] += (mix(sum, y, z, p, e, key));
        }
        while (--rounds > 0);
        return values;
    }

    public static byte[] wordToBytes(int value)
    {
        int[] values = new int[1];
        values[0] = value;
        byte[] conv = wordsToBytes(values);
        // The four little-endian bytes of value go first, and the remaining twelve stay zero.
        byte[] result = new byte[BLOCK_SIZE * WORD_SIZE]; //Pad the result to 16 bytes
        System.arraycopy(conv, 0, result, 0, conv.length);
        return result;
    }

    private static int[] bytesToWords(byte[] bytes, int offset, int count)
    {
        // Byte i lands in word i/4 at bit 8*(i%4). A trailing partial word keeps zeros in its
        // unused high bytes.
        int[] words = new int[(count & 3) == 0 ? (count >>> 2) : ((count >>> 2) + 1)];
        for (int i = 0; i < count; i++)
        {
            words[i >>> 2] |= (bytes[i+offset] & 0xff) << ((i & 3) << 3);
        }
        return words;
    }

    private static byte[] wordsToBytes(int[] words)
    {
        byte[] bytes = new byte[words.length << 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte)((words[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return bytes;
    }

    private static int mix(int sum, int y, int z, int p, int e, int[] key)
    {
        // (p & 3) ^ e always falls in 0..3, so only the first four key words, the first 16 key
        // bytes, take part.
        return ((((z >>> 5) ^ (y << 2))) + (((y >>> 3) ^ (z << 4)))) ^ ((sum ^ y) + (key[(p & 3) ^ e] ^ z));
    }

}
