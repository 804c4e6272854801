/*
 * Holds one authorization record: its id, status and rejection reason, the student it belongs to,
 * the authorized person's details and photo, and a start and end of validity, all as Strings.
 */
package taldenex.com.br.taldenex.object;

public class Autorizacao {

    public String id_autorizacao;
    public String status;
    public String motivo_rejeicao;
    public String matricula_aluno;
    public String nome_aluno;
    public String nome_autorizado;
    public String cpf_autorizado;
    public String rg_autorizado;
    public String tel_autorizado;
    public String parentesco;
    public String vigencia_inicio;
    public String vigencia_fim;
    public String foto_autorizado;
}
