// Stand-in for the PDFViewPager library (not served by the registry): a ViewPager that shows PDFPagerAdapter's pages.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PDFViewPager extends ViewPager {
    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
