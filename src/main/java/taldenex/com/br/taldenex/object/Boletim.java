/*
 * Holds one report-card row for a discipline: grade, absences, colors for the grade and the
 * exemption, and a list of detail maps, all exposed by getters. It is Serializable, which for Java
 * serialization also requires the concrete list and maps held in detalhes to be serializable.
 */
package taldenex.com.br.taldenex.object;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Boletim implements Serializable {

    public String disciplina;
    public String nota;
    public String faltas;
    /**
     * ResumoBoletimAdapter passes cor_nota straight to Color.parseColor. When present, it must
     * therefore be a full color String such as "#FF0000"; null leaves the grade's text color
     * unchanged.
     */
    public String cor_nota;
    public String dispensa_periodo;
    public String cor_dispensa_periodo;
    public List<Map<String, String>> detalhes;

    public String getDisciplina() {
        return disciplina;
    }

    public String getNota() {
        return nota;
    }

    public String getFaltas() {
        return faltas;
    }

    public String getCor_nota() {
        return cor_nota;
    }

    public String getDispensa_periodo() {
        return dispensa_periodo;
    }

    public String getCor_dispensa_periodo() {
        return cor_dispensa_periodo;
    }

    public List<Map<String, String>> getDetalhes() {
        return detalhes;
    }
}
