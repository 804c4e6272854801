/*
 * Shows one forum sector: its name in the toolbar, two tabs (active topics and history) backed by
 * a pager, and a toolbar menu that opens a dialog for creating a topic. The sector id and name
 * come from the fragment arguments, and the id is passed on to each tab page and to the creation
 * request. Creating a topic calls ForumViewModel, then observes its result. On success it opens
 * ChatFragment for the new topic on top of this fragment, which is hidden and kept on the back
 * stack.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicosFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager pager;
    private PagerAdapter pageAdapter;
    private ListView listaView;
    private ForumViewModel viewModel;
    private String idsetor;
    private String setorNome;


    public TopicosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewScreen = inflater.inflate(R.layout.fragment_topicos, container, false);

        configureMenuBack();

        // Scoped to this fragment, so the view model and the LiveData observed after a topic is
        // created live as long as this fragment does.
        viewModel =
                new ViewModelProvider(this).get(ForumViewModel.class);

        TextView tituloToolbar = (TextView) viewScreen.findViewById(R.id.tituloToolbar);

        toolbar.inflateMenu(R.menu.forum_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Inflated with no parent because setView attaches it to the dialog further down.
                final View v = LayoutInflater.from(getActivity()).inflate(R.layout.forum_dialog, null);

                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("Criar novo assunto");
                // Not cancelable, so only the two buttons below can close the dialog.
                dialog.setCancelable(false);
                dialog.setMessage("Digite o título e dúvida");

                EditText pergunta = (EditText) v.findViewById(R.id.perguntaEdt);
                EditText titulo = (EditText) v.findViewById(R.id.tituloEdt);
                // The title field is forced to a single line, while the question field keeps its
                // layout settings.
                titulo.setLines(1);
                titulo.setMaxLines(1);
                titulo.setSingleLine(true);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Criar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The spinner stays up until the observer below receives a result;
                        // hideProgress runs after both the success and the error branch.
                        showProgress();

                        // Sends the typed title and question, the stored CPF, matricula and escola
                        // values, and the idsetor read from the arguments when the view was
                        // created.
                        viewModel.criarTopico(titulo.getText().toString(), pergunta.getText().toString(),
                                Preferences.getCPF(getActivity()), Preferences.getMatricula(getActivity()), idsetor, Preferences.getEscola(getActivity()));

                        viewModel.getResultCriar().observe(TopicosFragment.this, result -> {
                            if(result.getError() == null && result.getData() != null){

                                // Success is signalled only by the message string "true", in any
                                // case. Any other message is shown to the user as a toast.
                                if(result.getData().getMessage() != null && result.getData().getMessage().equalsIgnoreCase("true")){
                                    UtilHelper.showToast("Tópico Criado com sucesso", getActivity());

                                    // Arguments for ChatFragment: the returned rid as idmsg,
                                    // historico false, and the typed title and question so the
                                    // chat opens with the new topic's content.
                                    Bundle call = new Bundle();
                                    call.putSerializable("idmsg", result.getData().getRid());
                                    call.putSerializable("historico", false);
                                    call.putSerializable("idsetor", idsetor);
                                    call.putSerializable("titulo", titulo.getText().toString());
                                    call.putSerializable("texto", pergunta.getText().toString());

                                    // ChatFragment is added over the storefront_map container and
                                    // this fragment is hidden rather than replaced, so pressing
                                    // back returns to this list with its tabs intact.
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                                    Fragment link = new ChatFragment();
                                    link.setArguments(call);

                                    ft.hide(TopicosFragment.this);
                                    ft.addToBackStack("xyz");
                                    ft.add(R.id.storefront_map, link);
                                    ft.commit();

                                }else{
                                    UtilHelper.showToast(result.getData().getMessage(), getActivity());
                                }
                            }else{
                                // A non-null error, or a result without data, is passed to
                                // ErrorHandler.
                                ErrorHandler.showError(getActivity(), result.getError());
                            }
                            hideProgress();
                        });
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancela", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });

                dialog.setView(v);
                dialog.show();
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        // The arguments must carry idsetor and setorNome. They are read after the menu listener is
        // set, but before any click can reach it.
        Bundle args = getArguments();

        idsetor = (String) args.getSerializable("idsetor");
        setorNome = (String) args.getSerializable("setorNome");

        tituloToolbar.setText(setorNome);

        // Tab order must match PagerAdapter.getItem: tab 0 holds active topics and tab 1 holds
        // history.
        TabLayout tabLayout = (TabLayout) viewScreen.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Tópicos"));
        tabLayout.addTab(tabLayout.newTab().setText("Histórico"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Colours come from the user's stored hex colour, prefixed with "#" for Color.parseColor.
        // Unselected tab text is a fixed grey.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));
        tabLayout.setTabTextColors(Color.parseColor("#939393"), Color.parseColor("#" + Preferences.getUserColor(getActivity())));

        pager = (ViewPager) viewScreen.findViewById(R.id.pager);
        // Uses the child fragment manager, so the tab pages belong to this fragment. The page
        // count equals the two tabs added above.
        pageAdapter =new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(pageAdapter);
        // Only tab taps move the pager. No page-change listener is attached, so swiping the pager
        // does not update the selected tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return viewScreen;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds each page on demand with the current idsetor in its bundle. The state adapter may
     * destroy pages and rebuild them later through getItem.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> lista = new ArrayList<Fragment>();

        /**
         * The default of 2 is overwritten by the constructor's tab count.
         */
        int mNumOfTabs = 2;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("idsetor", idsetor);

            switch (position) {
                case 0:
                    TopicosAtivosFragment f = new TopicosAtivosFragment();
                    f.setArguments(bundle);
                    return f;
                case 1:
                    TopicosHistoricoFragment h = new TopicosHistoricoFragment();
                    h.setArguments(bundle);
                    return h;
                default:
                    // Positions other than 0 and 1 give null. getCount keeps the pager within the
                    // tab count.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
