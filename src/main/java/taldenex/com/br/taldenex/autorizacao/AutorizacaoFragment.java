/*
 * Lists the user's authorizations, split by status into two tabs, and lets the user create, edit
 * or cancel them. loadData() requests the list through the view model and fills naolidosArray and
 * lidosArray. The segmented tabs then swap the ListView adapter between those two lists. Each
 * row's point image opens a dialog with two choices. Editing opens AutorizacaoFragmentDetalhe in
 * edit mode, and cancelling sends status "2" for that authorization and reloads. The floating
 * button opens the same detail fragment without an item. Every opened detail fragment is given a
 * reference back to this fragment.
 */
package taldenex.com.br.taldenex.autorizacao;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Autorizacao;
import taldenex.com.br.taldenex.util.Preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class AutorizacaoFragment extends BaseFragment {

    private AutorizacaoViewModel viewModel;
    private String tipo;
    public FloatingActionButton floatingActionButton;
    public AutorizacaoFragment autorizacaoFragment;
    private SegmentedGroup segmented2;
    public RadioButton pendetesRB;
    public RadioButton recentesRB;
    private ListView listaView;

    /**
     * These lists stay null until the first response arrives, and the tab listener checks for that
     * before building an adapter.
     */
    public List<Autorizacao> naolidosArray;
    public List<Autorizacao> lidosArray;

    public List<Autorizacao> listaarray;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_autorizacao, container, false);

        configureMenuBack();
        // Kept so that the anonymous listeners and adapters can pass this fragment on to detail
        // fragments and adapters.
        autorizacaoFragment = this;

        viewModel = new ViewModelProvider(this).get(AutorizacaoViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);

        floatingActionButton = (FloatingActionButton)viewScreen.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is hidden rather than replaced, and the transaction goes on the back
                // stack, so going back shows the list again in its current state.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                AutorizacaoFragmentDetalhe fragment = new AutorizacaoFragmentDetalhe();
                fragment.autorizacaoFragment = autorizacaoFragment;
                ft.hide(AutorizacaoFragment.this);
                ft.addToBackStack("xyzxxx");
                ft.add(R.id.storefront_map, fragment);
                ft.commit();
            }
        });

        pendetesRB = (RadioButton)viewScreen.findViewById(R.id.pendetesRB);
        recentesRB = (RadioButton)viewScreen.findViewById(R.id.recentesRB);
        // The "recentes" tab starts selected. Together with loadData(), this makes the status "1"
        // list the first one shown.
        recentesRB.setChecked(true);
        segmented2 = (SegmentedGroup)viewScreen.findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#4142D8"));

        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Before the first response arrives there is nothing to show, so switching tabs
                // only redraws the list.
                if(naolidosArray != null && lidosArray != null){
                    if(recentesRB.isChecked()) {
                        listaView.invalidate();
                        listaView.setAdapter(new AutorizacaoAdapter(getActivity(), naolidosArray, autorizacaoFragment));
                    }else{
                        listaView.invalidate();
                        listaView.setAdapter(new AutorizacaoAdapter(getActivity(), lidosArray, autorizacaoFragment));
                    }
                }else {
                    listaView.invalidate();
                }

            }
        });

        loadData();

        return viewScreen;
    }


    public void loadData(){
        // Sends the values stored in Preferences along with the fixed "app" string. Each call
        // starts a new request whose result reaches the observer below.
        viewModel.retAutorizacao(Preferences.getEscola(getActivity()), Preferences.getAnoLetivo(getActivity()), "app", Preferences.getCPF(getActivity()));

        showProgress();

        // Tied to the view's lifecycle owner, so the callback stops once the fragment's view is
        // destroyed.
        viewModel.getAutorizacaoAluno().observe(getViewLifecycleOwner(), wrapper -> {

            // Both lists are rebuilt on every response. With null data, both end up empty and the
            // list shows no rows.
            listaarray = wrapper.getData();

            lidosArray = new ArrayList<>();
            naolidosArray = new ArrayList<>();

            // status "1" goes to the "recentes" tab, everything else to "pendentes"
            if(listaarray != null) {
                for (Autorizacao a : listaarray) {
                    if (a.status.equals("1")) {
                        naolidosArray.add(a);
                    } else {
                        lidosArray.add(a);
                    }
                }
            }

            if(recentesRB.isChecked()){
                listaView.invalidate();
                listaView.setAdapter(new AutorizacaoAdapter(getActivity(), naolidosArray, autorizacaoFragment));
            }else{
                listaView.invalidate();
                listaView.setAdapter(new AutorizacaoAdapter(getActivity(), lidosArray, autorizacaoFragment));
            }

            // The "pendentes" tab label shows the count of lidosArray. For example, 3 such items
            // give "PENDENTES (3)", and 0 items give just "PENDENTES".
            if(lidosArray.size() == 0){
                pendetesRB.setText("PENDENTES");
            }else{
                pendetesRB.setText("PENDENTES ("+lidosArray.size()+")");
            }

            hideProgress();
        });

    }

    /**
     * Row adapter over a single list. It holds the owning fragment so that a cancel can reload the
     * list through it.
     */
    public class AutorizacaoAdapter extends BaseAdapter {
        private final Context context;
        private final List<Autorizacao> lista;
        private AutorizacaoFragment ownner;

        public AutorizacaoAdapter(Context context, List<Autorizacao> lista, AutorizacaoFragment ownner) {
            this.lista = lista;
            this.context = context;
            this.ownner = ownner;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Autorizacao getItem(int position) {
            // Returns null for an empty or null list. Otherwise it copies the list into an array
            // and indexes that array on every call.
            return lista == null || lista.size() == 0 ? null : (Autorizacao)lista.toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row from autorizacao_item, and convertView is not used.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.autorizacao_item, parent, false);
            Autorizacao ittem = getItem(position);

            final TextView dataLbl = (TextView)view.findViewById(R.id.dataLbl);
            final TextView nomeLbl = (TextView)view.findViewById(R.id.nomeLbl);
            final TextView alunoLbl = (TextView)view.findViewById(R.id.alunoLbl);
            final TextView rejeitadoLbl = (TextView)view.findViewById(R.id.rejeitadoLbl);


            // dates come as "yyyy-MM-dd ..." and are shown as dd/MM/yyyy
            String[] inicio = ittem.vigencia_inicio.split(" ")[0].split("-");
            // Splitting on the space keeps only the date part. Splitting that on "-" gives year,
            // month and day, which are joined with "/" in reverse order, and the two dates are
            // joined with " à ".
            String[] fim = ittem.vigencia_fim .split(" ")[0].split("-");
            dataLbl.setText(""+inicio[2]+"/"+inicio[1]+"/"+inicio[0]+" à "+fim[2]+"/"+fim[1]+"/"+fim[0]);
            nomeLbl.setText(ittem.nome_autorizado);
            alunoLbl.setText(ittem.nome_aluno);

            final ImageView pointImg = (ImageView)view.findViewById(R.id.pointImg);
            // Status "1" rows have no action image. Every other status shows the image, and status
            // "3" also shows the rejection reason.
            if(ittem.status.equals("1")){
                pointImg.setVisibility(View.GONE);
            }else{

                pointImg.setVisibility(View.VISIBLE);

                if(ittem.status.equals("3")){
                    rejeitadoLbl.setVisibility(View.VISIBLE);
                    rejeitadoLbl.setText("REJEITADO: "+ittem.motivo_rejeicao);
                }
            }

            pointImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a custom dialog from select_autorizacao with a transparent window
                    // background, then attaches handlers to its two text buttons after it is
                    // shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.select_autorizacao, null);
                    builder.setView(view);

                    TextView button1 = view.findViewById(R.id.button1);
                    TextView button3 = view.findViewById(R.id.button3);

                    AlertDialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    dialog.show();

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail fragment in edit mode with this row's item, using
                            // the same hide-and-back-stack transaction as the floating button.
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                            AutorizacaoFragmentDetalhe fragment = new AutorizacaoFragmentDetalhe();
                            fragment.editarModeBoolean = true;
                            fragment.itemEditar = ittem;
                            fragment.autorizacaoFragment = autorizacaoFragment;
                            ft.hide(AutorizacaoFragment.this);
                            ft.addToBackStack("xyzxxx");
                            ft.add(R.id.storefront_map, fragment);
                            ft.commit();
                            dialog.dismiss();
                        }
                    });

                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The choice dialog is closed before the confirmation is built, so
                            // only the confirmation stays on screen.
                            dialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Atenção");
                            builder.setMessage("Deseja cancelar esta Autorização?");
                            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    showProgress();
                                    // Sends the row's id_autorizacao with status "2" through the
                                    // view model.
                                    viewModel.retAutorizacaoCancelar(Preferences.getEscola(getActivity()), Preferences.getAnoLetivo(getActivity()), "app", ittem.id_autorizacao, "2");

                                    // Observed with the owning fragment as lifecycle owner. On
                                    // success it reloads the whole list, and the progress
                                    // indicator is hidden either way.
                                    viewModel.getAutorizacaoCancelarAluno().observe(ownner, wrapper1 -> {
                                        if (wrapper1.getError() == null) {
                                            ownner.loadData();
                                        }
                                        hideProgress();
                                    });
                                }
                            });
                            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {}
                            });

                            builder.show();
                        }
                    });
                }
            });


            return view;
        }
    }



}
