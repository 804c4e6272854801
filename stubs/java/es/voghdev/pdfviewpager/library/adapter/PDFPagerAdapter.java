// Stand-in for the PDFViewPager library (not served by the registry): renders each page of a local PDF with
// Android's PdfRenderer into an ImageView. Where the host has no native PDF support (Robolectric), it draws
// nothing: each page shows, as plain text, the strings its uncompressed content stream writes with Tj.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PdfRenderer renderer;
    private final List<String> textos = new ArrayList<>();

    public PDFPagerAdapter(Context context, String path) {
        this.context = context;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Throwable semSuporte) {
            // When PdfRenderer cannot open the file, this stub falls back to text pages. Each page
            // holds the Tj strings of its uncompressed content stream, one per line, and a read
            // failure leaves no pages. The library has no such text fallback and shows rendered
            // page images.
            lerTextos(new File(path));
        }
    }

    private void lerTextos(File arquivo) {
        try {
            String pdf = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
            Matcher pagina = Pattern.compile("(?s)/Type\\s*/Page\\b.*?/Contents\\s+(\\d+)\\s+0\\s+R").matcher(pdf);
            while (pagina.find()) {
                Matcher conteudo = Pattern.compile("(?s)\\b" + pagina.group(1) + "\\s+0\\s+obj.*?stream\\r?\\n(.*?)endstream").matcher(pdf);
                StringBuilder texto = new StringBuilder();
                if (conteudo.find()) {
                    Matcher linha = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*Tj").matcher(conteudo.group(1));
                    while (linha.find()) texto.append(linha.group(1).replaceAll("\\\\(.)", "$1")).append('\n');
                }
                textos.add(texto.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? textos.size() : renderer.getPageCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View vista;
        if (renderer == null) {
            TextView texto = new TextView(context);
            texto.setText(textos.get(position));
            texto.setTextColor(Color.BLACK);
            texto.setPadding(32, 32, 32, 32);
            vista = texto;
        } else {
            ImageView imagem = new ImageView(context);
            try (PdfRenderer.Page pagina = renderer.openPage(position)) {
                Bitmap bitmap = Bitmap.createBitmap(pagina.getWidth() * 2, pagina.getHeight() * 2, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                pagina.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                imagem.setImageBitmap(bitmap);
            }
            vista = imagem;
        }
        vista.setBackgroundColor(Color.WHITE);
        container.addView(vista);
        return vista;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        if (renderer != null) renderer.close();
    }
}
