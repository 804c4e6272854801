/*
 * Shows a single RecyclerView row that plays a YouTube video, given by its id, in a WebView
 * through the embed path. The row's image view serves only to measure the space. Once it is laid
 * out, its width and height are copied to the WebView and the image is hidden. The size is kept in
 * fields, so later binds size the WebView straight away.
 */
package taldenex.com.br.taldenex.aconteceescola;

import taldenex.com.br.taldenex.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;

import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter<VideoHomeAdapter.ViewHolder> {

    private List<String> bannerList;
    private LayoutInflater mInflater;
    private Activity activity;
    private ZoomageView myZoomageView;
    private ImageView closeImg;
    private String youtube_id;
    /**
     * Both are 0 until the first layout pass. They are shared by every bind of this adapter.
     */
    private int imageViewWidth = 0, imageViewHeight = 0;

    // data is passed into the constructor
    public VideoHomeAdapter(Activity context, List<String> data, ZoomageView zoomageView, ImageView closeIcon, String idVideo) {
        this.mInflater = LayoutInflater.from(context);
        bannerList = data;
        activity = context;
        myZoomageView = zoomageView;
        closeImg = closeIcon;
        youtube_id = idVideo;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pcimage, parent, false);
        return new ViewHolder(view);
    }

    // loads the video into the web view, sized to match the image view
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.webView.setVisibility(View.VISIBLE);

        holder.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per bind instead of on every
                // later layout pass.
                holder.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                imageViewWidth = holder.imageView.getWidth();
                imageViewHeight = holder.imageView.getHeight();

                holder.webView.getLayoutParams().width = imageViewWidth;
                holder.webView.getLayoutParams().height = imageViewHeight;

                // Changing the layout params alone does not resize the view; requestLayout applies
                // the new size.
                holder.webView.requestLayout();

                holder.imageView.setVisibility(View.GONE);
            }
        });

        // JavaScript is turned on for the embedded player page.
        holder.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing it to
        // another app.
        holder.webView.setWebViewClient(new WebViewClient());

        // The id is appended to the embed path, and the query parameters follow. A null id would
        // appear as the text null in the path.
        String urlVideo = "https://www.youtube.com/embed/" + youtube_id +"?rel=0&showinfo=1&loop=1";

        holder.webView.loadUrl(urlVideo);

        // On binds after the first measurement, the stored size is applied at once rather than
        // waiting for the layout listener.
        if (imageViewWidth > 0) {
            holder.webView.getLayoutParams().width = imageViewWidth;
            holder.webView.getLayoutParams().height = imageViewHeight;

            holder.webView.requestLayout();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count is fixed at one row, whatever bannerList holds.
        return 1;
    }

    //  stores and recycles views as they are scrolled off screen
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        WebView webView;

        ViewHolder(final View itemView) {
            super(itemView);


            imageView = itemView.findViewById(R.id.imagempost);
            webView = itemView.findViewById(R.id.webView);
        }
    }
}
