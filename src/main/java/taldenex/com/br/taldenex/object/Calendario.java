/*
 * Holds one calendar entry with id, title, description, date-time, evento, vai and acao, each a
 * String with a plain getter. ProximoEventoObserver passes lists of these, wrapped in a
 * DataWrapper, to ResumoFragment.mostrarProximoEvento.
 */
package taldenex.com.br.taldenex.object;

public class Calendario {

    public String id;
    public String titulo;
    public String descricao;
    public String data_hora;
    public String evento;
    public String vai;
    public String acao;

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getData_hora() {
        return data_hora;
    }

    public String getEvento() {
        return evento;
    }

    public String getVai() {
        return vai;
    }

    public String getAcao() {
        return acao;
    }
}
