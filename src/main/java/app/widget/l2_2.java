package app.widget;

import y0.a_2;

/**
 * A cursor adapter whose cursor is requeried by widgets.ObserverCallback (mode 1).
 */
public class l2_2 extends a_2 {
}
