/*
 * Groups one discipline's assessments into ten String-to-String maps, P1 to P5 and T1 to T5. Each
 * getter returns the same map instance the field holds, so changes a caller makes to it show up in
 * this object.
 */
package taldenex.com.br.taldenex.object;

import java.util.Map;

public class Avaliacoes {

    public String id_disciplina;
    public String disciplina;
    /**
     * A slot that was never assigned stays null, so a caller has to check a map before reading
     * entries from it.
     */
    public Map<String, String> P1;
    public Map<String, String> P2;
    public Map<String, String> P3;
    public Map<String, String> P4;
    public Map<String, String> P5;
    public Map<String, String> T1;
    public Map<String, String> T2;
    public Map<String, String> T3;
    public Map<String, String> T4;
    public Map<String, String> T5;

    public String getId_disciplina() {
        return id_disciplina;
    }

    public String getDisciplina() {
        return disciplina;
    }

    public Map<String, String> getP1() {
        return P1;
    }

    public Map<String, String> getP2() {
        return P2;
    }

    public Map<String, String> getP3() {
        return P3;
    }

    public Map<String, String> getP4() {
        return P4;
    }

    public Map<String, String> getP5() {
        return P5;
    }

    public Map<String, String> getT1() {
        return T1;
    }

    public Map<String, String> getT2() {
        return T2;
    }

    public Map<String, String> getT3() {
        return T3;
    }

    public Map<String, String> getT4() {
        return T4;
    }

    public Map<String, String> getT5() {
        return T5;
    }
}
