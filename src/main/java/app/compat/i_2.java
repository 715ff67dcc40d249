package app.compat;

import app.audio.processing.v_2;

/** The typeface provider for API 26 and later: the common font-family loading. */
public class i_2 extends v_2 {
}
