/*
 * Recolors drawables and image views, using either the user's stored color or a color string
 * passed in. The drawable overloads apply a LightingColorFilter and the ImageView overload applies
 * an SRC_IN filter. adjust and match form a pixel-level path: they copy a bitmap and replace only
 * pixels almost equal to FROM_COLOR.
 */
package taldenex.com.br.taldenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageHelper {
    private static final int THRESHOLD = 3;

    private static final int[] FROM_COLOR = {255, 41, 86};

    public static Drawable changeColor(Drawable d, Context ctx){
        // The same color serves as both multiply and add, so each channel becomes min(255, c·m/255
        // + m). Black pixels turn exactly the user color, while brighter pixels move toward white.
        d.setColorFilter(new LightingColorFilter(Color.parseColor("#" + Preferences.getUserColor(ctx)) , Color.parseColor("#" + Preferences.getUserColor(ctx))));
        return d;
    }

    public static Drawable changeColor(Drawable d, String cor, Context ctx){
        d.setColorFilter(new LightingColorFilter(Color.parseColor(cor) , Color.parseColor(cor)));
        return d;
    }

    private static Drawable adjust(Drawable d, String hexColor) {
        final int color = Color.parseColor(hexColor);

        // getPixel and setPixel need a mutable bitmap, so the original is copied into a mutable
        // ARGB_8888 one. The cast requires d to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        // Iterate over every pixel and replace those close to FROM_COLOR with the given color
        for (int w = 0; w < bitmap.getWidth(); w++) {
            for (int h = 0; h < bitmap.getHeight(); h++) {
                if(!match(bitmap.getPixel(w, h)))
                    continue;
                bitmap.setPixel(w, h, color);
            }
        }
        return new BitmapDrawable(bitmap);
    }

    private static boolean match(int pixel) {
        // The comparison is strict, so each channel must lie within 2 of the target: red 253–255,
        // green 39–43, blue 84–88. Alpha is not compared.
        return Math.abs(Color.red(pixel) - FROM_COLOR[0]) < THRESHOLD &&
                Math.abs(Color.green(pixel) - FROM_COLOR[1]) < THRESHOLD &&
                Math.abs(Color.blue(pixel) - FROM_COLOR[2]) < THRESHOLD;
    }

    public static ImageView changeColor(ImageView d, String cor){
        // SRC_IN keeps the image's alpha shape and replaces all of its color with cor.
        d.setColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_IN);
        return d;
    }
}
