package com.cylara.utils;

import java.nio.ByteOrder;

/**
 * byte utils
 * byte 工具
 */
public final class ByteUtils {

  /**
   * write long
   * 写 long 整数
   *
   * @param n        long
   * @param data     data
   * @param index    index
   * @param endianno endianno
   * @return index
   */
  public static int writeLong(long n, byte[] data, int index, ByteOrder endianno) {
    // Writes 8 bytes starting at index and returns index + 8. Any order other than BIG_ENDIAN
    // writes little endian. For example, 0x0102 in big endian gives 00 00 00 00 00 00 01 02.
    if (endianno == ByteOrder.BIG_ENDIAN) {
      data[index++] = (byte) ((n >> 56) & 0xFF);
      data[index++] = (byte) ((n >> 48) & 0xFF);
      data[index++] = (byte) ((n >> 40) & 0xFF);
      data[index++] = (byte) ((n >> 32) & 0xFF);
      data[index++] = (byte) ((n >> 24) & 0xFF);
      data[index++] = (byte) ((n >> 16) & 0xFF);
      data[index++] = (byte) ((n >> 8) & 0xFF);
      data[index++] = (byte) (n & 0xFF);
    } else {
      data[index++] = (byte) (n & 0xFF);
      data[index++] = (byte) ((n >> 8) & 0xFF);
      data[index++] = (byte) ((n >> 16) & 0xFF);
      data[index++] = (byte) ((n >> 24) & 0xFF);
      data[index++] = (byte) ((n >> 32) & 0xFF);
      data[index++] = (byte) ((n >> 40) & 0xFF);
      data[index++] = (byte) ((n >> 48) & 0xFF);
      data[index++] = (byte) ((n >> 56) & 0xFF);
    }
    return index;
  }

}
