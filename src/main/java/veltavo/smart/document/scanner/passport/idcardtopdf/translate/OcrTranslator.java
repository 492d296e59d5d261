/*
 * Runs text recognition on an image, then translates the recognized text so that each translated
 * piece keeps the position of the block it came from. translate() records the path in pendingPath,
 * reports onStart and calls TencentOcr.recognize. It then joins the block texts with "@" and sends
 * them to TencentTranslateUtil.translate. Both async callbacks compare pendingPath with their own
 * path and return silently once a newer call has replaced it. cancel() stops both services.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import android.content.Context;
import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcr;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcrResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OcrTranslator {
    private Context context;
    /**
     * Holds the most recent image path. Callbacks for any other path are ignored, so only the newest
     * request reports.
     */
    private String pendingPath;

    public OcrTranslator(Context context) {
        this.context = context;
    }

    /**
     * onStart is always called first. An empty path goes straight to onEmpty without running
     * recognition.
     */
    public void translate(final String path, final String from, final String to, final OcrTranslateCallback callback) {
        pendingPath = path;
        callback.onStart();
        if (TextUtils.isEmpty(path)) {
            callback.onEmpty("");
            return;
        }
        TencentOcr.recognize(path, new TencentOcr.OcrCallback() {
            @Override public void onComplete(String code, List<TencentOcrResult> ocrResults) {
                if (pendingPath == null || !pendingPath.equals(path)) {
                    return;
                }
                // A null or empty block list ends with onEmpty, and no translation request is
                // sent.
                if (ocrResults == null || ocrResults.size() <= 0) {
                    callback.onEmpty("");
                    return;
                }
                // Blocks "Name" and "Smith" become "Name@Smith"; the reply is split on "@" again,
                // so piece i belongs to block i.
                StringBuilder builder = new StringBuilder();
                for (TencentOcrResult ocrResult : ocrResults) {
                    builder.append(ocrResult.getText() + "@");
                }
                // Drops the trailing "@". The list is non-empty here, so the builder holds at
                // least one character.
                builder.deleteCharAt(builder.length() - 1);
                LogUtil.logDebug("----", from+"->"+to+" text:" + builder.toString());
                TencentTranslateUtil.translate(builder.toString(), from, to, new TencentTranslateUtil.TranslateCallback() {
                    // oldText is not read. A timed-out call, which passes "" and null, still
                    // reaches onComplete, with an empty translated list.
                    @Override public void onResult(String oldText, List<String> translations) {
                        if (pendingPath == null || !pendingPath.equals(path)) {
                            return;
                        }
                        ArrayList<TencentOcrResult> translatedResults = new ArrayList<>();
                        if (translations != null && translations.size() > 0) {
                            // Stops at the shorter list, so missing or extra pieces never index
                            // out of range. Pieces go missing, for example, when the 500-character
                            // cap in TencentTranslateUtil cuts the text.
                            for (int i = 0; i < translations.size() && i < ocrResults.size(); i++) {
                                 TencentOcrResult ocrResult = ocrResults.get(i);
                                 // Copies the source block's x, y, width and height and puts the
                                 // translated piece in place of its text.
                                 translatedResults.add(new TencentOcrResult(ocrResult.getX(), ocrResult.getY(),
                                     ocrResult.getWidth(), ocrResult.getHeight(), translations.get(i)));
                            }
                        }
                        // translatedResults may be empty when translation failed or timed out.
                        callback.onComplete((ArrayList<TencentOcrResult>) ocrResults, translatedResults);
                    }
                });
            }
        });

    }

    public void cancel() {
        TencentOcr.stop();
        TencentTranslateUtil.stop();
    }

    public interface OcrTranslateCallback {

        void onStart();

        void onEmpty(String text);

        void onComplete(ArrayList<TencentOcrResult> ocrResults,
                        ArrayList<TencentOcrResult> translatedResults);
    }
}
