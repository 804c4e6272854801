// Stand-in for the DiscreteScrollView library (not served by the registry): repeats the wrapped adapter's
// items without end, starting in the middle of its range.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final int CENTER = Integer.MAX_VALUE / 2;
    /**
     * Change notifications on the wrapped adapter are not forwarded in this stub, unlike the
     * library, which observes the wrapped adapter and refreshes the infinite one.
     */
    private final RecyclerView.Adapter<T> wrapped;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (wrapped.getItemCount() > 0) recyclerView.scrollToPosition(CENTER);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        int n = wrapped.getItemCount();
        wrapped.onBindViewHolder(holder, Math.floorMod(position - CENTER, n));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(Math.floorMod(position - CENTER, wrapped.getItemCount()));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
