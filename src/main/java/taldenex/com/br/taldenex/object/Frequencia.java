/*
 * Holds attendance counts for one discipline: classes given, absences and presences. They are
 * Strings, so any arithmetic on them needs parsing first.
 */
package taldenex.com.br.taldenex.object;

public class Frequencia {

    public String disciplina;
    public String aulas_dadas;
    public String faltas;
    public String presencas;

    public String getDisciplina() {
        return disciplina;
    }

    public String getAulas_dadas() {
        return aulas_dadas;
    }

    public String getFaltas() {
        return faltas;
    }

    public String getPresencas() {
        return presencas;
    }
}
