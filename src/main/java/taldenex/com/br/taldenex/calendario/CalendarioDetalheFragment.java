/*
 * Shows one school calendar event for the logged-in student and records their response to it.
 * onCreateView reads an event id and an optional push id from the arguments, then asks
 * CalendarioViewModel for the event. The load observer fills the title, description, date and
 * optional time, and uses the evento, vai and acao fields to decide which response controls
 * appear. Both buttons send confirmaParticipacao with a different flag and then observe
 * getResultadoProc. A successful "going" reply offers to add the event to the device calendar,
 * which first needs WRITE_CALENDAR; after that permission is granted, onRequestPermissionsResult
 * repeats the insert. The calendario field is shared state: the load observer sets it, and the
 * calendar-insert paths read its date, title and description.
 */
package taldenex.com.br.taldenex.calendario;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.auth.AuthViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarioDetalheFragment extends BaseFragment {


    CalendarioViewModel viewModel;
    private AuthViewModel viewModelAuth;
    RelativeLayout relativeBtns;
    /**
     * Stays null until the getEventoAluno observer delivers data; addCalendar and the permission
     * callback dereference it, so they rely on the event having loaded.
     */
    Calendario calendario;
    String idCalendario;


    /**
     * Optional push-notification id; it is used only when the event comes back null, to delete
     * that push.
     */
    private String idpush;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewScreen            =  inflater.inflate(R.layout.fragment_calendario_detalhe, container, false);

        Bundle bundle         = getArguments();
        // Both values are read with getSerializable and cast to String; idCalendario is passed to
        // every view-model call below.
        idCalendario          = (String)       bundle.getSerializable("calendario");
        idpush                = (String)       bundle.getSerializable("idpush");


        configureMenuBack();

        viewModel              = new ViewModelProvider(this).get(CalendarioViewModel.class);
        viewModelAuth          = new ViewModelProvider(this).get(AuthViewModel.class);


        TextView               msgConfirmaLbl = (TextView)             viewScreen.findViewById(R.id.msgconfirmaLbl);
        TextView               dataLbl        = (TextView)             viewScreen.findViewById(R.id.data_lbl);
        TextView               tituloLbl      = (TextView)             viewScreen.findViewById(R.id.titulo_lbl);
        ImageView              horaImg        = (ImageView)            viewScreen.findViewById(R.id.hora_img);
        TextView               horaLbl        = (TextView)             viewScreen.findViewById(R.id.hora_lbl);
        TextView               descricaoLbl   = (TextView)             viewScreen.findViewById(R.id.descricaolbl);


        // The time row starts hidden and is shown by the load observer only for events whose
        // evento is "1" and whose date parses.
        horaImg.setVisibility(View.GONE);
        horaLbl.setVisibility(View.GONE);

        relativeBtns          = (RelativeLayout)        viewScreen.findViewById(R.id.relativeBtns);
        Button interesseBtn   = (Button)                viewScreen.findViewById(R.id.interesseBtn);
        setButonColor(interesseBtn, getActivity());
        Button vouBtn         = (Button)                viewScreen.findViewById(R.id.vouBtn);
        setButonColor2(vouBtn, getActivity());

        vouBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "S" flag records that the student is going, while the interest button sends
                // an empty flag; in both cases success means the reply message equals "true",
                // ignoring case.
                viewModel.confirmaParticipacao(idCalendario, Preferences.getMatricula(getActivity()), Preferences.getEscola(getActivity()), "S");
                showProgress();
                // The observer is bound to this fragment's lifecycle, so the result is only
                // handled while the fragment is active.
                viewModel.getResultadoProc().observe(CalendarioDetalheFragment.this, wrapper -> {
                    hideProgress();
                    if (wrapper.getData() != null && wrapper.getData().getMessage() != null && wrapper.getData().getMessage().equalsIgnoreCase("true")) {
                        UtilHelper.showToast("Participação confirmada", getActivity());
                        relativeBtns.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final AlertDialog alert = builder.create();
                        builder
                            .setMessage("Adicionar ao calendário do Smartphone")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // "kk" is the 1–24 hour field, so the server string must
                                        // use that pattern; a parse failure or a null calendario
                                        // is reported as a toast with the exception message.
                                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                                        Date data  = dt.parse(calendario.getData_hora());

                                        addCalendar(data);
                                    } catch (Exception e) {
                                        UtilHelper.showToast(e.getMessage(), getActivity());
                                    }
                                }
                            })
                            .setNeutralButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) { alert.cancel();}
                            });
                        // show() builds and displays the dialog with the buttons configured above;
                        // choosing "Sim" starts the device-calendar insert.
                        builder.show();
                    }
                    else{
                        ErrorHandler.showError(getActivity(), wrapper.getError());
                    }
                });
            }
        });
        interesseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty flag records interest only; on success the buttons are hidden, just as
                // on the "going" path.
                viewModel.confirmaParticipacao(idCalendario, Preferences.getMatricula(getActivity()), Preferences.getEscola(getActivity()), "");
                showProgress();
                viewModel.getResultadoProc().observe(CalendarioDetalheFragment.this, wrapper -> {
                    hideProgress();
                    if (wrapper.getData() != null && wrapper.getData().getMessage() != null && wrapper.getData().getMessage().equalsIgnoreCase("true")){
                        UtilHelper.showToast("Dados enviados com sucesso", getActivity());
                        relativeBtns.setVisibility(View.INVISIBLE);
                    }
                    else{
                        ErrorHandler.showError(getActivity(), wrapper.getError());
                    }
                });
            }
        });

        // The request is started before the observer attaches; the observer then hides the
        // progress indicator and fills the screen.
        viewModel.getEventoAluno(idCalendario, Preferences.getMatricula(getActivity()), Preferences.getEscola(getActivity()));
        showProgress();
        viewModel.getEventoAluno().observe(this, wrapper -> {
            hideProgress();
            if ( wrapper.getError() == null && wrapper.getData() != null ) {
              // Only the first element of the returned list is used, so a successful reply must
              // contain at least one event.
              calendario = wrapper.getData().get(0);
              if ( calendario != null ) {
                tituloLbl.setText(calendario.getTitulo());
                descricaoLbl.setText(calendario.getDescricao());
                try {
                  SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                  Date data  = dt.parse(calendario.getData_hora());

                  // The date is shown as day/month/year, and the time is shown separately as kk:mm
                  // only when evento is "1".
                  dt = new SimpleDateFormat("dd/MM/yyyy");
                  dataLbl.setText(dt.format(data));

                  SimpleDateFormat hora   = new SimpleDateFormat("kk:mm");

                  if (calendario.getEvento() != null && calendario.getEvento().equals("1")) {
                    horaLbl.setText(hora.format(data));
                    horaLbl.setVisibility(View.VISIBLE);
                    horaImg.setVisibility(View.VISIBLE);
                  }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // evento "0" always hides the buttons; otherwise a vai value above zero hides them
                // (for example "2" hides them, "0" shows them). parseInt sits outside the try, so
                // a non-numeric vai throws here.
                if (calendario.getEvento() != null && calendario.getEvento().equals("0")) {
                  relativeBtns.setVisibility(View.GONE);
                }else {
                  if (calendario.getVai() != null && Integer.parseInt(calendario.getVai()) > 0) {
                    relativeBtns.setVisibility(View.GONE);
                  } else {
                    relativeBtns.setVisibility(View.VISIBLE);
                  }
                }

                // acao is applied last and can override the result above. "1" or "2" keep the
                // container visible but replace both buttons with a fixed message in the user
                // colour; any other value, or null, hides the message.
                if (calendario == null || calendario.getAcao() == null) {
                  msgConfirmaLbl.setVisibility(View.GONE);
                } else {
                  if (calendario.getAcao().equals("1")) {
                    relativeBtns.setVisibility(View.VISIBLE);
                    interesseBtn.setVisibility(View.GONE);
                    vouBtn.setVisibility(View.GONE);
                    msgConfirmaLbl.setText("Não tenho interesse");
                    msgConfirmaLbl.setTextColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));
                  } else if (calendario.getAcao().equals("2")) {
                    interesseBtn.setVisibility(View.GONE);
                    vouBtn.setVisibility(View.GONE);
                    relativeBtns.setVisibility(View.VISIBLE);
                    msgConfirmaLbl.setText("Eu vou");
                    msgConfirmaLbl.setTextColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));
                  } else {
                    msgConfirmaLbl.setVisibility(View.GONE);
                  }
                }
              } else {
                // A null event that arrived through a push leads to that push being deleted on the
                // server; on success the Globals reload flag is set and the screen goes back
                // through voltar().
                if (idpush != null) {
                  viewModelAuth.deletePush(Preferences.getEscola(getActivity()), idpush);
                  showProgress();
                  viewModelAuth.getResultadoDeletePush().observe(CalendarioDetalheFragment.this, wrapper1 -> {
                    hideProgress();
                    if (wrapper1.getData() != null && wrapper1.getData().getMessage() != null && wrapper1.getData().getMessage().equalsIgnoreCase("true")) {
                      UtilHelper.showToast("Mensagem retirada do sistema", getActivity());
                      Globals.getInstance().reload = true;
                      voltar();
                    } else {
                      ErrorHandler.showError(getActivity(), wrapper1.getError());
                    }
                  });
                }
              }
            }else{
              ErrorHandler.showError(getActivity(), wrapper.getError());
            }

            // This second hideProgress also covers the error branch and the paths that start no
            // further request.
            hideProgress();
        });

        return  viewScreen;
    }

    /**
     * Outlined style: a 3px-radius rectangle with no fill, and both the 2px stroke and the text in
     * the user colour.
     */
    public void setButonColor(Button button, Context context){
        button.getBackground();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(3f);  // Border radius
        button.setBackgroundDrawable(drawable);
        drawable.setStroke(2, Color.parseColor("#"+ Preferences.getUserColor(context))); // Border color and width
        button.setTextColor(Color.parseColor("#"+ Preferences.getUserColor(context)));
        button.setBackground(drawable);
    }
    /**
     * Filled style: the fill and the 2px stroke both use the user colour, and the text is white.
     */
    public void setButonColor2(Button button, Context context){
        button.getBackground();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(3f);  // Border radius
        drawable.setColor(Color.parseColor("#"+ Preferences.getUserColor(context)));
        button.setBackgroundDrawable(drawable);
        drawable.setStroke(2, Color.parseColor("#"+ Preferences.getUserColor(context))); // Border color and width
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setBackground(drawable);
    }

    /**
     * The event end is set one hour after the start, for example 14:00 to 15:00. When the
     * permission is missing nothing is inserted now, and onRequestPermissionsResult retries after
     * a grant. Any exception, such as a missing calendar app, is shown in an alert.
     */
    final void addCalendar(Date data) {
        try {
            if (checkPermissions()) {

                Calendar fim = Calendar.getInstance();
                fim.setTime(data);
                fim.add(Calendar.HOUR, 1);

                // Newer APIs use the CalendarContract insert intent with begin and end times,
                // title, description and busy availability. Older ones use ACTION_EDIT with the
                // legacy extras, where 1*60*60*1000 = 3,600,000 ms is the one-hour length.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    startActivity(new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, data.getTime())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, fim.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, calendario.getTitulo())
                        .putExtra(CalendarContract.Events.DESCRIPTION, calendario.getDescricao())
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));
                } else {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", data.getTime());
                    intent.putExtra("allDay", false);
                    intent.putExtra("endTime", data.getTime() + (1 * 60 * 60 * 1000));
                    intent.putExtra("title", calendario.getTitulo());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            AlertDialog.Builder       builder = new AlertDialog.Builder(getActivity());
            builder
                .setMessage(e.getLocalizedMessage())
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
            final AlertDialog alert = builder.create();
            builder.show();
        }

    }
    /**
     * Returns true only when WRITE_CALENDAR is already granted. Otherwise it requests the
     * permission, unless the system says a rationale should be shown, and returns false in either
     * case.
     */
    private boolean checkPermissions() {
        // Permission is not granted
        if (ContextCompat.checkSelfPermission(getActivity(),
            Manifest.permission.WRITE_CALENDAR)
            != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_CALENDAR)) {
                // Request code 109 is the value that onRequestPermissionsResult matches before it
                // retries the insert.
                requestPermissions(
                    new String[]{Manifest.permission.WRITE_CALENDAR},
                    109);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the permission is granted, the stored date is parsed again and addCalendar is
        // re-run; any failure here is ignored without telling the user.
        if (requestCode == 109 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try{
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    Date data  = dt.parse(calendario.getData_hora());
                    addCalendar(data);
                } catch(Exception e){}
        }
    }

}
