/*
 * Grid span lookup in which each item takes one span; in mode 3 an item's column is computed
 * directly from its position, and other modes defer to the base class, with both index caches on.
 */
package app.list;

import androidx.recyclerview.widget.GridLayoutManager;

public final class ModuloSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final int mode;

   public ModuloSpanSizeLookup(int mode) {
      super();
      this.mode = mode;
      setSpanIndexCacheEnabled(true);
      setSpanGroupIndexCacheEnabled(true);
   }

   @Override
   public int getSpanSize(int position) {
      // Every row takes one span.
      return 1;
   }

   @Override
   public int getSpanIndex(int index, int count) {
      switch (this.mode) {
      case 3:
         // For example, position 7 in a 3-span grid gets index 1.
         return index % count;
      default:
         return super.getSpanIndex(index, count);
      }
   }
}
