/*
 * Fills a RecyclerView from a list of image URLs, loading each one into a pcimage row with
 * Picasso. The zoom view and close icon are shared by every row. The constructor wires the close
 * icon once, and each bind wires its row's image to push its current drawable into that shared
 * zoom view.
 */
package taldenex.com.br.taldenex.aconteceescola;

import taldenex.com.br.taldenex.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import java.util.List;

// One post's images; a tap shows the image in the fragment's zoom view until its close button is tapped
public class BannerHomeAdapter extends RecyclerView.Adapter<BannerHomeAdapter.ViewHolder> {

    private List<String> bannerList;
    private Activity activity;
    private ZoomageView myZoomageView;
    private ImageView closeImg;

    public BannerHomeAdapter(Activity context, List<String> data, ZoomageView zoomageView, ImageView closeIcon) {
        activity = context;
        bannerList = data;
        myZoomageView = zoomageView;
        closeImg = closeIcon;
        // There is one close icon for the whole adapter, so its listener is set once here rather
        // than per row. Hiding both views uncovers the list again.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myZoomageView.setVisibility(View.GONE);
                closeImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.pcimage, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind starts a fresh Picasso load for the URL at this position, so a recycled holder
        // gets its image replaced.
        Picasso.with(activity).load(bannerList.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is taken from the row as it is at tap time, with no second load of
                // the URL, so the zoom shows exactly what the row shows.
                myZoomageView.setImageDrawable(holder.imageView.getDrawable());
                myZoomageView.setVisibility(View.VISIBLE);
                closeImg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imagempost);
        }
    }
}
