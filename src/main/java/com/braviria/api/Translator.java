/*
 * Contract for byte codecs: encode and decode take an input range and an output array with offset.
 */
package com.braviria.api;

public interface Translator
{
  int getEncodedBlockSize();

  int encode(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);

  int getDecodedBlockSize();

  int decode(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);
}
