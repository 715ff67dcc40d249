/*
 * Holds a fixed table of colours for the editor's tracks, as eight groups of six fully opaque ARGB
 * values each, built once through Color.argb. Callers index a group first and then a colour inside
 * it. The class is abstract and has only this static field, so it is used without an instance.
 */
package app.belvatec;

import android.graphics.Color;

/** 轨道配色组，每组 6 色。 */
public abstract class ColorPalette {
  /**
   * Both dimensions are fixed: group index 0 to 7 and colour index 0 to 5. Any index outside those
   * ranges throws ArrayIndexOutOfBoundsException, so a caller that maps an open-ended track number
   * onto a group must reduce it modulo eight first. The array is public and mutable, so a write
   * through it changes the colours for every reader.
   */
  public static final int[][] colorPalettes = {
    /* 0 */ new int[] {
      Color.argb(255, 0, 183, 141), Color.argb(255, 0, 222, 173),
      Color.argb(255, 19, 55, 47), Color.argb(255, 0, 99, 71),
      Color.argb(255, 26, 49, 41), Color.argb(255, 50, 170, 132),
    },
    /* 1 */ new int[] {
      Color.argb(255, 186, 123, 242), Color.argb(255, 207, 151, 254),
      Color.argb(255, 62, 37, 81), Color.argb(255, 104, 38, 157),
      Color.argb(255, 51, 33, 69), Color.argb(255, 168, 116, 232),
    },
    /* 2 */ new int[] {
      Color.argb(255, 232, 197, 0), Color.argb(255, 255, 232, 34),
      Color.argb(255, 83, 73, 0), Color.argb(255, 167, 137, 0),
      Color.argb(255, 71, 64, 20), Color.argb(255, 221, 189, 2),
    },
    /* 3 */ new int[] {
      Color.argb(255, 0, 189, 194), Color.argb(255, 0, 217, 221),
      Color.argb(255, 11, 56, 55), Color.argb(255, 0, 91, 93),
      Color.argb(255, 23, 48, 48), Color.argb(255, 38, 179, 184),
    },
    /* 4 */ new int[] {
      Color.argb(255, 242, 86, 245), Color.argb(255, 252, 123, 255),
      Color.argb(255, 71, 27, 72), Color.argb(255, 132, 1, 136),
      Color.argb(255, 58, 27, 61), Color.argb(255, 220, 86, 235),
    },
    /* 5 */ new int[] {
      Color.argb(255, 123, 215, 45), Color.argb(255, 153, 255, 70),
      Color.argb(255, 44, 65, 29), Color.argb(255, 79, 148, 16),
      Color.argb(255, 42, 56, 30), Color.argb(255, 132, 207, 68),
    },
    /* 6 */ new int[] {
      Color.argb(255, 54, 168, 253), Color.argb(255, 97, 188, 255),
      Color.argb(255, 13, 45, 72), Color.argb(255, 0, 82, 159),
      Color.argb(255, 20, 41, 61), Color.argb(255, 76, 158, 245),
    },
    /* 7 */ new int[] {
      Color.argb(255, 255, 93, 255), Color.argb(255, 255, 129, 209),
      Color.argb(255, 85, 16, 56), Color.argb(255, 159, 0, 89),
      Color.argb(255, 69, 21, 48), Color.argb(255, 235, 92, 173),
    },
  };

}
