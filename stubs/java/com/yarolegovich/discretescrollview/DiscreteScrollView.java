// Stand-in for the DiscreteScrollView library (not served by the registry): a horizontal RecyclerView that
// snaps one item at a time and tells its listeners which item is current.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final List<ScrollListener<ViewHolder>> listeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int current = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    @SuppressWarnings("unchecked")
    public void addScrollListener(ScrollListener<?> listener) {
        listeners.add((ScrollListener<ViewHolder>) listener);
    }

    public void removeScrollListener(ScrollListener<?> listener) {
        listeners.remove(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View snapped = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
        if (snapped == null) return;
        ViewHolder oldHolder = current == NO_POSITION ? null : findViewHolderForAdapterPosition(current);
        ViewHolder newHolder = getChildViewHolder(snapped);
        int old = current;
        current = newHolder.getAdapterPosition();
        // Listeners are called once the scroll settles, always with 0 as scrollPosition; the
        // library calls them repeatedly during the scroll with the fraction moved.
        for (ScrollListener<ViewHolder> l : listeners) l.onScroll(0f, old, current, oldHolder, newHolder);
    }
}
