/*
 * Shows a school's list of posts, each with an image carousel or a video, a relative posting time,
 * like and comment actions and a report option. onCreateView first asks the view model for report
 * reasons, and only when that answer arrives, even a failed one, does carregarDados ask for the
 * posts and build an AconteceAdapter over them. The adapter reads the fragment's
 * listaArrayReportar while binding, so reasons loaded first decide whether each row's options icon
 * shows. The zoom image and close icon found in the fragment layout are handed to the carousel and
 * video adapters for full-size viewing. School, enrollment and school year from Preferences go
 * with every request.
 */
package taldenex.com.br.taldenex.aconteceescola;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Acontece;
import taldenex.com.br.taldenex.object.AconteceReportar;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AconteceFragment extends BaseFragment {

    /**
     * Scoped to this fragment; the load, like and report calls and their LiveData all go through
     * it.
     */
    private PrincipalViewModel viewModel;
    private ListView listaView = null;
    private TextView semInfoTxt;
    /**
     * Set only from a successful, non-null posts answer; the adapter is given this same list.
     */
    public List<Acontece> listaArray;
    /**
     * Stays null until a report-reasons answer without error arrives; null or empty hides every
     * row's options icon.
     */
    public List<AconteceReportar> listaArrayReportar;
    /**
     * Starts hidden; passed to the carousel and video adapters along with myZoomageView.
     */
    public ImageView closeImg ;
    public ZoomageView myZoomageView;
    public int imageViewWidth = 0;
    public int imageViewHeight = 0;

    /**
     * Requests the report reasons and, once the answer comes, starts the posts load, so the posts
     * are fetched after the reasons whether or not the reasons request failed.
     */
    public void carregarReportar() {

        viewModel.retAconteceReportar(
                Preferences.getEscola(getActivity()),
                Preferences.getMatricula(getActivity()),
                Preferences.getAnoLetivo(getActivity()));

        viewModel.getAconteceReportar().observe(this, dataWrapper -> {
            // On error the reasons list keeps its previous value, which is null on the first load.
            if (dataWrapper.getError() == null) {
                this.listaArrayReportar = dataWrapper.getData();
            }
            carregarDados();
            hideProgress();
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in viewScreen, which BaseFragment declares.
        viewScreen = inflater.inflate(R.layout.fragment_acontece, container, false);

        configureMenu();

        viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        closeImg = (ImageView) viewScreen.findViewById(R.id.closeImg);
        // The zoom view and its close icon stay hidden until an image is opened from a carousel.
        closeImg.setVisibility(View.GONE);

        myZoomageView = (ZoomageView) viewScreen.findViewById(R.id.myZoomageView);
        myZoomageView.setVisibility(View.GONE);

        semInfoTxt = (TextView) viewScreen.findViewById(R.id.semInfoTxt);


        // Starts the chain: reasons first, then posts.
        carregarReportar();

        return viewScreen;
    }

    /**
     * Requests the posts and, on a usable answer, replaces the list's adapter with a new one built
     * over it.
     */
    public void carregarDados() {

        viewModel.retAcontece(
                Preferences.getEscola(getActivity()),
                Preferences.getMatricula(getActivity()),
                Preferences.getAnoLetivo(getActivity()));

        viewModel.getAcontece().observe(this, dataWrapper -> {
            // An error or null data leaves the current adapter and empty-state text unchanged; the
            // progress is hidden in every case.
            if (dataWrapper.getError() == null && dataWrapper.getData() != null) {
                this.listaArray = dataWrapper.getData();

                // An empty list shows the no-information text in place of rows.
                if (listaArray.size() == 0) {
                    semInfoTxt.setVisibility(View.VISIBLE);
                } else {
                    semInfoTxt.setVisibility(View.GONE);
                }

                AconteceAdapter adapter = new AconteceAdapter(getActivity(), listaArray , this);

                listaView.setAdapter(adapter);
            }
            hideProgress();
        });
    }


    /**
     * Binds each post to a recycled item_post row and wires its carousel, like, comment and report
     * actions to the owning fragment's view model.
     */
    public class AconteceAdapter extends BaseAdapter {
        /**
         * The owning fragment, used for its close icon, its activity and as lifecycle owner of the
         * like and report observers.
         */
        private AconteceFragment ownner;

        private final List<Acontece> lista;

        private final Activity context;


        public AconteceAdapter(Activity context, List<Acontece> lista ,   AconteceFragment _ownner) {
            this.lista = lista;
            this.context = context;
            this.ownner = _ownner;
        }

        /**
         * A null list counts as zero rows.
         */
        public int getCount() {
            if (lista != null) {
                return lista.size();
            }

            return 0;
        }

        /**
         * Returns null for an empty list; otherwise the post at that position.
         */
        public Acontece getItem(int position) {
            if (lista != null && lista.size() != 0) {
                return lista.get(position);
            }
            return null;
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, final View view, final ViewGroup parent) {
            View newView;
            ViewHolder mViewHolder;
            // A new row is inflated with a ViewHolder in its tag; a recycled row reuses its
            // holder, so every state below must be set again for the current post.
            if (view == null) {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                newView = inflater.inflate(R.layout.item_post, parent, false);
                mViewHolder = new ViewHolder(newView);
                newView.setTag(mViewHolder);
            } else {
                newView = view;
                mViewHolder = (ViewHolder) newView.getTag();
            }

            final ViewHolder viewHolder = mViewHolder;

            final Acontece item = getItem(position);

            // Reset first so a recycled row keeps nothing from the post it showed before.
            viewHolder.bannerRecyclerView.setVisibility(View.GONE);
            viewHolder.webView.setVisibility(View.GONE);

            // A non-empty YouTube id shows the video adapter in the carousel without the page
            // indicator; otherwise the carousel shows images.
            if (item.youtube_id != null && item.youtube_id.length() > 0) {

                viewHolder.bannerIndicatorView.setVisibility(View.GONE);

                viewHolder.bannerRecyclerView.setVisibility(View.VISIBLE);

                // A width of 20 px or less, including the negative MATCH_PARENT and WRAP_CONTENT
                // codes, is replaced by the screen width with a 3:2 height, e.g. 1080 px wide
                // gives 720 px high; a row already sized is left as is.
                if (viewHolder.webView.getLayoutParams().width <= 20) {
                    int px = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                    viewHolder.webView.getLayoutParams().width = px;
                    viewHolder.webView.getLayoutParams().height =  ( int )(px / 1.5);
                    viewHolder.webView.requestLayout();
                }

                viewHolder.webView.getSettings().setJavaScriptEnabled(true);
                viewHolder.webView.setWebViewClient(new WebViewClient());

                // The video adapter gets the extra image links, the zoom view, the close icon and
                // the YouTube id.
                viewHolder.bannerRecyclerView.setAdapter(new VideoHomeAdapter(context, item.links_imagens_adicionais, myZoomageView, ownner.closeImg, item.youtube_id));

            } else {

                viewHolder.bannerRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.bannerIndicatorView.setVisibility(View.VISIBLE);

                // The main image is always first, then the extra links in order, e.g. one main
                // image and two extras give three pages.
                List<String> listaImagem = new ArrayList<>();

                listaImagem.add(0, item.imagem);

                for (int i = 0; i < item.links_imagens_adicionais.size(); i++) {

                    listaImagem.add(item.links_imagens_adicionais.get(i));
                }


                BannerHomeAdapter infinite = new BannerHomeAdapter(context, listaImagem ,   myZoomageView  , ownner.closeImg );

                // Wrapped for endless scrolling in both directions, which is why the scroll
                // listener maps positions back.
                viewHolder.bannerRecyclerView.setAdapter(InfiniteScrollAdapter.wrap(infinite));

                // One dot per image, with no animation between dots.
                viewHolder.bannerIndicatorView.setCount(listaImagem.size());
                viewHolder.bannerIndicatorView.setAnimationType(AnimationType.NONE);

                // A recycled row drops the listener of the post it showed before.
                viewHolder.bannerRecyclerView.removeScrollListener(viewHolder.scrollListener);
                viewHolder.bannerRecyclerView.addScrollListener(viewHolder.scrollListener = new DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

                        // the infinite adapter starts in the middle of its range; map back to the image index
                        int position = viewHolder.bannerRecyclerView.getChildLayoutPosition(newCurrent.itemView) - 1073741823;
                        // Example with three images: an offset of 4 past the middle maps to 4 % 3
                        // = 1.
                        if (position >= listaImagem.size()) {
                            position = position % listaImagem.size();
                        }

                        // Positions left of the middle are negative; with three images, -2 gives
                        // (3 + -2 % 3) % 3 = (3 - 2) % 3 = 1, since Java's remainder keeps the
                        // sign.
                        if (position < 0) {

                            position = (listaImagem.size() + position % listaImagem.size()) % listaImagem.size();
                        }

                        viewHolder.bannerIndicatorView.setSelected(position);
                        Log.v("scrollPosition 1", "" + position);

                    }
                });
            }


            viewHolder.tituloLbl.setText(item.descricao);
            // Likes come from the post's curtidas string and comments from the size of its
            // respostas list.
            viewHolder.curtidasLbl.setText(item.curtidas + " curtidas   " + item.respostas.size() +  " comentários");

            try {
                // The creation time is read in the device's default time zone; a parse failure is
                // caught below and leaves the label as it was.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date postDateTime = df.parse(item.dt_criacao);
                Date currentDate = new Date();
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - postDateTime.getTime());
                long diffInMin = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - postDateTime.getTime());
                long diffInHrs = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - postDateTime.getTime());
                long diffInDay = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - postDateTime.getTime());

                // Only the largest whole unit is shown: 26 hours gives 1 day, 90 minutes gives 1
                // hour, 45 minutes gives 45 minutes.
                if (diffInDay > 0) { // dia atras
                    viewHolder.horarioLbl.setText("Há " + diffInDay + " dia(s) atrás");
                } else if (diffInHrs > 0) { // mais de 60 minuto
                    viewHolder.horarioLbl.setText("Há " + diffInHrs + " hora(s) atrás");
                } else {
                    //a menos de 59 min
                    viewHolder.horarioLbl.setText("Há " + diffInMin + " minuto(s) atrás");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Opens the comment screen for this post in the storefront_map container with fade
            // animations.
            viewHolder.comentarioImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Chat2Fragment fragment2 = new Chat2Fragment();
                    Bundle bundle = new Bundle();
                    // The replies, post id and row position travel through the Globals singleton;
                    // the Bundle passed as arguments stays empty.
                    Globals global = Globals.getInstance();
                    global.respostas = item.respostas;
                    global.idPostaguem = item.id;
                    global.posicaoPostaguem = position;
                    fragment2.setArguments(bundle);

                    FragmentManager fragmentManager = ownner.getActivity().getSupportFragmentManager();
                    // Replaces the container's fragment without adding a back stack entry.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, fragment2, "").commit();


                }
            });


            // The options icon (whose dialog offers only the report) shows only when report reasons
            // were loaded.
            if (listaArrayReportar == null || listaArrayReportar.size() == 0) {
                viewHolder.opcoesImg.setVisibility(View.GONE);
            } else {
                viewHolder.opcoesImg.setVisibility(View.VISIBLE);
            }

            viewHolder.opcoesImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    // Reuses the select_sexo layout and keeps only its third button, which starts
                    // the report flow.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());


                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.select_sexo, null);
                    alert.setView(layout);


                    TextView button1 = (TextView) layout.findViewById(R.id.button1);
                    TextView button2 = (TextView) layout.findViewById(R.id.button2);
                    TextView button3 = (TextView) layout.findViewById(R.id.button3);

                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);

                    final AlertDialog dialog = alert.create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // Transparent window so only the layout's own background shows.
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }


                    dialog.show();


                    button3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            // close box
                            dialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setTitle("Reportar - Motivo");

                            // Parallel lists: the item at index i is shown to the user and the id
                            // at index i is what is sent.
                            final List<String> listaItem = new ArrayList<String>();
                            final List<String> listaId = new ArrayList<String>();

                            for (AconteceReportar p : listaArrayReportar) {
                                listaId.add(p.id);
                                listaItem.add(p.item);
                            }

                            // Choosing a reason opens a dialog asking for a required justification
                            // text.
                            builder.setItems(listaItem.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, final int itemPosition) {

                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle("Porque você está reportando essa postagem?");
                                    alert.setMessage("Nossa equipe irá avaliar sua solicitação e tomar as providencias cabíveis.");

                                    final EditText input = new EditText(getActivity());
                                    input.setHint("Ex.: Gostaria de remover a foto do meu filho");
                                    alert.setView(input);

                                    alert.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Empty text shows a warning toast and sends nothing;
                                            // the dialog still closes as the positive button does
                                            // by default.
                                            if (input.getText().toString().length() == 0) {
                                                UtilHelper.showToast("Atenção: Justificativa de reportaguem é obrigatória", getActivity());
                                                return;
                                            }

                                            showProgress();

                                            // Sends the post id, the chosen reason's id and the
                                            // typed justification along with school, enrollment
                                            // and year.
                                            viewModel.retMensagem(
                                                    Preferences.getEscola(getActivity()),
                                                    Preferences.getMatricula(getActivity()),
                                                    Preferences.getAnoLetivo(getActivity()),
                                                    item.id ,
                                                    listaId.get(itemPosition) ,
                                                    input.getText().toString()
                                            );

                                            // Observed with the fragment as owner. A failed
                                            // report shows the error; the progress is hidden
                                            // either way.
                                            viewModel.getMensagem().observe(ownner, dataWrapper -> {
                                                if (dataWrapper.getError() != null) {
                                                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                                }
                                                hideProgress();
                                            });

                                        }
                                    });

                                    alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Canceled.
                                        }
                                    });

                                    alert.show();


                                }
                            });

                            builder.create().show();

                        }
                    });

                }
            });


            // Both like icons are loaded on each bind: icon1b marks a liked post, icon1 an unliked
            // one.
            final Drawable icon1 = getResources().getDrawable(R.drawable.icon1);
            final Drawable icon1b = getResources().getDrawable(R.drawable.icon1b);

            // Toggles the like at once on screen and in item, then sends it; the server answer
            // only matters if it fails.
            viewHolder.curtidadeImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // The flag is the string "false" or "true"; curtidas is a decimal string, so
                    // an unliked post at "5" becomes liked at "6".
                    if (item.curtido_pela_matricula.equals("false")) {
                        viewHolder.curtidadeImg.setImageDrawable(icon1b);
                        item.curtido_pela_matricula = "true";
                        item.curtidas = "" + (Integer.parseInt(item.curtidas) + 1);
                    } else {
                        viewHolder.curtidadeImg.setImageDrawable(icon1);
                        item.curtido_pela_matricula = "false";
                        item.curtidas = "" + (Integer.parseInt(item.curtidas) - 1);
                    }

                    viewHolder.curtidasLbl.setText(item.curtidas + " curtidas   " + item.respostas.size() +  " comentários");

                    showProgress();

                    viewModel.retLike(item.id ,
                            Preferences.getEscola(getActivity()),
                            Preferences.getMatricula(getActivity()),
                            Preferences.getAnoLetivo(getActivity()));

                    // On failure the local toggle is undone, the rows are bound again from
                    // item and the error is shown. The progress is hidden either way.
                    viewModel.getLike().observe(ownner, dataWrapper -> {
                        if (dataWrapper.getError() != null) {
                            // Flips the flag back and moves the count the other way, e.g.
                            // "true"/"6" returns to "false"/"5".
                            item.curtido_pela_matricula = item.curtido_pela_matricula.equals("true") ? "false" : "true";
                            item.curtidas = "" + (Integer.parseInt(item.curtidas) + (item.curtido_pela_matricula.equals("true") ? 1 : -1));
                            notifyDataSetChanged();
                            ErrorHandler.showError(getActivity(), dataWrapper.getError());
                        }
                        hideProgress();
                    });


                }
            });


            // Sets the icon from the current flag so a recycled row shows this post's like state.
            if (item.curtido_pela_matricula.equals("true")) {
                viewHolder.curtidadeImg.setImageDrawable(icon1b);
            } else {
                viewHolder.curtidadeImg.setImageDrawable(icon1);
            }

            // Comment icon and its label show only when replies are enabled for the post.
            if (item.resp_habilitada.equals("true")) {
                viewHolder.comentarioImg.setVisibility(View.VISIBLE);
                viewHolder.comenLbl.setVisibility(View.VISIBLE);
            } else {
                viewHolder.comentarioImg.setVisibility(View.GONE);
                viewHolder.comenLbl.setVisibility(View.GONE);
            }

            return newView;
        }

        /**
         * Holds the row's views, found once per inflated row.
         */
        private class ViewHolder {

            DiscreteScrollView bannerRecyclerView;
            /**
             * Kept so that rebinding a recycled row can remove the listener added for its previous
             * post before adding a new one.
             */
            DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder> scrollListener;
            WebView webView;
            PageIndicatorView bannerIndicatorView;
            TextView tituloLbl;
            TextView curtidasLbl;
            TextView horarioLbl;
            ImageView comentarioImg;
            ImageView opcoesImg;
            ImageView curtidadeImg;
            TextView comenLbl;

            public ViewHolder(View view) {

                bannerRecyclerView = (DiscreteScrollView) view.findViewById(R.id.banner_home_discretescrollview);
                webView = (WebView) view.findViewById(R.id.webView);
                bannerIndicatorView = (PageIndicatorView) view.findViewById(R.id.bannerIndicatorView);
                tituloLbl = (TextView) view.findViewById(R.id.tituloLbl);
                curtidasLbl = (TextView) view.findViewById(R.id.curtidasLbl);
                horarioLbl = (TextView) view.findViewById(R.id.horarioLbl);
                comentarioImg = (ImageView) view.findViewById(R.id.comentarioImg);
                opcoesImg = (ImageView) view.findViewById(R.id.opcoesImg);
                curtidadeImg = (ImageView) view.findViewById(R.id.curtidadeImg);
                comenLbl = (TextView) view.findViewById(R.id.comenLbl);

            }
        }
    }

}
