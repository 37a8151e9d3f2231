/*
 * Adds spacing around each cell of a fixed-column grid so that every gap between columns has the
 * same width. It takes the column as the adapter position modulo the span count and splits each
 * gap between the two cells on either side of it.
 */
package cn.com.vellavia.nightvision.features.browser.basegridview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int spacing;
  private boolean includeEdge;

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int column = position % spanCount;

    if (includeEdge) {
      // With spacing 6 and 3 columns, the columns get left/right 6/2, 4/4 and 2/6, so each inner
      // gap is 2+4=6 and both outer edges are 6.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) { // top edge
        outRect.top = spacing;
      }
      outRect.bottom = spacing; // item bottom
    } else {
      // left + right = (spanCount - 1) * spacing / spanCount
      outRect.left = column * spacing / spanCount;
      // With spacing 6 and 3 columns this gives 0/4, 2/2 and 4/0: inner gaps of 6 and no outer
      // margin.
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (position >= spanCount) {
        outRect.top = spacing; // item top
      }
    }
  }
}
