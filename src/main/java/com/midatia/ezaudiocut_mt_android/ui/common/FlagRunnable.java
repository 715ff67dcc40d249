/*
 * Defers a call to the handler's showSavingDialog with the two flags captured at construction, so
 * the call can be posted and run later.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import app.ui.MultiActionHandler;

public final class FlagRunnable implements Runnable {
  public final boolean flagA;

  public final boolean flagB;

  public final MultiActionHandler handler;

  public FlagRunnable(MultiActionHandler handler,boolean flagA,boolean flagB) {
    super();
    this.flagA = flagA;
    this.flagB = flagB;
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.showSavingDialog(this.flagA, this.flagB);
  }
}
