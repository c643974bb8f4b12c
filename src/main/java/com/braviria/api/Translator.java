package com.braviria.api;

/**
 * Encode and decode mirror each other; each takes a source range and a destination offset.
 */
public abstract interface Translator
{
  public abstract int getEncodedBlockSize();

  public abstract int encode(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);

  public abstract int getDecodedBlockSize();

  public abstract int decode(byte[] input, int inputOffset, int length, byte[] output, int outputOffset);
}
