/*
 * Collects the details of a person authorized for a student (name, CPF, RG, phone, relationship,
 * validity period, photo) and sends them to AuthViewModel as a new record or as an edit of
 * itemEditar. onCreateView wires the views and, in edit mode, prefills them. The date pickers keep
 * both a display text and a year-month-day string in data1x and data2x. Camera or gallery results
 * are scaled, PNG-encoded and kept as Base64 in base64Image, while the chosen student arrives
 * through the shared Globals singleton. DoInserir reads all of this, validates it, calls the view
 * model and, on success, reloads autorizacaoFragment and pops the back stack.
 */
package taldenex.com.br.taldenex.autorizacao;

import taldenex.com.br.taldenex.Mask;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.auth.AuthViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Autorizacao;
import taldenex.com.br.taldenex.principal.ListaAlunosActivity;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Form for creating a new Autorizacao or editing an existing one. The caller sets
 * editarModeBoolean, itemEditar and autorizacaoFragment before the view is created, because
 * onCreateView and the save callbacks read them directly.
 */
public class AutorizacaoFragmentDetalhe extends BaseFragment {

    /**
     * Request codes for the camera and gallery activities, matched in onActivityResult; the
     * student list uses the literal 333 instead.
     */
    public static final int RESULT_CAMERA = 111;
    public static final int RESULT_GALLERY = 222;
    private ImageView imagemanexo;

    /**
     * Start date as year-month-day, the form sent by DoInserir; empty means no start date chosen,
     * and DoInserir then refuses to save.
     */
    private String data1x = "";

    private EditText nomeEdt, cpfEdt, tipoEdt, rgEdt, telefoneEdt;
    private TextView data1, data2;

    public AutorizacaoFragment autorizacaoFragment;

    private LinearLayout linear1, linear2, imgLinear;

    /**
     * Becomes non-null only when a start date is picked in DoAbreCalendario1, and
     * DoAbreCalendario2 refuses to open until then, even in edit mode where data1x is prefilled.
     */
    private Calendar calendar1 = null;
    private Date dataSelecionada1;

    private String data2x = "";

    private Date dataSelecionada2;

    /**
     * Chooses between edit and insert in onCreateView and DoInserir; when true, itemEditar must be
     * non-null because both dereference it without checks.
     */
    public Boolean editarModeBoolean= false;
    public Autorizacao itemEditar;

    private TextView alunoTxt, addImagemTxt, plusTxt;

    /**
     * Empty until a photo is taken or picked; in edit mode an empty value is sent with an empty
     * file name instead of "image.png".
     */
    public String base64Image="";

    private AuthViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the LiveData observed in DoInserir belongs to this screen's
        // view model instance.
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        viewScreen = inflater.inflate(R.layout.fragment_autorizacao_detalhe, container, false);
        configureMenuBack();
        Globals globals = Globals.getInstance();
        // Clears any student left in the shared singleton, so DoInserir only proceeds after the
        // student list or the edit prefill sets matricula again.
        globals.matricula = "";

        // Both pickers open on today until a date is chosen, and the start picker cannot go
        // earlier than this value.
        dataSelecionada1 = new GregorianCalendar().getTime();
        dataSelecionada2 = new GregorianCalendar().getTime();

        nomeEdt = viewScreen.findViewById(R.id.nomeEdt);
        cpfEdt = viewScreen.findViewById(R.id.cpfEdt);
        // The mask watchers insert punctuation while typing; DoInserir strips it again before
        // sending.
        cpfEdt.addTextChangedListener(Mask.insert(Mask.MaskType.CPF,cpfEdt));
        rgEdt = viewScreen.findViewById(R.id.rgEdt);
        telefoneEdt = viewScreen.findViewById(R.id.telefoneEdt);
        telefoneEdt.addTextChangedListener(Mask.insert(Mask.MaskType.TEL,telefoneEdt));
        tipoEdt = viewScreen.findViewById(R.id.tipoEdt);

        imagemanexo = (ImageView) viewScreen.findViewById(R.id.imagemanexo);
        // The preview stays hidden until a photo is chosen or an existing photo URL is loaded in
        // edit mode.
        imagemanexo.setVisibility(View.GONE);

        addImagemTxt = viewScreen.findViewById(R.id.addImagemTxt);
        plusTxt = viewScreen.findViewById(R.id.plusTxt);

        data1 = viewScreen.findViewById(R.id.data1);
        data2 = viewScreen.findViewById(R.id.data2);

        Button logarBtn = viewScreen.findViewById(R.id.logarBtn);
        logarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoInserir();
            }
        });

        imgLinear = viewScreen.findViewById(R.id.imgLinear);
        imgLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCaptureImage();
            }
        });

        linear1 = viewScreen.findViewById(R.id.linear1);
        linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoAbreCalendario1();
            }
        });

        linear2 = viewScreen.findViewById(R.id.linear2);
        linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoAbreCalendario2();
            }
        });

        alunoTxt = viewScreen.findViewById(R.id.alunoTxt);
        alunoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListaAlunosActivity.class);
                // The flag is set in the shared singleton before launching the list; a return with
                // result code 10 for request 333 is read in onActivityResult.
                Globals.getInstance().autorizacaoAuxBool =  true;
                startActivityForResult(intent, 333);
            }
        });

        // Camera permission is asked for once per view creation on API 23 and above; the answer is
        // not handled in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 33444);
            }
        }


        TextView tituloTool = viewScreen.findViewById(R.id.tituloTool);
        if(editarModeBoolean) {
            tituloTool.setText("Edição");
            alunoTxt.setText(itemEditar.nome_aluno);
            globals.matricula = itemEditar.matricula_aluno;
            nomeEdt.setText(itemEditar.nome_autorizado);
            cpfEdt.setText(itemEditar.cpf_autorizado);
            tipoEdt.setText(itemEditar.parentesco);
            telefoneEdt.setText(itemEditar.tel_autorizado);
            rgEdt.setText(itemEditar.rg_autorizado);

            // vigencia_inicio and vigencia_fim are split at the first space and then at dashes, so
            // they must start with a year-month-day date; for "yyyy-MM-dd hh:mm:ss" the display
            // becomes "dd/MM/yyyy" and data1x becomes "yyyy-MM-dd" again.
            String[] inicioSeparado = itemEditar.vigencia_inicio.split(" ");
            String[] inicioSeparado2 = inicioSeparado[0].split("-");

            String[] fimSeparado = itemEditar.vigencia_fim.split(" ");
            String[] fimSeparado2 = fimSeparado[0].split("-");

            data1.setText(inicioSeparado2[2]+"/"+inicioSeparado2[1]+"/"+inicioSeparado2[0]);
            data2.setText(fimSeparado2[2]+"/"+fimSeparado2[1]+"/"+fimSeparado2[0]);

            data1x = inicioSeparado2[0]+"-"+inicioSeparado2[1]+"-"+inicioSeparado2[2];
            data2x = fimSeparado2[0]+"-"+fimSeparado2[1]+"-"+fimSeparado2[2];

            // An existing photo is only displayed from its URL; base64Image stays empty, so an
            // edit without a new photo sends no image data.
            if (itemEditar.foto_autorizado != null && itemEditar.foto_autorizado.length() > 0) {
                Picasso.with(getActivity()).load(itemEditar.foto_autorizado).into(imagemanexo);
                imagemanexo.setVisibility(View.VISIBLE);
                addImagemTxt.setText("Mudar imagem");
                plusTxt.setVisibility(View.GONE);
            }

        }
        return viewScreen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the "data"
                // extra; a null extras bundle leaves everything unchanged.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // The image is scaled to 500 pixels high and the width keeps the aspect ratio,
                    // e.g. a 1000x800 bitmap gives proportion 0.625 and a 625x500 result.
                    int imagevertical = 500;
                    float proportion = (float) imagevertical / (float) bitmap.getHeight();

                    // calculate the image width. Maintaining the proportion
                    int imagehorizontal = Math.round((float) bitmap.getWidth() * proportion);

                    Bitmap b = Bitmap.createScaledBitmap(bitmap, imagehorizontal, imagevertical, true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect;
                    // Base64.DEFAULT output contains line breaks.
                    b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);

                    imagemanexo.setImageBitmap(b);
                    imagemanexo.setVisibility(View.VISIBLE);
                    addImagemTxt.setText("Mudar imagem");
                    plusTxt.setVisibility(View.GONE);
                }
            }
        }

        if (requestCode == RESULT_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // Any failure here, such as a null URI or an undecodable stream, shows a message.
                // base64Image and the preview then keep their previous values.
                try {
                    // The picked content URI is opened through the application's ContentResolver
                    // and decoded with BitmapFactory; a stream that cannot be decoded gives a null
                    // bitmap, which reaches the catch below.
                    InputStream is = getActivity().getApplicationContext().getContentResolver().openInputStream(data.getData());
                    Bitmap b = BitmapFactory.decodeStream(is);
                    is.close();
                    // Same 500-pixel-high scaling as the camera branch, applied to the full-size
                    // gallery image.
                    int imagevertical = 500;
                    float proportion = (float) imagevertical / (float) b.getHeight();

                    // calculate the image width. Maintaining the proportion
                    int imagehorizontal = Math.round((float) b.getWidth() * proportion);

                    Bitmap c = Bitmap.createScaledBitmap(b, imagehorizontal, imagevertical, true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    c.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);

                    imagemanexo.setImageBitmap(c);
                    imagemanexo.setVisibility(View.VISIBLE);
                    addImagemTxt.setText("Editar imagem");
                    plusTxt.setVisibility(View.GONE);

                } catch (Exception e) {
                    UtilHelper.showToast("Não foi possível carregar a imagem", getActivity());
                }
            }
        }

        // Request 333 is the student list; on result code 10 the name is read from Globals.nome
        // rather than from the returned Intent.
        if (requestCode == 333 && resultCode == 10){
            Globals globals = Globals.getInstance();

            alunoTxt.setText(globals.nome);

        }

    }

    /**
     * Item 0 of the dialog starts the camera and item 1 the gallery; both results come back to
     * onActivityResult through the request codes above.
     */
    public void doCaptureImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Escolha a opção");
        final CharSequence[] foto = {"Tirar Foto", "Galeria"};
        builder.setItems(foto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, RESULT_CAMERA);
                }
                if (i == 1){
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, RESULT_GALLERY);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The picker opens on dataSelecionada1 and uses the same value as its minimum date, so once a
     * start date is picked, later picks cannot move it earlier.
     */
    public void DoAbreCalendario1() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataSelecionada1);

        int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are 0-based, hence the +1; values are not zero-padded, so day
                // 5 with month index 2 shows as "5/3/" followed by the year.
                data1.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                data1x = year+"-"+(month+1)+"-"+dayOfMonth;

                calendar1 = Calendar.getInstance();
                calendar1.set(year, month, dayOfMonth);
                dataSelecionada1 = calendar1.getTime();

                // An end date already set that falls before the new start is cleared, so it has
                // to be chosen again.
                try {
                    SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
                    // A parse failure is ignored and leaves the end date as it was.
                    if (data2x.length() > 0 && dia.parse(data2x).before(dia.parse(data1x))) {
                        data2x = "";
                        data2.setText("");
                    }
                } catch (Exception e) {}

            }
        }, year, month, day);
        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        dialog.show();
    }

    /**
     * The end date can only be chosen after a start date is picked in this instance, and its
     * picker cannot go before that start.
     */
    public void DoAbreCalendario2() {
        if (calendar1 == null){
            UtilHelper.showToast("Primeiro escolha a data 'De'", getActivity());
            return;
        }

        Calendar cal = Calendar.getInstance();
        // The end picker opens on dataSelecionada2, which is today until an end date is picked.
        cal.setTime(dataSelecionada2);

        int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                data2.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                data2x = year+"-"+(month+1)+"-"+dayOfMonth;

                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(year, month, dayOfMonth);
                dataSelecionada2 = calendar2.getTime();

            }
        }, year, month, day);
        // calendar1 also holds the time of day at which the start was picked, and the picker uses
        // it as the earliest selectable moment.
        dialog.getDatePicker().setMinDate(calendar1.getTimeInMillis());
        dialog.show();
    }

    public void DoInserir() {

        // The soft keyboard is hidden first so the toasts and the progress view are not covered.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Globals globals = Globals.getInstance();

        String escola = Preferences.getEscola(getActivity());
        String ano = Preferences.getAnoLetivo(getActivity());
        String cpf = Preferences.getCPF(getActivity());
        String matricula = globals.matricula;
        String nome = nomeEdt.getText().toString();
        String cpfautorizado = cpfEdt.getText().toString();
        String data1 = data1x;
        String data2 = data2x;
        String imagem = base64Image;
        String tipo = tipoEdt.getText().toString();
        String telefone = telefoneEdt.getText().toString();
        String rg = rgEdt.getText().toString();

        // Mask punctuation is removed before sending, e.g. a CPF typed as "123.456.789-00" becomes
        // "12345678900"; the phone also loses its parentheses.
        cpfautorizado = cpfautorizado.replace(".", "");
        cpfautorizado = cpfautorizado.replace("-", "");
        cpfautorizado = cpfautorizado.replace(" ", "");
        telefone = telefone.replace(".", "");
        telefone = telefone.replace("-", "");
        telefone = telefone.replace(" ", "");
        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");

        // Checks run in this order and the first one that fails shows its toast and stops the
        // save; relationship, phone and RG are not checked.
        if (globals.matricula == null || globals.matricula.length() == 0) {
            UtilHelper.showToast("Selecione o aluno desejado", getActivity());
            return;
        }
        if (data1.length() == 0) {
            UtilHelper.showToast("Período de Autorização é obrigatório", getActivity());
            return;
        }
        if (data2.length() == 0) {
            UtilHelper.showToast("Período de Autorização é obrigatório", getActivity());
            return;
        }
        if (nome.length() == 0) {
            UtilHelper.showToast("Nome completo é obrigatório", getActivity());
            return;
        }
        if (cpfautorizado.length() == 0) {
            UtilHelper.showToast("CPF é obrigatório", getActivity());
            return;
        }
        // A photo is required only for a new record; an edit may keep the photo that is already
        // stored.
        if (!editarModeBoolean){
            if (imagem == null || imagem.length() == 0){
                UtilHelper.showToast("Foto é obrigatório", getActivity());
                return;
            }
        }

        if (editarModeBoolean) {

            String codigo = itemEditar.id_autorizacao;
            String imagemNome = "";

            // The file name is sent only when a new photo was chosen, e.g. an edit without a new
            // picture sends an empty name and empty image data.
            if (imagem == null || imagem.length() == 0){
                imagemNome = "";
            }else{
                imagemNome = "image.png";
            }

            viewModel.edicaoAutorizacao(codigo, escola, ano,
                    cpf, matricula, nome, cpfautorizado, data1, data2,
                    imagemNome, imagem, tipo, telefone, rg);

            showProgress();
            // The progress view is shown before observing and hidden by the first result delivered
            // to this observer.
            viewModel.getResultadoAutorizacao().observe(this, result -> {
                hideProgress();

                // A save counts as done only with no error, non-null data and a non-null resposta;
                // non-null data with a null resposta just hides the progress view and stays on the
                // form.
                if (result.getError() == null && result.getData() != null) {
                    if (result.getData().resposta != null) {
                        UtilHelper.showToast("Autorização editada com sucesso", getActivity());
                        // The parent list is reloaded before this screen is popped, so it shows
                        // the saved record. autorizacaoFragment must be non-null here.
                        autorizacaoFragment.loadData();
                        FragmentManager fm = getFragmentManager();
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack();
                        }
                    }
                } else {
                    ErrorHandler.showError(getActivity(), result.getError());
                }
            });

        } else {

            // The file name is always "image.png" here because the validation above has already
            // rejected an empty image for a new record.
            viewModel.inserirAutorizacao(escola, ano,
                    cpf, matricula, nome, cpfautorizado, data1, data2,
                    "image.png", imagem, tipo, telefone, rg);

            showProgress();
            viewModel.getResultadoAutorizacao().observe(this, result -> {
                hideProgress();

                if (result.getError() == null && result.getData() != null) {
                    if (result.getData().resposta != null) {
                        UtilHelper.showToast("Autorização cadastrada com sucesso", getActivity());
                        // The parent list is reloaded before popping, as in the edit branch, so
                        // autorizacaoFragment must also be set for inserts.
                        autorizacaoFragment.loadData();
                        FragmentManager fm = getFragmentManager();
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack();
                        }
                    }
                } else {
                    // Any error result is passed to ErrorHandler, and the form stays open with its
                    // values so the user can try again.
                    ErrorHandler.showError(getActivity(), result.getError());
                }
            });
        }
    }

}
