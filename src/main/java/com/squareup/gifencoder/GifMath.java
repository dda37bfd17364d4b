package com.squareup.gifencoder;

/** Static methods related to math needed for the GIF encoder. */
final class GifMath {

  /** Private constructor. */
  private GifMath() {}


  /** Rounds i up to the next power of two. */
  static int roundUpToPowerOfTwo(int i) {
    // Decrementing first makes exact powers map to themselves: 8 stays 8, while 5 becomes 8. 0
    // returns 0.
    i--;
    i |= i >> 1;
    i |= i >> 2;
    i |= i >> 4;
    i |= i >> 8;
    i |= i >> 16;
    i++;
    return i;
  }
}
