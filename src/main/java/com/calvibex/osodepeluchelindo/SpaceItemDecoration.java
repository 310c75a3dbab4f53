package com.calvibex.osodepeluchelindo;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a space, given in dp, between the cells of a RecyclerView: half of it on each side of
 * every cell.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpaceItemDecoration(Context context, float spaceDp) {
        this.halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpace, this.halfSpace, this.halfSpace, this.halfSpace);
    }
}
