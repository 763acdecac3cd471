/*
 * STAND-IN for the native part of the PDF viewer's renderer (PdfiumCore's libjniPdfium and the
 * pdfium libraries of com.github.mhiew:pdfium-android), which cannot load on the JVM that
 * Robolectric runs on. As a Robolectric shadow it takes the place of PdfiumCore's native methods
 * only; the library's Java code (PdfiumCore, PDFView, its decoding and rendering) runs as it is.
 * It is plain: it reads the document's page tree (the /Type /Page objects and their /MediaBox)
 * from the file the app opened, gives their sizes at the screen's density, and draws every page
 * as a blank white page. Tests that use it need
 *   @Config(shadows = ShadowPdfiumCore.class, instrumentedPackages = "com.shockwave.pdfium")
 */
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");

    /** Open files by the number getNumFd handed out. */
    private static final Map<Integer, ParcelFileDescriptor> files = new ConcurrentHashMap<>();
    /** Open documents: page sizes in points, by document handle. */
    private static final Map<Long, List<int[]>> documents = new ConcurrentHashMap<>();
    /** Loaded pages: {document, page index}, by page handle. */
    private static final Map<Long, long[]> pages = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong(1);

    /** The number the native open takes (the library reads the descriptor's private field). */
    @Implementation
    public static int getNumFd(ParcelFileDescriptor fd) {
        int n = (int) handles.getAndIncrement();
        files.put(n, fd);
        return n;
    }

    /**
     * The password is never read here, unlike pdfium, which needs the right one to open an
     * encrypted document.
     */
    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        ParcelFileDescriptor file = files.remove(fd);
        if (file == null)
            throw new IOException("file not in format or corrupted");
        try (InputStream in = new FileInputStream(file.getFileDescriptor())) {
            return open(readAll(in));
        }
    }

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        return open(data);
    }

    @Implementation
    protected void nativeCloseDocument(long doc) {
        documents.remove(doc);
    }

    @Implementation
    protected int nativeGetPageCount(long doc) {
        return documents.get(doc).size();
    }

    @Implementation
    protected long nativeLoadPage(long doc, int index) {
        long page = handles.getAndIncrement();
        pages.put(page, new long[] {doc, index});
        return page;
    }

    @Implementation
    protected long[] nativeLoadPages(long doc, int from, int to) {
        long[] loaded = new long[to - from + 1];
        for (int i = from; i <= to; i++)
            loaded[i - from] = nativeLoadPage(doc, i);
        return loaded;
    }

    @Implementation
    protected void nativeClosePage(long page) {
        pages.remove(page);
    }

    @Implementation
    protected void nativeClosePages(long[] loaded) {
        for (long page : loaded)
            pages.remove(page);
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long page, int dpi) {
        return points(page)[0] * dpi / 72;
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long page, int dpi) {
        return points(page)[1] * dpi / 72;
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long page) {
        return points(page)[0];
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long page) {
        return points(page)[1];
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long doc, int index, int dpi) {
        int[] size = documents.get(doc).get(index);
        return new Size(size[0] * dpi / 72, size[1] * dpi / 72);
    }

    /** A blank white page. */
    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    /**
     * Every tag gives an empty string here, where pdfium returns the matching entry of the
     * document's Info dictionary.
     */
    @Implementation
    protected String nativeGetDocumentMetaText(long doc, String tag) {
        return "";
    }

    /**
     * Always null here, so no document shows an outline, where pdfium returns the first bookmark
     * of the document's outline.
     */
    @Implementation
    protected Long nativeGetFirstChildBookmark(long doc, Long bookmark) {
        return null;
    }

    /**
     * Always no links here, where pdfium returns the link annotations of the page.
     */
    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        return new long[0];
    }

    private static int[] points(long page) {
        long[] p = pages.get(page);
        return documents.get(p[0]).get((int) p[1]);
    }

    /** Reads the page sizes of a PDF; not a PDF or no pages: the IOException the library throws. */
    private static long open(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-"))
            throw new IOException("file not in format or corrupted");
        List<int[]> sizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            int start = text.lastIndexOf(" obj", page.start());
            // Only a /MediaBox inside the page's own object is read, and a page without one gets
            // 612 x 792, where pdfium also takes a /MediaBox inherited from a parent /Pages node.
            Matcher box = MEDIA_BOX.matcher(text.substring(Math.max(start, 0), end < 0 ? text.length() : end));
            if (box.find())
                sizes.add(new int[] {
                        Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                        Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))});
            else
                sizes.add(new int[] {612, 792});
        }
        if (sizes.isEmpty())
            throw new IOException("file not in format or corrupted");
        long doc = handles.getAndIncrement();
        documents.put(doc, sizes);
        return doc;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
