/*
 * Holds mutable state shared across screens in a single object that is created when the class
 * loads. Code reaches it through getInstance, and setInstance can replace it. Fields are public
 * and unsynchronized, and any holder reads and writes them directly. For the replies screen,
 * idPostaguem names the open post and respostas holds its first list of replies. serviceGPS is
 * static, so it belongs to the class and survives setInstance.
 */
package taldenex.com.br.taldenex.aconteceescola;

import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.object.Acontece;
import taldenex.com.br.taldenex.principal.GPSService;
import taldenex.com.br.taldenex.principal.ResumoFragment;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateManager;

import java.util.List;

public class Globals {
    public Boolean viuPushAgendaChat = false, viuPushAgendaChat2 = false, reload = false, temAutorizacaoBool = false, autorizacaoAuxBool = false,
            GPS_ATIVO = false, reloadGPS = false, clicouIniciar = false, alertouMostrouGPS = false, GPSdesativado = false, acabouTransporte = false;
    public Integer tentativasReLogin = 0;
    public String nome = "";
    public String Latitude = "", Longitude = "";
    public static Intent serviceGPS;
    public GPSService serviceC;
    public Boolean exibir_email = false;
    /**
     * idPostaguem is null until set. Chat2Fragment compares each post's id against it.
     */
    public String idPostaguem, idBoletim="";
    public ResumoFragment resumoFragment;
    /**
     * Index into the post list returned by retAcontece of the post whose replies were last
     * opened. Chat2Fragment finds the post by idPostaguem, so nothing reads it. It is null until
     * set.
     */
    public Integer posicaoPostaguem;
    public PrincipalActivity principalActivity;
    public List<Acontece.respostas> respostas;
    public String matricula = "";
    private static Globals instance = new Globals();
    public ProgressDialog progress;
    public AppUpdateManager appUpdateManager;

    private Globals() {
    }

    public static Globals getInstance() {
        return instance;
    }

    /**
     * Replaces the object that getInstance returns. References taken earlier keep pointing at the
     * old object.
     */
    public static void setInstance(Globals value) {
        instance = value;
    }
}
