/*
 * Detects the picked file's type from its first four bytes, then writes page image files into the
 * camera folder. PDF pages are rendered with PdfBox, docx paragraph text is laid out with
 * StaticLayout onto blank pages, and any decodable image becomes the single page. importDocument
 * wraps the whole chain in one try. saveDocs turns the files into Doc rows and inserts them with
 * one insertInTx call.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.word

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Xml
import android.widget.FrameLayout
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import org.xmlpull.v1.XmlPullParser
import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DateUtils
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * Turns a picked file (an image, a PDF or a Word .docx) into page images and saves them as Doc
 * rows: a new document, or pages of [parent]. Runs on the caller's background thread; the
 * callback gets the inserted rows, or an empty list when the file could not be read.
 */
object WordImporter {
    private const val TAG = "WordImporter"
    /** Text pages: A4 at 150 dpi. */
    private const val PAGE_WIDTH = 1240
    private const val PAGE_HEIGHT = 1754
    /**
     * Margin on every side, in pixels at the page's 150 dpi.
     */
    private const val PAGE_MARGIN = 120
    /**
     * Text size in pixels on the 1240-pixel-wide page.
     */
    private const val TEXT_SIZE = 36f
    /** PDF pages are rendered at 2x their size in points (144 dpi). */
    private const val PDF_SCALE = 2f

    /**
     * Reading, rendering and the insert all run on the calling thread, and the callback is invoked
     * exactly once on that thread, on success or failure.
     */
    fun importDocument(activity: Activity, data: Intent, container: FrameLayout?, parent: Doc?,
                       callback: (MutableList<Doc>) -> Unit) {
        val docs: MutableList<Doc> = try {
            // A result Intent without data counts as a failure and gives the empty list.
            val uri = data.data ?: throw IllegalArgumentException("no uri")
            val pages = readPages(activity, uri)
            saveDocs(pages, parent)
        } catch (e: Throwable) {
            LogUtil.logException(TAG, "import failed", e)
            ArrayList()
        }
        callback(docs)
    }

    /** Copies the picked content into the camera folder and turns it into page image files. */
    private fun readPages(activity: Activity, uri: Uri): List<File> {
        val dir = FileUtils.getCameraDir() ?: throw IllegalStateException("no storage")
        // One stamp names the temporary copy and every page file of this import, so all of an
        // import's pages share a name prefix.
        val stamp = System.currentTimeMillis()
        val source = File(dir, "import_$stamp")
        val input: InputStream = activity.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("cannot open $uri")
        // The content is copied to a local file because ZipFile and PDDocument.load take a File,
        // and the type check reads the file's head.
        input.use { ins -> FileOutputStream(source).use { ins.copyTo(it) } }
        val head = ByteArray(4)
        // n is below 4, or -1, for files shorter than four bytes; such files fall through to the
        // image check, which rejects them.
        val n = source.inputStream().use { it.read(head) }
        return try {
            when {
                n == 4 && String(head, Charsets.ISO_8859_1) == "%PDF" -> renderPdf(activity, source, dir, stamp)
                // Any zip archive starts with PK, so this branch also takes non-docx zips, which
                // renderDocx rejects when word/document.xml is missing.
                n == 4 && head[0] == 'P'.code.toByte() && head[1] == 'K'.code.toByte() -> renderDocx(source, dir, stamp)
                else -> listOf(checkImage(source, dir, stamp))
            }
        } finally {
            // The copy is removed on every path; after a successful rename in checkImage it no
            // longer exists, so nothing of the page is lost.
            if (source.exists()) {
                source.delete()
            }
        }
    }

    /** An image is kept as it is, as the one page. */
    private fun checkImage(source: File, dir: File, stamp: Long): File {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(source.absolutePath, options)
        // Only the bounds were decoded, so no pixels are allocated; an undecodable file leaves
        // outWidth and outHeight at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw IllegalArgumentException("not an image, pdf or docx")
        }
        val page = File(dir, "import_img_$stamp")
        // Renaming within the same folder is tried first; if it fails the bytes are copied
        // instead, overwriting any file of that name.
        if (!source.renameTo(page)) {
            source.copyTo(page, true)
        }
        return page
    }

    private fun renderPdf(activity: Activity, source: File, dir: File, stamp: Long): List<File> {
        // PdfBox-Android needs its resource loader initialised with a context before documents are
        // loaded.
        PDFBoxResourceLoader.init(activity.applicationContext)
        val pages = ArrayList<File>()
        PDDocument.load(source).use { document ->
            val renderer = PDFRenderer(document)
            for (i in 0 until document.numberOfPages) {
                // Example: an A4 page of 595 x 842 points becomes a 1190 x 1684 bitmap at scale 2.
                val bitmap = renderer.renderImage(i, PDF_SCALE)
                // writePage recycles each bitmap after saving it, so only one page bitmap is held
                // at a time.
                pages.add(writePage(bitmap, File(dir, "import_${stamp}_$i")))
            }
        }
        // Without this check, a PDF with zero pages would import as no rows instead of a failure.
        if (pages.isEmpty()) {
            throw IllegalArgumentException("pdf has no page")
        }
        return pages
    }

    /** The text of word/document.xml, a line per paragraph, laid out on A4 pages. */
    private fun renderDocx(source: File, dir: File, stamp: Long): List<File> {
        val text = ZipFile(source).use { zip ->
            val entry = zip.getEntry("word/document.xml") ?: throw IllegalArgumentException("not a docx")
            zip.getInputStream(entry).use { readDocxText(it) }
        }
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = TEXT_SIZE
        // Text area example: 1240 - 2 * 120 = 1000 px wide and 1754 - 240 = 1514 px tall.
        val width = PAGE_WIDTH - 2 * PAGE_MARGIN
        val height = PAGE_HEIGHT - 2 * PAGE_MARGIN
        @Suppress("DEPRECATION")
        val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
        val pages = ArrayList<File>()
        // line is the first layout line of the page being drawn; the do-while always makes at
        // least one page.
        var line = 0
        do {
            // Whole lines only: a page ends before the first line that would cross its bottom.
            val top = layout.getLineTop(line)
            var end = line
            while (end < layout.lineCount && layout.getLineBottom(end) - top <= height) {
                end++
            }
            // A single line taller than the text area never fits; taking it anyway keeps the loop
            // advancing, and the line is cut at the page edge.
            if (end == line) {
                end++
            }
            val bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            // Moves layout coordinates so the page's first line lands at the top margin; for
            // example, top = 1500 gives a y shift of 120 - 1500 = -1380.
            canvas.translate(PAGE_MARGIN.toFloat(), (PAGE_MARGIN - top).toFloat())
            // The clip is in layout coordinates and ends at the page's last whole line, so the
            // next lines are not drawn into the bottom margin.
            canvas.clipRect(0, top, width, layout.getLineBottom(end - 1))
            layout.draw(canvas)
            // Using pages.size as the index numbers the files 0, 1, 2 in page order.
            pages.add(writePage(bitmap, File(dir, "import_${stamp}_${pages.size}")))
            line = end
        } while (line < layout.lineCount)
        return pages
    }

    private fun readDocxText(input: InputStream): String {
        val parser = Xml.newPullParser()
        // With namespaces off, tag names keep their w: prefix and match the literal strings below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, "UTF-8")
        val text = StringBuilder()
        var inText = false
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "w:t" -> inText = true
                    "w:tab" -> text.append('\t')
                    "w:br", "w:cr" -> text.append('\n')
                }
                XmlPullParser.END_TAG -> when (parser.name) {
                    "w:t" -> inText = false
                    "w:p" -> text.append('\n')
                }
                // TEXT events outside w:t, such as whitespace between tags, are dropped.
                XmlPullParser.TEXT -> if (inText) text.append(parser.text)
            }
            event = parser.next()
        }
        // A document with only empty paragraphs yields only newlines, which counts as blank.
        if (text.isBlank()) {
            throw IllegalArgumentException("docx has no text")
        }
        // trimEnd drops the trailing paragraph newlines so they add no empty lines to the layout.
        return text.toString().trimEnd()
    }

    private fun writePage(bitmap: Bitmap, file: File): File {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle()
        return file
    }

    /** Rows as the album import makes them: positions count down from now + count. */
    private fun saveDocs(pages: List<File>, parent: Doc?): MutableList<Doc> {
        val time = System.currentTimeMillis()
        val folderName = "doc " + DateUtils.formatTime(time)
        // Example: three pages at now = 1000 get positions 1003, 1002 and 1001, so the first page
        // has the largest.
        var position = System.currentTimeMillis() + pages.size
        val docs = ArrayList<Doc>()
        for (page in pages) {
            val doc = Doc()
            doc.originPath = page.absolutePath
            // With a parent, the pages take its createTime and folderName and so join that
            // document; otherwise they share a new folder named after the import time.
            if (parent == null) {
                doc.createTime = time
                doc.folderName = folderName
            } else {
                doc.createTime = parent.createTime
                doc.folderName = parent.folderName
            }
            doc.position = position--
            docs.add(doc)
        }
        LeApplication.getInstance().daoSession.docDao.insertInTx(docs)
        return docs
    }
}
