/*
 * Static accessors over one private SharedPreferences file, named by PREFERENCES_ALIAS, for the
 * session, account and app state. Most string getters turn a missing key into "". Some use their
 * own defaults instead: ff335b for color, "false" for needUpdate, "true" for needReview and 0 for
 * counters. Writes go through commit(), which saves synchronously. Lists and the access map are
 * stored as Gson JSON strings and read back as raw collections. The CPF and school lists build on
 * gravarList and getList.
 */
package taldenex.com.br.taldenex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class Preferences {

	private static String PREFERENCES_ALIAS = "fannys";

	public static String getUser(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("iduser", null);
		// A null default followed by a null check gives the same result as asking getString for ""
		// directly.
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getUserColor(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("color", null);
		if(cod == null){cod = "ff335b";}
		return cod;
	}

	public static String getFoto(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("foto", null);
		if(cod == null){cod = "";}
		if(cod.length() > 0){
			Random r = new Random( );
			// A random number from 0 to 9999 is appended, so a stored "abc" may come back as
			// "abc4821". Two calls usually return different strings, so the result can't be
			// compared to the stored value. An empty stored value returns "" with nothing
			// appended.
			return cod + (r.nextInt(10000) + 0);
		}else{
			return "";
		}
	}

	public static String getNome(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("nome", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getAnoDescricao(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("anodescricao", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getAnoLetivo(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("anoletivo", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getAnoLetivoExibi(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("anoexibe", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static Boolean temDados(Context context){
		Boolean retorno = false;
		// A null context yields false instead of throwing. Otherwise the result is true only when
		// school id, registration and password are all non-empty.
		if (context == null) return retorno;
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String idEscola =sharedPref.getString("idescola", "");
		String matricula = sharedPref.getString("matricula", "");
		String senha = sharedPref.getString("senha", "");
		if(idEscola.length()>0 && matricula.length() > 0 && senha.length() > 0){
			retorno = true;
		}
		return retorno;
	}

	public static String getEscola(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("idescola", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getModoDev(Context context){
		String salvo = "";
		// Any exception is swallowed, such as a null context or a key stored with a non-string
		// type, and the default is returned.
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			salvo = sharedPref.getString("modo_dev", "");
		}catch (Exception e){
		}
		if(salvo == null){salvo = "";}
		return salvo;
	}

	public static String getNeedUpdate(Context context){
		String salvo = "false";
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			salvo = sharedPref.getString("needUpdate", "false");
		}catch (Exception e){
		}
		if(salvo == null){salvo = "false";}
		return salvo;
	}

	public static Integer getNeedUpdateVersion(Context context){
		Integer salvo = 0;
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			// getInt throws ClassCastException when the key holds a string. The catch turns that
			// into 0.
			salvo = sharedPref.getInt("needUpdateVersion", 0);
		}catch (Exception e){
		}
		return salvo;
	}

	public static String getNeedReview(Context context){
		String salvo = "true";
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			salvo = sharedPref.getString("needReview", "true");
		}catch (Exception e){
		}
		return salvo;
	}

	public static Integer getNeedReviewVezes(Context context){
		Integer salvo = 0;
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			salvo = sharedPref.getInt("needReviewVezes", 0);
		}catch (Exception e){
		}
		return salvo;
	}

	public static String getNeedUpdateAbout(Context context){
		String salvo = "";
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			salvo = sharedPref.getString("needUpdateAbout", "");
		}catch (Exception e){
		}
		return salvo;
	}

	public static String getCPF(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("cpf", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getEmail(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("email", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getSenha(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("senha", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getMatricula(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("matricula", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static String getNomeEscola(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString("nomeescola", null);
		if(cod == null){cod = "";}
		return cod;
	}

	public static void gravarMapaAcesso(Context context, Map mapAcesso){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		Gson gson = new Gson();
		String json = gson.toJson(mapAcesso);
		editor.putString("acesso", json);
		// commit() writes to disk on the calling thread before returning. Its boolean result is
		// ignored, so a failed write goes unnoticed.
		editor.commit();
	}

	public static Map getMapaAcesso(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPref.getString("acesso", null);
		// With no "acesso" key, json is null and Gson returns null, so callers must handle null.
		// Into a raw Map, Gson reads JSON numbers as Double: a stored {"a":1} comes back with the
		// value 1.0.
		return gson.fromJson(json, Map.class);
	}

	public static String readValue(Context context, String chave) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		String cod = sharedPref.getString(chave, null);
		if (cod == null) {
			cod = "";
		}
		return cod;
	}

	public static void clearSession(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// This removes every key in the file: login data, the color, the CPF and school lists and
		// the access map.
		editor.clear();
		editor.commit();
	}

	public static void writeConfig(Context context, String chave, String valor){
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Storing a null value removes the key, so readers fall back to their defaults.
			// Failures are swallowed silently.
			editor.putString(chave, valor);
			editor.commit();
		}catch (Exception e){
		}
	}

	public static void writeIntegerConfig(Context context, String chave, int valor){
		try{
			SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(chave, valor);
			editor.commit();
		}catch (Exception e){
		}
	}

	public static void gravarList(Context context, List CPFList, String tipo){
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		Gson gson = new Gson();
		String json = gson.toJson(CPFList);
		editor.putString(tipo, json);
		editor.commit();
	}

	public static List getList(Context context, String tipo) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_ALIAS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPref.getString(tipo, null);
		// A missing key gives null JSON and so a null list, replaced by an empty ArrayList.
		// Callers therefore always get a modifiable list. Numbers come back as Double.
		List retorno = gson.fromJson(json, List.class);
		if (retorno == null) {
			return new ArrayList();
		}
		return retorno;
	}

	//Lista de acesso de dados do aluno
	public static void addCpfList(Context context, String cpf){
		List listaCPF = getList(context, "CPFLista");
		if (listaCPF == null) {
			listaCPF = new ArrayList();
		}
		// The duplicate check is an exact, case-sensitive equals.
		if (!listaCPF.contains(cpf)) {
			listaCPF.add(cpf);
		}
		gravarList(context, listaCPF, "CPFLista");
	}

	//Lista de acesso de dados do aluno
	public static List getCPfList(Context context){

		// The TreeSet keeps only the first spelling of each case-insensitive group. retainAll
		// compares with case-sensitive equals, so only those first spellings survive, in their
		// original order. Example: ["abc","ABC","x","abc"] becomes TreeSet {abc, x}, the
		// LinkedHashSet is {abc, ABC, x}, and the result is [abc, x].
		Set<String> myInternalSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		List listaSemDups = getList(context, "CPFLista");
		myInternalSet.addAll(listaSemDups);

		Set<String> remove = new LinkedHashSet<String>(getList(context, "CPFLista"));
		remove.retainAll(new LinkedHashSet<String>(myInternalSet));
		return new ArrayList<String>(remove);
	}

	//Lista de acesso de dados do aluno
	public static void addEscolaList(Context context, String escola){
		List listaEscola = getList(context, "EscolaLista");
		if (listaEscola == null) {
			listaEscola = new ArrayList();
		}
		// Unlike addCpfList, no duplicate check is made, so the same school can be stored more
		// than once.
		listaEscola.add(escola);
		gravarList(context, listaEscola, "EscolaLista");
	}

	//Lista de acesso de dados do aluno
	public static List getEscolaList(Context context){
		return getList(context, "EscolaLista");
	}

}
