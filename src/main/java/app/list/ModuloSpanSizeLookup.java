package app.list;

import android.util.SparseIntArray;

import androidx.fragment.app.g_2;

public final class ModuloSpanSizeLookup extends g_2 {
   public final int mode;

   public ModuloSpanSizeLookup(int mode) {
      super();
      this.mode = mode;
      this.a = new SparseIntArray();
      this.b = new SparseIntArray();
   }

   @Override
   public int k(int index, int count) {
      switch (this.mode) {
      // Mode 3 gives item index % count, e.g. 7 with 3 spans gives 1.
      case 3:
         return index % count;
      default:
         return super.k(index, count);
      }
   }
}
