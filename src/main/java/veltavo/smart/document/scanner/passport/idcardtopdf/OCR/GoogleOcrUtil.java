package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

import io.reactivex.g;
import io.reactivex.h;
import io.reactivex.i;
import io.reactivex.l;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.x;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so only one recognition is tracked at a time. A new recognize call replaces
 * currentSource and restarts the timeout, which turns results for the earlier source into stale
 * ones.
 */
public class GoogleOcrUtil {
    private static String currentSource = "";
    private static boolean active;
    private static io.reactivex.b.b_2 timeoutDisposable;
    /**
     * Holds the request URL in Base64. It is decoded again on every request, so it must be set
     * before recognize is called.
     */
    public static volatile String encodedEndpoint = "";

    public static void deactivate(){
        active = false;
    }

    public static void recognize(final String source, final OcrCallback callback) {
        active = true;
        currentSource = source;
        requestOcr(source, source, callback);
    }

    private static void requestOcr(final String content, final String source, OcrCallback callback) {
        // The timeout starts before the request is built. Any timer still pending from an earlier
        // call is cancelled first.
        startTimeout(callback);

        g.a(new i<List<String>>() {
            @Override
            public void subscribe(final h<List<String>> emitter) {
                // Staleness is checked when the work starts. A request already superseded emits an
                // empty list, which handleResult reports as null.
                if (isStale(source)) {
                    //过时请求
                    emitter.a(new ArrayList<String>());
                    return;
                }

                sendRequest(ImageUtil.extractText(content), new okhttp3.f() {
                    @Override
                    public void a(okhttp3.e_2 call, IOException e) {
                        ((h) emitter).a((Object) null);
                        LogUtil.logWarn("GoogleOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override
                    public void a(okhttp3.e_2 call, ac response) {
                        ad body = response.g();
                        // A response with no body emits an empty list, which reaches the callback
                        // as null.
                        if (null==body) {
                            emitter.a(new ArrayList<>());
                            return;
                        }

                        String bodyStr = body.e();
                        LogUtil.logDebug("GoogleOCRUtil",bodyStr);
                        ArrayList<String> parsedResult = parseResponse(bodyStr);
                        emitter.a(parsedResult);
                    }
                });
            }
        }).b(io.reactivex.f.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(new l<List<String>>() {

            @Override
            public void a(io.reactivex.b.b_2 d) {

            }

            @Override
            public void a_(List<String> value) {
                handleResult(value);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void j_() {

            }

            public void handleResult(List<String> result) {
                // After deactivate, results are dropped before the timeout is cancelled, so the
                // timeout can still fire later.
                if (!active) {
                    return;
                }

                //stop timeout
                if (null!=timeoutDisposable) {
                    timeoutDisposable.a();
                    timeoutDisposable = null;
                }

                // An empty result is passed on as null, so callers only need to check for null.
                if(result.size() > 0){
                    callback.onComplete(source, result);
                }else{
                    callback.onComplete(source, null);
                }
            }
        });
    }


    private static ArrayList<String> parseResponse(final String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            ArrayList<String> ocrResult = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(response);
                JSONArray responses = json.getJSONArray("responses");
                // Only the first response and its first textAnnotations entry are read. In Cloud
                // Vision TEXT_DETECTION, that first entry carries the whole detected text.
                // Malformed JSON leaves the list empty.
                JSONArray array = responses.getJSONObject(0).getJSONArray("textAnnotations");
                if (array.length()>=1) {
                    String description = array.getJSONObject(0).getString("description");
                    ocrResult.add(description);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return ocrResult;
        }
    }

    private static void startTimeout(final OcrCallback callback) {
        if (timeoutDisposable!= null) {
            //做前次ocr任务取消
            timeoutDisposable.a();
            timeoutDisposable = null;
        }

        // After 15 s with no result, the timer sends a camera or editor analytics event, shows a
        // toast, and calls back with an empty path and a null result.
        g.a(15L, TimeUnit.SECONDS).b(io.reactivex.f.a_2.b()).a(io.reactivex.a.b.a_2.a()).
                a(new l<Long>() {
                    @Override
                    public void a(io.reactivex.b.b_2 d) {
                        // Stored on subscribe so that a later startTimeout or handleResult can
                        // cancel it.
                        timeoutDisposable = d;
                    }

                    @Override
                    public void a_(Long value) {

                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void j_() {
                        if (OcrHelper.getSource()==OcrHelper.sourceCamera) {
                            Analytics.getInstance().trackEvent("cemera_googleocr_return",new AnalyticsObject("cemera_googleocr_return","overtime"));
                        } else {
                            Analytics.getInstance().trackEvent("editor_googleocr_return",new AnalyticsObject("editor_googleocr_return","overtime"));
                        }
                        ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                        // The empty path here means the callback cannot tell which image timed
                        // out.
                        callback.onComplete("", null);
                    }
                });
    }

    private static boolean isStale(String source) {
        // A request is stale once a newer recognize has replaced the source, or once deactivate
        // has been called.
        return !currentSource.equals(source) || !active;
    }

    private static void sendRequest(String imageData, okhttp3.f callback) {
        // A new client is built for every request, and it skips any system proxy.
        x client = new x()
                .A()
                .a(Proxy.NO_PROXY).a();

        String json = null;
        final JSONObject jsonObj = new JSONObject();
        try {
            JSONObject requestsItem = new JSONObject();
            JSONObject image = new JSONObject();
            image.put("content", imageData);
            requestsItem.put("image", image);

            JSONObject feature = new JSONObject();
            feature.put("type", "TEXT_DETECTION");

            JSONArray features = new JSONArray();
            // The body holds one request with one TEXT_DETECTION feature. The image content is
            // sent inline from ImageUtil.extractText.
            features.put(0, feature);
            requestsItem.put("features", features);

            JSONArray requests = new JSONArray();
            requests.put(0, requestsItem);
            jsonObj.put("requests", requests);

            json = jsonObj.toString();
            LogUtil.logDebug("GoogleOCRUtil","request json-----:"+jsonObj.toString());
        } catch (JSONException e) {
            LogUtil.logException("GoogleOCRUtil",e);
            callback.a((okhttp3.e_2) null, (IOException) null);
            return;
        }

        /**
         * OCR请求
         */
        String googleUrl = new String(Base64.decode(encodedEndpoint, Base64.DEFAULT));
        aa request = new aa.a_2()
                .a(googleUrl)
                .a(ab.a(v.b("application/json; charset=utf-8"), json))
                .a();

        client.a(request).a(callback);
    }

    public interface OcrCallback {
        void onComplete(String imagePath, List<String> ocrResult);
    }


}
