// Stand-in for the android-pdf-viewer library (a pdfium renderer): a View that loads a PDF file
// without rendering it. load() reads the file and counts its pages (each "/Type /Page" not
// followed by "s", at least 1), then calls onLoad with that count, or onError with the exception
// when the file can't be read; both callbacks come on the main looper. It draws a plain
// placeholder: a grey background, a white page and the page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PDF is never rendered: there is no page display, zoom or scrolling, and no settings from the
 * Configurator take effect.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private File file;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    static int countPages(byte[] bytes) {
        Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        // A file with no page objects, even one that is not a PDF at all, still loads as one page.
        // The library instead reports a file pdfium cannot open through onError.
        return Math.max(pages, 1);
    }

    private void load(Configurator config) {
        byte[] bytes;
        try {
            if (config.file == null) {
                throw new IOException("no file");
            }
            // The whole file is read on the calling thread and only the callbacks are posted,
            // whereas the library decodes in a background task.
            bytes = Files.readAllBytes(config.file.toPath());
        } catch (IOException | RuntimeException e) {
            mainHandler.post(() -> {
                if (config.onErrorListener != null) {
                    config.onErrorListener.onError(e);
                }
            });
            return;
        }
        int pages = countPages(bytes);
        mainHandler.post(() -> {
            file = config.file;
            pageCount = pages;
            invalidate();
            if (config.onLoadCompleteListener != null) {
                config.onLoadCompleteListener.loadComplete(pages);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (file == null) {
            return;
        }
        int margin = getWidth() / 12;
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(file.getName() + " (" + pageCount + ")", getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final File file;
        /**
         * This and the other settings below are stored but never used. The library applies them:
         * the start page, swiping, spacing, antialiasing and the password for an encrypted file.
         */
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean annotationRendering;
        private String password;
        private ScrollHandle scrollHandle;
        private boolean antialiasing = true;
        private int spacing;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
