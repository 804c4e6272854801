/*
 * Extends IdentificadorResponse with many optional String fields for a request result. Only erro
 * has a setter, so it is the one value callers can replace through a method after construction.
 * Fields without getters, such as ANDRmin, ANDRatu, email_formatado and resposta, are read
 * directly as public fields.
 */
package taldenex.com.br.taldenex.object;

import taldenex.com.br.taldenex.auth.IdentificadorResponse;

public class ResultReq extends IdentificadorResponse {

    public String msg;
    public String erro;
    public String color;
    public String nomereg;
    public String email;
    public String reg;
    public String nomeescola;
    public String cnt;
    public String rid;
    public String ANDRmin;
    public String ANDRatu;
    public String email_formatado;
    public String resposta;

    public String getMsg() {
        return msg;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    public String getColor() {
        return color;
    }

    public String getNomereg() {
        return nomereg;
    }

    public String getEmail() {
        return email;
    }

    public String getReg() {
        return reg;
    }

    public String getNomeescola() {
        return nomeescola;
    }

    public String getCnt() {
        return cnt;
    }

    public String getRid() {
        return rid;
    }
}
