// Robolectric shadow for android.graphics.pdf.PdfDocument, which needs Android's PDF natives:
// each page is drawn on a Bitmap of the page's size and added as an image page to a PDFBox document.
package com.cyvidor.xycfapiao.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final PDDocument document = new PDDocument();
    private Bitmap pageBitmap;

    /**
     * Skips the native document (and its close guard).
     */
    @Implementation
    protected void __constructor__() {
    }

    /**
     * A page whose canvas draws on a white Bitmap of the page's size (drawing needs NATIVE
     * graphics mode).
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        pageBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        pageBitmap.eraseColor(Color.WHITE);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(pageBitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    /**
     * Adds the page's bitmap as a page of the page's size.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) throws IOException {
        int w = pageBitmap.getWidth();
        int h = pageBitmap.getHeight();
        int[] pixels = new int[w * h];
        pageBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        // Each page becomes one image at one pixel per point, where Android's PdfDocument writes
        // vector content.
        PDPage pdPage = new PDPage(new PDRectangle(w, h));
        document.addPage(pdPage);
        try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
            content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, w, h);
        }
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        document.save(out);
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }
}
