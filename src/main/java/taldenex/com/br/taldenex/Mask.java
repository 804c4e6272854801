/*
 * Reformats an EditText as the user types. The returned watcher strips every non-digit, then walks
 * the chosen pattern, putting the next digit at each '#' and copying other characters as they are.
 * It writes the result back with the cursor at the end.
 */
package taldenex.com.br.taldenex;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Mask {

    public enum MaskType {
        CPF("###.###.###-##"), TEL("(##) #####-####");

        private final String mascara;

        MaskType(String mascara) {
            this.mascara = mascara;
        }
    }

    public static TextWatcher insert(final MaskType tipo, final EditText campo) {
        return new TextWatcher() {
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) return;
                String numeros = s.toString().replaceAll("[^0-9]", "");
                StringBuilder texto = new StringBuilder();
                int i = 0;
                for (char c : tipo.mascara.toCharArray()) {
                    // Stopping when the digits run out keeps trailing literals off. With CPF,
                    // "1234" gives "123.4" and "123" gives "123", so backspace can cross a
                    // separator. Digits past the pattern are dropped.
                    if (i >= numeros.length()) break;
                    texto.append(c == '#' ? numeros.charAt(i++) : c);
                }
                // setText fires afterTextChanged again on this watcher, and the flag makes that
                // nested call return at once.
                atualizando = true;
                campo.setText(texto);
                campo.setSelection(texto.length());
                atualizando = false;
            }
        };
    }
}
