/*
 * Backs the main screen: it keeps the ordered menu of module codes, swaps the fragment shown in
 * the main container when a code is picked, tints menu icons, and filters the menu by the server's
 * module list and access restrictions before saving it to Preferences. Each network call goes
 * through AlunoRepository: a ret or rec method stores the returned LiveData in a field, and the
 * matching getter hands out that same object. So the request method must run first, the getter
 * returns null before it, and a repeat call swaps in a new LiveData that earlier observers never
 * see. The year arrays read the last delivered value of the academic-years request synchronously.
 */
package taldenex.com.br.taldenex.activity;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.AconteceFragment;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.agenda.AgendaGrupoFragment;
import taldenex.com.br.taldenex.avaliacoes.AvaliacoesFragment;
import taldenex.com.br.taldenex.boletim.BoletimMateriasFragment;
import taldenex.com.br.taldenex.calendario.CalendarioFragment;
import taldenex.com.br.taldenex.carteirinha.CarteirinhaFragment;
import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.diarioinfantil.DiarioInfantilFragment;
import taldenex.com.br.taldenex.financas.FinancasFragment;
import taldenex.com.br.taldenex.forum.SetoresFragment;
import taldenex.com.br.taldenex.frequencia.AproveitamentoFragment;
import taldenex.com.br.taldenex.notificacoes.NotificacoesFragment;
import taldenex.com.br.taldenex.object.AcessoRestricao;
import taldenex.com.br.taldenex.object.Acontece;
import taldenex.com.br.taldenex.object.AconteceReportar;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.object.AnoLetivo;
import taldenex.com.br.taldenex.object.Carteirinha;
import taldenex.com.br.taldenex.object.DiarioInfantil;
import taldenex.com.br.taldenex.object.DocPendentes;
import taldenex.com.br.taldenex.object.Like;
import taldenex.com.br.taldenex.object.NotifNaoLidas;
import taldenex.com.br.taldenex.object.Parceiros;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.object.TransporteUpdate;
import taldenex.com.br.taldenex.parceiros.ParceirosFragment;
import taldenex.com.br.taldenex.principal.DocPendentesAdapter;
import taldenex.com.br.taldenex.principal.ResumoFragment;
import taldenex.com.br.taldenex.privacidade.PrivacidadeFragment;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ImageHelper;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no Context of its own; every method that needs one takes it as an argument, so nothing
 * here keeps an Activity alive beyond the call.
 */
public class PrincipalViewModel extends ViewModel {

    /**
     * Module code to menu label, built with an instance initializer on an anonymous LinkedHashMap
     * subclass so iteration follows insertion order, and that order becomes the menu order written
     * by aplicarRestricao. Codes are compared ignoring case everywhere in this class. The
     * anonymous subclass holds a reference to this ViewModel.
     */
    public Map<String, String> menuItens = new LinkedHashMap<String, String>() {
        {
            put("GR", "Geral");
            put("AE", "Acontece");
            put("CT", "Carteirinha Escolar");
            put("AG", "Agenda Escolar");
            put("DS", "Aproveitamento Escolar");
            put("DI", "Diário Infantil");
            put("CA", "Calendário");
            put("FI", "Finanças");
            put("E" , "Fale com a Escola");
            put("PV", "Privacidade");
            put("NT", "Notificações");
            put("FF", "Ficha Financeira");
            put("BL", "Boleto");
            put("IR", "Declaração de I.R.");
            put("AL", "Mudar Ano");
            put("FM", "Frequência");
            put("BO", "Boletim");
            put("AV", "Avaliações");
            put("OC", "Ocorrencias");
            put("TE", "tarefas escolares");
            put("CM", "comunicados");
            put("AR", "Autorização");
        }

    };

    /**
     * Same entries as menuItens; aplicarRestricao rewrites its AE label alongside menuItens but
     * iterates only menuItens when building the visible menu.
     */
    public Map<String, String> menuItens2 = new LinkedHashMap<String, String>() {
        {
            put("GR", "Geral");
            put("AE", "Acontece");
            put("CT", "Carteirinha Escolar");
            put("AG", "Agenda Escolar");
            put("DS", "Aproveitamento Escolar");
            put("DI", "Diário Infantil");
            put("CA", "Calendário");
            put("FI", "Finanças");
            put("E" , "Fale com a Escola");
            put("PV", "Privacidade");
            put("NT", "Notificações");
            put("FF", "Ficha Financeira");
            put("BL", "Boleto");
            put("IR", "Declaração de I.R.");
            put("AL", "Mudar Ano");
            put("FM", "Frequência");
            put("BO", "Boletim");
            put("AV", "Avaliações");
            put("OC", "Ocorrencias");
            put("TE", "tarefas escolares");
            put("CM", "comunicados");
            put("AR", "Autorização");
        }

    };

    /**
     * Obtained once when the ViewModel is constructed; every request method below delegates to
     * this instance.
     */
    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    /**
     * Set only by the GR branch of mudarConteudo, replaced by a fresh instance each time GR is
     * chosen, and left pointing at the last one otherwise.
     */
    public ResumoFragment resumoFragment;

    /**
     * Replaces whatever sits in R.id.storefront_map with a new fragment for the given code, using
     * the fade animations. The context must be an AppCompatActivity, since the cast fails for any
     * other Context, and dados must be non-null. commit() schedules the transaction rather than
     * running it at once. Codes with no branch here, such as AL, FM, OC, TE, CM, AR, BL, IR or PA,
     * leave the screen unchanged.
     */
    public void mudarConteudo(String dados, Context context) {
        Log.e("AASDSAD", dados);

        // Unlike the other branches, the summary fragment is kept in a field so it can be reached
        // after it is shown.
        if(dados.equalsIgnoreCase("GR")){
            resumoFragment = new ResumoFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, resumoFragment).commit();
        }
        else if( dados.equalsIgnoreCase("AG")){
            AgendaGrupoFragment x = new AgendaGrupoFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("AV")){
            AvaliacoesFragment x = new AvaliacoesFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("BO")){
            BoletimMateriasFragment x = new BoletimMateriasFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("CA")){
            CalendarioFragment x = new CalendarioFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("FI")){
            FinancasFragment x = new FinancasFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("PV")){
            PrivacidadeFragment x = new PrivacidadeFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("NT")){
            // boolTemParceiros is unboxed here, so it must have been set before NT is chosen. When
            // true, the NT entry opens ParceirosFragment instead of the notifications list.
            if(boolTemParceiros) {

                ParceirosFragment x = new ParceirosFragment();
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
            }
        else{
            NotificacoesFragment x = new NotificacoesFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();

            }
        }

        else if( dados.equalsIgnoreCase("E")){
            SetoresFragment x = new SetoresFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();

        }
        else if( dados.equalsIgnoreCase("DS")){
            AproveitamentoFragment x = new AproveitamentoFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("DI")){
            DiarioInfantilFragment x = new DiarioInfantilFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }
        else if( dados.equalsIgnoreCase("CT")){
            CarteirinhaFragment x = new CarteirinhaFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();

        }
        else if( dados.equalsIgnoreCase("AE")){

                AconteceFragment x = new AconteceFragment();
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();

        }

        // Not part of the else-if chain, but FF matches none of the codes above, so for FF only
        // this branch runs. It opens the same NotificacoesFragment that NT opens when there are no
        // partners.
        if(dados.equalsIgnoreCase("FF")){
            NotificacoesFragment x = new NotificacoesFragment();
            ((AppCompatActivity )context).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, x).commit();
        }

    }

    /**
     * This field and the transport fields below are copied from the server map by
     * aplicarRestricao. They are null until that runs, and stay null for any key the map lacks.
     */
    public String escolaTurmaStr;
    public String transporte;
    public String status_viagem;
    public String transporte_titulo;
    public String transporte_entrada;
    public String transporte_saida;
    public String latitude;
    public String id_viagem;
    public String longitude;
    /**
     * Boxed flags with no default. aplicarRestricao unboxes boolTemInfantil and boolTemParceiros,
     * and mudarConteudo unboxes boolTemParceiros for NT, so both must be assigned before those
     * calls.
     */
    public Boolean boolTemInfantil;
    public Boolean boolTemParceiros;

    /**
     * Picks the drawable for a menu code, recolours it through ImageHelper.changeColor and sets it
     * as the view's background. It accepts the label Parceiros as a code, which mudarConteudo does
     * not. For an unknown code, nothing is set and the view keeps whatever background it already
     * had.
     */
    public void setIcon(String dados, ImageView image, Context context){

        Drawable original = null;
        if(dados.equalsIgnoreCase("CT")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_cart);
        }
        else if(dados.equalsIgnoreCase("AE")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_ae);
        }
        else if(dados.equalsIgnoreCase("Parceiros")) {
            original  = ContextCompat.getDrawable(context, R.drawable.parceiros);
        }

        else if(dados.equalsIgnoreCase("GR")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_geral);
        }
        else if(dados.equalsIgnoreCase("AG")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_agenda);
        }
        else if(dados.equalsIgnoreCase("AV")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_avaliacoes);
        }
        else if(dados.equalsIgnoreCase("BO")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_boletim);
        }
        else if(dados.equalsIgnoreCase("CA")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_calendario);
        }
        else if(dados.equalsIgnoreCase("FI")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_financas);
        }
        else if(dados.equalsIgnoreCase("PV")) {
            original  = ContextCompat.getDrawable(context, R.drawable.icone_privacidade);
        }
        else if(dados.equalsIgnoreCase("NT")) {
                original  = ContextCompat.getDrawable(context, R.drawable.notificacoesx);
        }

      else if(dados.equalsIgnoreCase("E")) {
            original  = ContextCompat.getDrawable(context, R.drawable.ic_forum);
        }
        else if(dados.equalsIgnoreCase("DS")) {
            original  = ContextCompat.getDrawable(context, R.drawable.ic_aproveitamento);
        }
        else if(dados.equalsIgnoreCase("DI")) {
            // DI deliberately shares the DS drawable, so both entries show the same icon.
            original  = ContextCompat.getDrawable(context, R.drawable.ic_aproveitamento);
        }


        // Guards against unmatched codes, which leave original null; the recolour step would
        // otherwise receive null.
        if(original != null){
            Drawable changed = ImageHelper.changeColor(original, context);
            image.setBackground(changed);
        }

    }

    /**
     * Unlike setIcon, the recoloured placeholder goes into the image drawable rather than the
     * background.
     */
    public void setAvatarPlaceHolder(ImageView image, Context context){
        Drawable original = ContextCompat.getDrawable(context, R.drawable.avatari);
        Drawable changed = ImageHelper.changeColor(original, context);
        image.setImageDrawable(changed);
    }

    /**
     * Replaces retlogout with the repository's new LiveData; observe getRetlogout only after this
     * call.
     */
    public void logout(String escola, String cpf){
        Log.v("LEAO2", "FEZ LOGOUT");
        retlogout = alunorepo.logout(escola, cpf);
    }

    private LiveData<DataWrapper<ResultReq>> retlogout;
    public LiveData<DataWrapper<ResultReq>> getRetlogout() {
        return retlogout;
    }

    // FOTO DO ALUNO RET

    private LiveData<DataWrapper<List<Aluno>>> urlFoto;
    /**
     * Filled by retFotoEscola, separate from urlFoto so the student and school photo requests can
     * be observed independently.
     */
    private LiveData<DataWrapper<List<Aluno>>> urlFotoEscola;

    public LiveData<DataWrapper<List<Aluno>>> geturlFoto() {
        return urlFoto;
    }
    public LiveData<DataWrapper<List<Aluno>>> geturlFotoEscola() {
        return urlFotoEscola;
    }

    /**
     * Stores the repository's photo request for this student; geturlFoto returns it until the next
     * call replaces it.
     */
    public void retFotoAluno(String escola, String matricula){
        urlFoto = alunorepo.getFoto(escola, matricula);
    }
    /**
     * Takes the same escola and matricula pair as retFotoAluno, but stores into urlFotoEscola.
     */
    public void retFotoEscola(String escola, String matricula){
        urlFotoEscola = alunorepo.getFotoEscola(escola, matricula);
    }

    //TRANSPORTE UPDATE

    private LiveData<DataWrapper<TransporteUpdate>> transporteUpdate;
    /**
     * Forwards all five values unchanged; the result is read through getTransporteUpdaste.
     */
    public void retTransporteUpdaste(String escola, String id_viagem, String status,  String latitude, String longitude){
        transporteUpdate = alunorepo.getTransporteUpdate( escola,   id_viagem,  status,  latitude,  longitude);
    }
    public LiveData<DataWrapper<TransporteUpdate>> getTransporteUpdaste() {
        return transporteUpdate;
    }

    //MODULOS DE ACESSO

    private LiveData<DataWrapper<Map<String, String>>> acessos;
    /**
     * Sends escola, cpf, matricula and anoLetivo in that order; getAcessos returns the stored
     * LiveData.
     */
    public void retAcessos(String escola, String cpf,  String matricula,  String anoLetivo ){
        acessos = alunorepo.getModulos( escola,   cpf,   matricula,   anoLetivo );
    }
    public LiveData<DataWrapper<Map<String, String>>> getAcessos() {
        return acessos;
    }

    //DIARIO INFANTIL

    private LiveData<DataWrapper<DiarioInfantil>> infantil;
    /**
     * data is passed through untouched, so its format is whatever the repository expects.
     */
    public void retDiarioInfantil(String escola, String matricula,  String data){
        infantil = alunorepo.getDiarioInfantil(  escola, matricula,   data);
    }
    public LiveData<DataWrapper<DiarioInfantil>> getInfantil() {
        return infantil;
    }

    //CARTEIRINHA

    private LiveData<DataWrapper<Carteirinha.CarteirinhaX>> carteirinha;
    /**
     * anoLetivo is logged before the request; the result is read through getCarteirinha.
     */
    public void retCarteirinha(String escola, String matricula,  String anoLetivo){
        Log.v("LEAOXXX", anoLetivo);
        carteirinha = alunorepo.getCarterinha(  escola, matricula,   anoLetivo);
    }
    public LiveData<DataWrapper<Carteirinha.CarteirinhaX>> getCarteirinha() {
        return carteirinha;
    }

    //ACONTECE



    private LiveData<DataWrapper<List<Acontece>>> acontece;
    /**
     * Forwards escola, matricula and anoLetivo in that order; the result is read through
     * getAcontece.
     */
    public void retAcontece(String escola, String matricula,  String anoLetivo){
        Log.v("LEAOXXX", anoLetivo);
        acontece = alunorepo.getAcontece(escola, matricula, anoLetivo);
    }
    public LiveData<DataWrapper<List<Acontece>>> getAcontece() {
        return acontece;
    }

    //ACONTECE REPORTAR

    private LiveData<DataWrapper<List<AconteceReportar>>> acontecereportar;
    /**
     * Only escola is forwarded. matricula is unused, and anoLetivo is only logged.
     */
    public void retAconteceReportar(String escola, String matricula,  String anoLetivo){
        Log.v("LEAOXXX", anoLetivo);
        acontecereportar = alunorepo.getAconteceReportar( escola) ;
    }
    public LiveData<DataWrapper<List<AconteceReportar>>> getAconteceReportar() {
        return acontecereportar;
    }


    //ACONTECE LIKE


    private LiveData<DataWrapper<Like>> like;
    /**
     * The like field is shared by retLike, retMensagem, retMensagem2, retPostMsg, retAlterarSenha,
     * retExcluirConta, retAlterarEmail and retDelMsg; each overwrites it. getLike, getMensagem,
     * getMensagem2, getPostMg and getDelMg all return that one field, so any of them yields the
     * LiveData of whichever of those calls ran last.
     */
    public void retLike(String idPostagem, String escola,  String matricula, String anoLetivo){
        Log.v("LEAOXXX", anoLetivo);
        like = alunorepo.getLike(idPostagem, escola, matricula, anoLetivo);
    }
    public LiveData<DataWrapper<Like>> getLike() {
        return like;
    }

//ACONTECEMSG

    public void retMensagem(String escola, String matricula, String anoLetivo, String idPost, String idItem, String texto){
        Log.v("LEAOXXX", anoLetivo);
        like = alunorepo.getMensagem(  escola, matricula, anoLetivo, idPost, idItem,  texto);
    }
    /**
     * Returns the shared like field, so this is the same object getLike would return.
     */
    public LiveData<DataWrapper<Like>> getMensagem() {
        return like;
    }

    /**
     * Same shape as retMensagem, except the fourth argument is idResp rather than idPost, and it
     * calls getMensagem2 on the repository.
     */
    public void retMensagem2( String escola, String matricula,String anoLetivo, String idResp, String idItem, String texto){
        Log.v("LEAOXXX", anoLetivo);
        like = alunorepo.getMensagem2(  escola, matricula, anoLetivo, idResp,  idItem,  texto);
    }
    public LiveData<DataWrapper<Like>> getMensagem2() {
        return like;
    }
//POST

    public void retPostMsg(Boolean editar, String idPostagem, String texto, String escola,  String matricula, String anoLetivo, String idResp){
        Log.v("LEAOXXX", anoLetivo);
        like = alunorepo.getPostMsg(  editar, idPostagem, texto, escola,  matricula,   anoLetivo, idResp);
    }
    public LiveData<DataWrapper<Like>> getPostMg() {
        return like;
    }

    /**
     * Has no getter of its own; the outcome is read through any getter of the shared like field,
     * such as getDelMg.
     */
    public void retAlterarSenha( String escola, String cpf, String oldPass,  String newPass ){
        like = alunorepo.getAlterarSenha( escola, cpf, oldPass,  newPass );
    }

    /**
     * The result also goes to the shared like field, so it replaces whatever request was there
     * before.
     */
    public void retExcluirConta( String escola, String cpf, String senha){
        like = alunorepo.getExcluirConta(  escola, cpf, senha);
    }

    /**
     * Forwards the password together with the new address; the result is read through the shared
     * like getters.
     */
    public void retAlterarEmail( String escola, String cpf, String senha, String novoEmail){
        like = alunorepo.getAlterarEmail(  escola, cpf, senha, novoEmail);
    }
    public LiveData<DataWrapper<Like>> getDelMg() {
        return like;
    }

    // the first two arguments are passed to the repository in swapped order
    public void retDelMsg(String idResp, String idPostagem, String escola, String matricula, String anoLetivo){
        // anoLetivo is logged, then the request result replaces the shared like field.
        Log.v("LEAOXXX", anoLetivo);
        like = alunorepo.getDelMsg(  idPostagem, idResp, escola, matricula,  anoLetivo);
    }



    //PARCEIROS

    private LiveData<DataWrapper<List<Parceiros>>> parceiros;
    /**
     * Only the school code is sent; the partner list is read through getParceiros.
     */
    public void retParceiros( String escola){
        parceiros = alunorepo.getParceiros(escola);
    }
    public LiveData<DataWrapper<List<Parceiros>>> getParceiros() {
        return parceiros;
    }

    //RESTRICAO DE ACESSO

    private LiveData<DataWrapper<List<AcessoRestricao>>> restricaoAcesso;
    /**
     * Argument order is escola, anoLetivo, matricula, which differs from the escola, cpf,
     * matricula order of retNotificacoesLidas.
     */
    public void retRestricaoAcesso(String escola, String anoLetivo,  String matricula ){
        restricaoAcesso = alunorepo.getRestricaoAcesso( escola,   anoLetivo,   matricula );
    }
    public LiveData<DataWrapper<List<AcessoRestricao>>> getRestricaoAcesso() {
        return restricaoAcesso;
    }

    //NOTIFICACOES

    private LiveData<DataWrapper<List<NotifNaoLidas>>> notifNaoLidas;
    /**
     * Despite the method name, this calls the repository's getNotificacoesNaoLidas and stores the
     * result in notifNaoLidas.
     */
    public void retNotificacoesLidas(String escola, String cpf,  String matricula ){
        notifNaoLidas = alunorepo.getNotificacoesNaoLidas( escola,   cpf,   matricula );
    }
    public LiveData<DataWrapper<List<NotifNaoLidas>>> getNotificacoesLidas() {
        return notifNaoLidas;
    }



    /**
     * Builds the visible menu from menuItens and persists it. It reads the pipe-separated module
     * list, copies the transport and class fields, relabels AE and sets
     * Globals.temAutorizacaoBool, then filters every entry. Finally it applies the grouping rules
     * for FI, AG, DI, DS, PA and PV. Example with modulos "AE|BO|CT|FF", no restrictions and both
     * flags false: the result is GR, AE, CT, FI, NT, FF, BO, AR. AR survives because it is not in
     * the gated list, FI survives because FF does, and PV is dropped.
     */
    public void aplicarRestricao(Map<String, String> hashMap, List<AcessoRestricao> acs, Context context)  {
        Map<String, String> listAcess = new LinkedHashMap<>();

        // hashMap must contain modulos, or split runs on null. The pipe is escaped because split
        // takes a regex, so "AE|BO" yields AE and BO. An empty string yields one empty token,
        // which matches no gated module.
        List<String> acessModulos = Arrays.asList(hashMap.get("modulos").split("\\|"));

        escolaTurmaStr= hashMap.get("descricao_curso_serie");
        transporte= hashMap.get("transporte");
        status_viagem= hashMap.get("status_viagem");
        transporte_titulo= hashMap.get("transporte_titulo");
        transporte_entrada= hashMap.get("transporte_entrada");
        transporte_saida= hashMap.get("transporte_saida");
        latitude= hashMap.get("latitude");
        longitude= hashMap.get("longitude");
        id_viagem= hashMap.get("id_viagem");

        // Depends on the key AE being present in the server map itself, not on AE appearing in
        // modulos. A missing ae_sufixo is concatenated as the text null.
        if(hashMap.containsKey("AE")){
           String descr =  hashMap.get("ae_sufixo");
           menuItens.replace("AE", "Acontece na "+descr);
            menuItens2.replace("AE", "Acontece na "+descr);

        }

        Globals globals = Globals.getInstance();
        // A substring test on the raw modulos string rather than the token comparison used in the
        // loop, so AR counts as present wherever those two letters appear in it.
        if(hashMap.get("modulos").contains("AR")){
            globals.temAutorizacaoBool = true;
        }
        else{
            globals.temAutorizacaoBool =false;

        }

        // modules in this list are shown only when the server lists them; the rest are always shown
        for (Map.Entry<String, String> item : menuItens.entrySet()){
            // Entries outside the gated list start visible; gated ones are set below from the
            // module tokens.
            boolean mostrar = true;

            // PA is not among the initial entries; PrincipalActivity adds it to menuItens when
            // partners load, and the boolTemParceiros step below adds it whenever that flag is true.
            if(item.getKey().equalsIgnoreCase("AL") ||                          item.getKey().equalsIgnoreCase("AE")||
                    item.getKey().equalsIgnoreCase("BO") ||
                    item.getKey().equalsIgnoreCase("FF") ||
                    item.getKey().equalsIgnoreCase("BL") ||
                    item.getKey().equalsIgnoreCase("AV") ||
                    item.getKey().equalsIgnoreCase("IR") ||
                    item.getKey().equalsIgnoreCase("CT") ||
                    item.getKey().equalsIgnoreCase("DS") ||
                    item.getKey().equalsIgnoreCase("DI") || item.getKey().equalsIgnoreCase("AG")

                    || item.getKey().equalsIgnoreCase("FM")
                    || item.getKey().equalsIgnoreCase("CA")
                    || item.getKey().equalsIgnoreCase("OC")
                    || item.getKey().equalsIgnoreCase("TE")
                    || item.getKey().equalsIgnoreCase("CM")
                    || item.getKey().equalsIgnoreCase("PA")
                    || item.getKey().equalsIgnoreCase("E"))
            {
                boolean liberado = false;
                // Scans every token without stopping early and compares ignoring case, so
                // duplicate or differently cased tokens still grant the module.
                for (String str:acessModulos) {

                    if(item.getKey().equalsIgnoreCase(str)){
                        liberado = true;
                    }

                }
                mostrar = liberado;

            }

            // Only the first AcessoRestricao is consulted. Any code it lists is hidden even if
            // modulos granted it, and even for otherwise ungated entries such as GR or NT. A null
            // or empty acs skips this step.
            if( acs != null && acs.size() > 0 ){

                List<String> modulos_proibidos = acs.get(0).getModulos();

                for(String str : modulos_proibidos){
                    if(item.getKey().equalsIgnoreCase(str)){

                        mostrar = false;
                    }
                }
            }

            // Copying in menuItens order keeps the menu order stable, since listAcess is a
            // LinkedHashMap.
            if(mostrar){
                listAcess.put(item.getKey(), item.getValue());
            }

        }
        Log.v("XXXXX", listAcess.toString());

        // Finances is a parent entry kept only while at least one of BL, IR or FF survived. For
        // example, modulos without any of those three removes FI even though FI itself is ungated.
        if(!(listAcess.containsKey("BL") || listAcess.containsKey("IR") ||listAcess.containsKey("FF"))){
            listAcess.remove("FI");
        }
        // Same rule for the agenda: AG stays only if OC, TE or CM survived, whether or not AG
        // itself was granted.
        if(!(listAcess.containsKey("OC") || listAcess.containsKey("TE") ||listAcess.containsKey("CM"))){
            listAcess.remove("AG");
        }

        // Together with the next check, at most one of DI and DS survives. A false flag drops DI,
        // and a true flag drops DS.
        if(listAcess.containsKey("DI") && !boolTemInfantil){
            Log.v("XXXXX", "REMOVE DI");
            listAcess.remove("DI");
        }

        // Unboxes boolTemInfantil unconditionally, unlike the short-circuited check above.
        if(boolTemInfantil){
            Log.v("XXXXX", "REMOVE DS");
            listAcess.remove("DS");
        }

        // put appends PA at the end when absent. If PA was already copied from menuItens, its
        // position stays and its label becomes Parceiros.
        if(boolTemParceiros){
            listAcess.put("PA", "Parceiros");


        }

        // Privacy never appears in the saved menu, whatever the server granted.
        listAcess.remove("PV");


        // On API 24 and above, the AE label becomes "Acontece " plus the suffix, dropping the "na"
        // set earlier. Below that, the label copied from menuItens is kept.
        if(listAcess.containsKey("AE")){
            String descr =  hashMap.get("ae_sufixo");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                listAcess.replace("AE", "Acontece "+descr);
            }
        }

        // The filtered, ordered map is the only output; nothing is returned to the caller.
        Preferences.gravarMapaAcesso(context, listAcess);
    }



    private LiveData<DataWrapper<List<DocPendentes>>> docPendentes;
    /**
     * Forwards escola, anoLetivo and matricula to getDocsPendentes; the list is read through
     * getDocPendentes.
     */
    public void recDocPendentes(String escola, String anoLetivo,  String matricula ){
        docPendentes = alunorepo.getDocsPendentes( escola,   anoLetivo,   matricula );
    }
    public LiveData<DataWrapper<List<DocPendentes>>> getDocPendentes() {
        return docPendentes;
    }



    /**
     * Returns a new adapter on every call, so callers should attach it once per list.
     */
    public DocPendentesAdapter createDocPendentes(Context context, List<DocPendentes> list) {
        return new DocPendentesAdapter(context, list);
    }

    private LiveData<DataWrapper<ResultReq>> totalAlunos;

    /**
     * The count comes back wrapped in ResultReq through getTotalAlunos.
     */
    public void recTotalAlunos(String escola, String cpf){
        totalAlunos = alunorepo.contarAlunos(escola, cpf);
    }

    public LiveData<DataWrapper<ResultReq>>getTotalAlunos(){
        return totalAlunos;
    }


    private LiveData<DataWrapper<List<AnoLetivo>>> totalAnos;

    /**
     * Feeds every getArray method below. Those read totalAnos synchronously, so they see data only
     * after this request has delivered a value.
     */
    public void recAnosLetivos(String escola, String matricula){
        totalAnos = alunorepo.getAnosLetivos(escola, matricula);
    }

    public LiveData<DataWrapper<List<AnoLetivo>>>getTotalAnos(){
        return totalAnos;
    }

    /**
     * Returns null until totalAnos holds a value with non-null data. An empty list gives a
     * zero-length array. Each getArray method walks the same list in the same order, so index i
     * refers to the same AnoLetivo in all of them. For example, three years give five arrays of
     * length 3 with matching positions.
     */
    public String[] getArrayAnoVigente(){

        String[] array = null;
        if(totalAnos != null && totalAnos.getValue() != null && totalAnos.getValue().getData() != null){
            array = new String[totalAnos.getValue().getData().size()];
            int i = 0;

            for (AnoLetivo a : totalAnos.getValue().getData()){
                array[i] = a.ano_vigente;
                i++;
            }
        }
        return array;


    }

    /**
     * Same walk as getArrayAnoVigente, collecting ano_corrente instead.
     */
    public String[] getArrayAnoCorrent(){

        String[] array = null;
        if(totalAnos != null && totalAnos.getValue() != null && totalAnos.getValue().getData() != null){
            array = new String[totalAnos.getValue().getData().size()];
            int i = 0;

            for (AnoLetivo a : totalAnos.getValue().getData()){
                array[i] = a.ano_corrente;
                i++;
            }
        }
        return array;


    }

    /**
     * Same null and empty behaviour, collecting descricao for each year.
     */
    public String[] getArrayDescricao(){
        String[] array = null;
        if(totalAnos != null && totalAnos.getValue() != null && totalAnos.getValue().getData() != null){
            array = new String[totalAnos.getValue().getData().size()];
            int i = 0;

            for (AnoLetivo a : totalAnos.getValue().getData()){
                array[i] = a.descricao;
                i++;
            }
        }
        return array;

    }


    /**
     * Uses the getAno_letivo accessor, while the other arrays read public fields directly.
     */
    public String[] getArrayAnos(){

        String[] array = null;
        if(totalAnos != null && totalAnos.getValue() != null && totalAnos.getValue().getData() != null){
            array = new String[totalAnos.getValue().getData().size()];
            int i = 0;

            for (AnoLetivo a : totalAnos.getValue().getData()){
                array[i] = a.getAno_letivo();
                i++;
            }
        }
        return array;


    }


    /**
     * Builds the display text per year: entries whose tecnico equals "1" show descricao_app, all
     * others show the ano letivo. Example: entries with tecnico "1" and "0" give the first one's
     * descricao_app followed by the second one's year. tecnico must be non-null for this
     * comparison.
     */
    public String[] getArrayMostra(){

        String[] array = null;
        if(totalAnos != null && totalAnos.getValue() != null && totalAnos.getValue().getData() != null){
            array = new String[totalAnos.getValue().getData().size()];
            int i = 0;

            for (AnoLetivo a : totalAnos.getValue().getData()){
                if(a.tecnico.equals("1")){
                    array[i] = a.descricao_app;
                }
                else {
                    array[i] = a.getAno_letivo();
                }
                i++;
            }
        }
        return array;


    }

    private LiveData<DataWrapper<ResultReq>> contarsetores;

    /**
     * Only the school code is sent.
     */
    public void contarSetores(String escola){
        // The count comes back wrapped in ResultReq through getContarsetores.
        contarsetores = alunorepo.contarSetores( escola);
    }

    public LiveData<DataWrapper<ResultReq>>getContarsetores(){
        return contarsetores;
    }

}
