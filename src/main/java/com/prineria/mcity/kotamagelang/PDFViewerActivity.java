/*
 * Shows a PDF bundled in the app's assets with vertical swiping, annotation rendering and a scroll
 * handle. It records the current page through the page-change callback, and after loading it walks
 * the document's table of contents.
 */
package com.prineria.mcity.kotamagelang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

public class PDFViewerActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    String pdfName;
    /**
     * Used as the starting page when the PDF loads, and updated by onPageChanged.
     */
    Integer currentPage = 0;
    private PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        pdfView = (PDFView) findViewById(R.id.pdf_view);
        loadPdf("jadwal_poliklinik.pdf");
    }

    private void loadPdf(String pdf) {
        pdfName = pdf;
        // fromAsset is given the literal file name, so the pdf argument only ends up in pdfName.
        pdfView.fromAsset("jadwal_poliklinik.pdf")
                .defaultPage(currentPage.intValue())
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onLoad((OnLoadCompleteListener) this)
                .enableAnnotationRendering(true)
                .onPageChange((OnPageChangeListener) this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs once the library has loaded the document; the metadata result is not kept.
        pdfView.getDocumentMeta();
        printBookmarks(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmark tree depth first, adding one "-" to sep for each level: top-level
     * children get "--", their children "---". It produces no output, only recursion.
     */
    public void printBookmarks(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarks(b.getChildren(), sep + "-");
            }
        }
    }
}
