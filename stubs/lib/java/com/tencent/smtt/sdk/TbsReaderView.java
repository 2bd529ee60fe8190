/*
 * Stand-in for Tencent TBS (X5) TbsReaderView, which is not served on Maven Central: a plain document
 * view. It shows the text of txt files and of Office Open XML files (docx, xlsx, pptx: the text runs of
 * their XML parts) and the pages of PDF files (android PdfRenderer); other formats it cannot open.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Plain document view: openFile clears the page list, then shows PDF pages as bitmaps or the text
 * of txt and Office XML files in a scrolling column, and reports success or failure to the
 * callback with action 0.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(int actionType, Object args, Object result);
    }

    private static final Pattern TEXT_RUN = Pattern.compile("<(?:\\w+:)?t(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?t>");
    private final ReaderCallback callback;
    private final LinearLayout pages;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the extension decides, matched case-sensitively; download is ignored, unlike TBS, where
     * it lets the reader plugin be fetched.
     */
    public boolean preOpen(String ext, boolean download) {
        switch (ext) {
            case "txt": case "docx": case "xlsx": case "pptx": case "pdf": return true;
            default: return false;
        }
    }

    public void openFile(Bundle bundle) {
        // Only filePath is read; TBS also takes a tempPath for its working files.
        File file = new File(bundle.getString("filePath"));
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        pages.removeAllViews();
        try {
            if (ext.equals("pdf")) {
                showPdf(file);
            } else {
                showText(ext.equals("txt") ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : officeText(file));
            }
            if (callback != null) callback.onCallBackAction(0, bundle, true);
        } catch (Exception e) {
            showText(name + ": " + e.getMessage());
            if (callback != null) callback.onCallBackAction(0, bundle, false);
        }
    }

    private void showText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 24, 24, 24);
        pages.addView(view);
    }

    private static String officeText(File file) throws Exception {
        List<String> parts = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String entry = e.nextElement().getName();
                if (entry.equals("word/document.xml") || entry.equals("xl/sharedStrings.xml")
                        || (entry.startsWith("ppt/slides/slide") && entry.endsWith(".xml"))) parts.add(entry);
            }
            java.util.Collections.sort(parts);
            StringBuilder text = new StringBuilder();
            for (String part : parts) {
                String xml = new String(zip.getInputStream(zip.getEntry(part)).readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = TEXT_RUN.matcher(xml);
                while (m.find()) text.append(m.group(1)).append('\n');
            }
            return text.toString();
        }
    }

    private void showPdf(File file) throws Exception {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        }
    }

    public void onStop() {
        pages.removeAllViews();
    }
}
