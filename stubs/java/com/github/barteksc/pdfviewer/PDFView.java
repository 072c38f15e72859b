// Stand-in for android-pdf-viewer's PDFView (library not served here): a view (usable in XML) that
// shows the pages of a PDF file, rendered with android.graphics.pdf.PdfRenderer into bitmaps, one
// under the other in a scrolling column; pdfView.fromFile(file).load() shows a file.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

/**
 * Shows a PDF file's pages. Each page is rendered at the view's width (or the screen's width before
 * the view is laid out).
 */
public class PDFView extends FrameLayout {

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.LTGRAY);
    }

    /** Starts loading a PDF file; {@link Configurator#load()} shows it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void show(File file) {
        pages.removeAllViews();
        if (Build.VERSION.SDK_INT < 21) {
            showMessage("PDF pages cannot be shown on this Android version.");
            return;
        }
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    int height = Math.max(1, Math.round(width * (page.getHeight() / (float) page.getWidth())));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = gap;
                    pages.addView(image, params);
                } finally {
                    page.close();
                }
            }
        } catch (Exception | LinkageError e) {
            pages.removeAllViews();
            showMessage("Cannot show " + file.getName() + ": " + e.getMessage());
        } finally {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (Exception ignored) {
                    // Already closed by the renderer.
                }
            }
        }
    }

    private void showMessage(String message) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        pages.addView(text);
    }

    /** The file to show; {@link #load()} shows it. */
    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public void load() {
            show(file);
        }
    }
}
