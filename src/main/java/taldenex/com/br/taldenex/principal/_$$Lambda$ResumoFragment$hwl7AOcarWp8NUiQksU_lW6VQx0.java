package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.util.DataWrapper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

// $FF: synthetic class
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class _$$Lambda$ResumoFragment$hwl7AOcarWp8NUiQksU_lW6VQx0 implements Observer {
    public final /* synthetic */ ResumoFragment f$0;
    public final /* synthetic */ TextView f$1;
    public final /* synthetic */ TextView f$2;
    public final /* synthetic */ TextView f$3;
    public final /* synthetic */ ImageView f$4;
    public final /* synthetic */ LinearLayout f$5;

    public /* synthetic */ _$$Lambda$ResumoFragment$hwl7AOcarWp8NUiQksU_lW6VQx0(ResumoFragment resumoFragment, TextView textView, TextView textView2, TextView textView3, ImageView imageView, LinearLayout linearLayout) {
        this.f$0 = resumoFragment;
        this.f$1 = textView;
        this.f$2 = textView2;
        this.f$3 = textView3;
        this.f$4 = imageView;
        this.f$5 = linearLayout;
    }

    // The value must be a DataWrapper. Any other type throws ClassCastException.
    public final void onChanged(Object obj) {
        this.f$0._lambda$onCreateView$1$ResumoFragment(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, (DataWrapper) obj);
    }
}
