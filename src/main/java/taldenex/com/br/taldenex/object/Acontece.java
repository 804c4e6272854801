/*
 * Holds one posted item with an optional YouTube id, a main image, extra image links, likes, a
 * creation date and a nested list of replies. Every value, counts included, is kept as a String.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;

public class Acontece {

    public String id;
    public String youtube_id;
    public String imagem;
    public List<String> links_imagens_adicionais;
    public String descricao;
    public String curtidas;
    /**
     * Each reply is a respostas instance carrying its own id, author name, text and matricula.
     */
    public List<respostas> respostas;
    public String dt_criacao;
    public String curtido_pela_matricula;
    public String resp_habilitada;

    public static class respostas {
        public String id_resp;
        public String nome_aluno;
        public String resposta;
        public String matricula;
    }
}
