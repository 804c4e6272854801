// Stand-in for the PDFViewPager library (not served by the registry): downloads a PDF into the cache folder and
// reports the local path to its listener on the main thread. When the JVM property taldenex.server is set, the
// document is fetched from that address (same path) instead of the host in the URL.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends PDFViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        Handler main = new Handler(Looper.getMainLooper());
        File destino = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
        new Thread(() -> {
            try {
                HttpURLConnection conexao = (HttpURLConnection) new URL(endereco(url)).openConnection();
                if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new java.io.IOException("HTTP " + conexao.getResponseCode());
                int total = conexao.getContentLength(), lidos = 0, n;
                byte[] buffer = new byte[8192];
                try (InputStream in = conexao.getInputStream(); OutputStream out = new FileOutputStream(destino)) {
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        final int progresso = lidos += n;
                        main.post(() -> listener.onProgressUpdate(progresso, total));
                    }
                }
                main.post(() -> listener.onSuccess(url, destino.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }

    private static String endereco(String url) {
        String servidor = System.getProperty("taldenex.server");
        if (servidor == null || servidor.isEmpty()) return url;
        Uri u = Uri.parse(url);
        return servidor.replaceAll("/+$", "") + u.getEncodedPath();
    }
}
