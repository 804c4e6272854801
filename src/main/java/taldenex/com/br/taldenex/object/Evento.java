/*
 * Holds one event or message record, including the read marker lido as a String and up to five
 * attachments as numbered name and link pairs. Only id, tipo, titulo, texto, data_cadastro, lido
 * and link have getters. The other fields are read as public fields: modo, periodo, the discipline
 * fields, chat_aberto and the attachments.
 */
package taldenex.com.br.taldenex.object;

public class Evento {

    public String id;
    public String tipo;
    public String modo;
    public String periodo;
    public String cod_disciplina;
    public String disciplina;
    public String titulo;
    public String texto;
    public String data_cadastro;
    public String lido;
    public String link;
    public String chat_aberto;
    public String nome_anexo;
    public String link_anexo;
    public String nome_anexo2;
    public String link_anexo2;
    public String nome_anexo3;
    public String link_anexo3;
    public String nome_anexo4;
    public String link_anexo4;
    public String nome_anexo5;
    public String link_anexo5;

    public String getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getLido() {
        return lido;
    }

    public String getLink() {
        return link;
    }
}
