/*
 * Pairs a loaded value with the Throwable of a failed load, so one object carries a result or its
 * failure.
 */
package taldenex.com.br.taldenex.util;

public class DataWrapper<T> {

    private T data;
    private Throwable error;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
