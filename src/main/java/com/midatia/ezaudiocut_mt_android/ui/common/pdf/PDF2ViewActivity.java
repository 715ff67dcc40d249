/*
 * Renders a PDF bundled in the assets as a vertical column of bitmaps inside a scroll view, with
 * the title taken from the intent. The static open method passes the asset path and title.
 * onCreate copies the asset to the cache directory, because the renderer needs a file, then draws
 * each page at screen width. Any read or render failure leaves a single message in place of the
 * pages.
 */
package com.midatia.ezaudiocut_mt_android.ui.common.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.ActivityUtils;

/**
 * Shows a PDF from the app's assets, page under page, with the given title.
 */
public class PDF2ViewActivity extends BaseActivity {
    public static final String EXTRA_ASSET = "assetPath";
    public static final String EXTRA_TITLE = "title";

    public static void open(Context context, String assetPath, String title) {
        Intent intent = new Intent(context, PDF2ViewActivity.class);
        intent.putExtra(EXTRA_ASSET, assetPath);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String assetPath = getIntent().getStringExtra(EXTRA_ASSET);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The title view comes from BaseActivity and may be absent; a missing title keeps whatever
        // the bar shows.
        if (titleTextView != null && title != null) {
            titleTextView.setText(title);
        }
        ScrollView scrollView = new ScrollView(this);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scrollView.addView(pages);
        setContentView(scrollView);
        try {
            renderPages(copyAsset(assetPath), pages);
        } catch (IOException | RuntimeException e) {
            Log.e("PDF2ViewActivity", "cannot show " + assetPath, e);
            TextView message = new TextView(this);
            message.setText("无法打开文档");
            pages.addView(message);
        }
    }

    /** PdfRenderer needs a seekable file, so the asset is copied to the cache first. */
    private File copyAsset(String assetPath) throws IOException {
        // Only the file name part is kept, so assets with the same name in different folders
        // share, and overwrite, one cache file.
        File file = new File(getCacheDir(), new File(assetPath).getName());
        try (InputStream in = getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
            ActivityUtils.copyStream(in, out);
        }
        return file;
    }

    private void renderPages(File file, LinearLayout pages) throws IOException {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next is opened, as the renderer allows only one
                // open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Each page is scaled to the screen width, keeping its proportions: width 1080
                    // and a 612 x 792 page give 1080 * 792 / 612 = 1397 px (integer division).
                    // Both Math.max(1, ...) calls keep a zero-sized page from dividing by zero or
                    // making an empty bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // New bitmaps are transparent, and pages without a background would show the
                    // grey container through them.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        }
    }
}
