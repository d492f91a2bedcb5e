/*
 * Provides the byte-level steps of a challenge-response authentication: generating randoms,
 * deriving a key from two randoms, turning a decimal passkey into key bytes, answering a challenge
 * bound to a colon-separated address, and deriving and using a session key. The cryptographic
 * steps all go through XxteaCipher on 16-byte blocks. The helpers keep no state between calls, so
 * callers carry keys and randoms from one step to the next. Several steps report bad input by
 * returning null rather than throwing.
 */
package com.garmin.health;

import android.text.TextUtils;
import android.util.SparseArray;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Key, challenge and session key computations for GFDI authentication.
 */
class GfdiAuth {

  private static final Logger LOG = LoggerFactory.getLogger("GFDI#Auth");

  private static final int PROTOCOL_VERSION = 2;
  /**
   * Only XXTEA is listed, so algorithmMask reports just that one algorithm.
   */
  private static final CipherAlgorithm[] ALGORITHMS = new CipherAlgorithm[]{CipherAlgorithm.XXTEA};

  public static byte[] generateRandom() {
    SecureRandom sr1 = new SecureRandom();
    byte[] r = new byte[16];
    sr1.nextBytes(r);
    LOG.trace("r=" + toHexString(r));
    return r;
  }

  public static int algorithmMask() {
    // With the one listed algorithm, XXTEA's byte value is 0, so mask becomes 1 | (1 << 0) = 1.
    // isAlgorithmSet(1, 0) is then true, while isAlgorithmSet(1, 1) is false.
    int mask = 0x1;
    for (int i = 0; i < ALGORITHMS.length; i++) {
      mask |= (mask << ALGORITHMS[i].getByteValue());
    }
    return mask;
  }

  public static byte[] computeKeyFromRandoms(byte[] k, byte[] random1, byte[] random2) {
    byte[] d = new byte[16];
    // Takes the first 8 bytes of each random, random1 first, so both arrays need at least 8 bytes
    // or arraycopy throws.
    System.arraycopy(random1, 0, d, 0, 8);
    System.arraycopy(random2, 0, d, 8, 8);
    return XxteaCipher.encrypt(d, k, false);
  }

  /**
   * Converts passkey string to key byte array
   * @param passkey passkey string
   * @return key array
   */
  public static byte[] passkeyToKey(String passkey) {
    byte[] rc;
    // TextUtils.isEmpty treats null and an empty string alike, and both give null. So does any
    // text that Integer.parseInt rejects, such as letters or a number beyond int range.
    if (!TextUtils.isEmpty(passkey)) {
      try {
        int iPasskey = Integer.parseInt(passkey);
        rc = XxteaCipher.wordToBytes(iPasskey);
      } catch (NumberFormatException nfex) {
        rc = null;
      }
    } else {
      rc = null;
    }
    return  rc;
  }

  private static byte[] xorBytes(byte[] byte1, byte[] byte2) {
    byte[] rc;
    // Returns null for a null argument or a length mismatch, and that null then flows into the
    // next cipher or xor call.
    if ((byte1 == null) || (byte2 == null) || (byte1.length != byte2.length)) rc = null;
    else {
      rc = new byte[byte1.length];
      for (int i = 0; i < byte1.length; ++i) {
        rc[i] = (byte)(byte1[i] ^ byte2[i]);
      }
    }
    return rc;
  }

  public static byte[] computeChallengeResponse(byte[] ltk, byte[] challenge, String address) {
    byte[] zeroes = new byte[16];
    // XOR with zeroes copies the challenge unchanged into a new array, but only when it is exactly
    // 16 bytes long; any other length yields null here.
    byte[] byte_array1 = xorBytes(challenge, zeroes);
    byte[] byte_array2 = XxteaCipher.encrypt(byte_array1, ltk, false);
    byte[] P = parseMacAddress(address);
    // The address bytes fill only the first six positions, so the last ten bytes of the encrypted
    // block pass through unchanged.
    byte[] byte_array3 = xorBytes(byte_array2, P);
    byte[] byte_array4 = xorBytes(byte_array3, challenge);
    return XxteaCipher.encrypt(byte_array4, ltk, false);
  }

  private static byte[] parseMacAddress(String address) {
    // Octets are read from index 5 down to 0 into positions 0 to 5, which reverses their order.
    // For "01:02:03:04:05:06" the array starts 06 05 04 03 02 01, followed by ten zeros. Fewer
    // than six parts throw ArrayIndexOutOfBoundsException, and non-hex parts throw
    // NumberFormatException.
    String[] addressOctets = address.split("[:]");
    byte[] rc = new byte[16];
    for (int i=5, ii=0; i>=0; --i, ++ii) {
      rc[ii] = (byte)(Integer.parseInt(addressOctets[i], 16) & 0xFF);
    }
    return rc;
  }

  public static byte[] computeSessionKey(byte[] K, byte[] masterSkd, byte[] slaveSkd) {
    byte[] rc;
    if (K == null) {
      LOG.error(".computeSessionKey(): ltk is null");
      rc = null;
    }
    else if (masterSkd == null) {
      LOG.error(".computeSessionKey(): masterSkd is null");
      rc = null;
    }
    else if (slaveSkd == null) {
      LOG.error(".computeSessionKey(): slaveSkd is null");
      rc = null;
    }
    else {
      byte[] d = new byte[16];
      // Unlike computeKeyFromRandoms, the second argument's value goes second in the block:
      // slaveSkd fills bytes 0 to 7 and masterSkd fills bytes 8 to 15. Swapping the two arguments
      // therefore yields a different key.
      System.arraycopy(slaveSkd, 0, d, 0, 8);
      System.arraycopy(masterSkd, 0, d, 8, 8);
      rc = XxteaCipher.encrypt(d, K, false);
    }
    return rc;
  }

  public static byte[] decryptBlock(byte[] encryptedBlock, byte[] sessionKey) {
    byte[] decryptedBlock = XxteaCipher.decrypt(encryptedBlock, sessionKey, false);
    byte[] buffer = new byte[16];
    // Keeps only the first 16 bytes of the decrypted output; a shorter result makes arraycopy
    // throw.
    System.arraycopy(decryptedBlock, 0, buffer, 0, 16);
    return buffer;
  }

  public enum CipherAlgorithm {
    XXTEA(0x00),
    AES_128(0x01),
    ;

    /**
     * Maps each numeric value to its constant and is filled once by the static block. fromValue
     * returns null for a value that is not listed.
     */
    private static final SparseArray<CipherAlgorithm> algorithmDictionary =
        new SparseArray<>(CipherAlgorithm.values().length);

    static {
      for (CipherAlgorithm algorith : CipherAlgorithm.values()) {
        algorithmDictionary.put(algorith.value, algorith);
      }
    }

    private final int value;

    CipherAlgorithm(final int newValue) {
      value = newValue;
    }

    public byte getByteValue() {
      return (byte) value;
    }

    public static CipherAlgorithm fromValue(final int value) {
      return algorithmDictionary.get(value);
    }
  }

  private static String toHexString(byte[] buf) {
    String result;
    // Null or empty input prints as [None]. Otherwise each byte prints as two-digit uppercase hex
    // inside brackets, for example [ 0A FF ].
    if(buf == null || buf.length <= 0) {
      result = "[None]";
    }
    else {
      StringBuffer outputBuffer = new StringBuffer("[ ");
      for(int i = 0; i < buf.length; ++i) {
        outputBuffer.append(String.format("%02X", buf[i])).append(" ");
      }
      outputBuffer.append("]");
      result = outputBuffer.toString();
    }
    return result;
  }

  public static boolean isAlgorithmSet(int algMask, int alg) {
    // Tests the single bit at position alg. With alg = 1 the bit is 2, so a mask of 3 returns true
    // and a mask of 1 returns false.
    int anAlgMask = 0x1 << alg;
    boolean rc = (algMask & anAlgMask) == anAlgMask;
    return rc;
  }
}
