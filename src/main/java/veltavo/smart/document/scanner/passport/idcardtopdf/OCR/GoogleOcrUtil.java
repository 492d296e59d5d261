/*
 * Sends one image for text detection and delivers the recognised text on the main thread through
 * OcrCallback. recognize marks the util active and records the source. requestOcr then starts a
 * 15-second timer, Base64-encodes the image as JPEG, posts a JSON request to the endpoint held
 * Base64-encoded in encodedEndpoint, and parses the first text annotation. currentSource, active
 * and timeoutDisposable are shared static state. Together they drop a result that arrives after
 * deactivate, after a newer recognize or after the time-out. encodedEndpoint must be set before
 * recognize.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleOcrUtil {
    /**
     * The source of the latest recognize call. isStale compares against it with equals, so
     * repeating the same path counts as current.
     */
    private static String currentSource = "";
    /**
     * Set by recognize and cleared by deactivate. Both isStale and handleResult check it.
     */
    private static boolean active;
    /**
     * The timer of the most recent request. handleResult also uses its identity to tell whether a
     * result still belongs to the newest request.
     */
    private static Disposable timeoutDisposable;
    public static volatile String encodedEndpoint = "";

    /**
     * Cancels the pending timer, so neither the time-out toast nor the time-out callback fires,
     * and any result that is still in flight is dropped.
     */
    public static void deactivate(){
        active = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * The source doubles as the image to encode and as the key for staleness checks.
     */
    public static void recognize(final String source, final OcrCallback callback) {
        active = true;
        currentSource = source;
        requestOcr(source, source, callback);
    }

    private static void requestOcr(final String content, final String source, OcrCallback callback) {
        // The timer's onSubscribe runs during the subscribe call inside startTimeout, so
        // timeoutDisposable already holds this request's timer when it is captured on the next
        // line.
        startTimeout(callback);
        // This request's own timer: a newer recognize, deactivate, a handled result and the
        // time-out each replace or clear timeoutDisposable.
        final Disposable timeout = timeoutDisposable;

        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) {
                // Staleness is checked when the work starts. A request already superseded emits an
                // empty list, which handleResult drops.
                if (isStale(source)) {
                    //过时请求
                    emitter.onNext(new ArrayList<String>());
                    return;
                }

                // OkHttp calls this Callback on its own thread. The emission is moved to the main
                // thread by the observeOn below.
                sendRequest(ImageUtil.toJpegBase64(content), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // RxJava 2 takes no null value: a failure emits an empty list.
                        emitter.onNext(new ArrayList<String>());
                        LogUtil.logWarn("GoogleOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (null==body) {
                            emitter.onNext(new ArrayList<>());
                            return;
                        }

                        // Reads the whole body as one string. parseResponse turns any JSON error
                        // into an empty list, so this path emits a list rather than failing.
                        String bodyStr = body.string();
                        LogUtil.logDebug("GoogleOCRUtil",bodyStr);
                        emitter.onNext(parseResponse(bodyStr));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> value) {
                // Runs on the main thread because of observeOn, the same thread on which the
                // time-out clears timeoutDisposable.
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResult(List<String> result) {
                // After deactivate, a newer recognize or the time-out, the result is dropped and
                // the timer of a newer request is left running.
                if (!active || timeoutDisposable != timeout) {
                    return;
                }

                //stop timeout
                if (null!=timeoutDisposable) {
                    timeoutDisposable.dispose();
                    timeoutDisposable = null;
                }

                // An empty list, from a stale request, a failure, an empty body or no text,
                // reaches the caller as null.
                if(result.size() > 0){
                    callback.onComplete(source, result);
                }else{
                    callback.onComplete(source, null);
                }
            }
        });
    }


    /**
     * Returns at most one element. For a body like
     * {"responses":[{"textAnnotations":[{"description":"ABC"}]}]} the result is ["ABC"]. A missing
     * key or malformed JSON throws a JSONException, which is caught and yields an empty list.
     */
    private static ArrayList<String> parseResponse(final String response) {
        if (TextUtils.isEmpty(response)) {
            return new ArrayList<>();
        } else {
            ArrayList<String> ocrResult = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(response);
                JSONArray responses = json.getJSONArray("responses");
                JSONArray array = responses.getJSONObject(0).getJSONArray("textAnnotations");
                // An empty annotations array leaves the list empty, which the caller then sees as
                // null.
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

    /**
     * Disposes any earlier timer first, so only one time-out is pending at a time. When the timer
     * fires it clears timeoutDisposable, records an analytics event, shows a toast and reports a
     * failure.
     */
    private static void startTimeout(final OcrCallback callback) {
        if (timeoutDisposable!= null) {
            //做前次ocr任务取消
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }

        Observable.timer(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timeoutDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // A result arriving after the time-out is dropped.
                        timeoutDisposable = null;
                        // The analytics event name depends on whether OcrHelper reports the camera
                        // as the source.
                        if (OcrHelper.getSource()==OcrHelper.sourceCamera) {
                            Analytics.getInstance().trackEvent("cemera_googleocr_return",new AnalyticsObject("cemera_googleocr_return","overtime"));
                        } else {
                            Analytics.getInstance().trackEvent("editor_googleocr_return",new AnalyticsObject("editor_googleocr_return","overtime"));
                        }
                        ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                        // Reports the time-out with an empty path and a null result, unlike a
                        // normal result, which carries the source.
                        callback.onComplete("", null);
                    }
                });
    }

    /**
     * A request is stale once a different source has been recognised since, or once deactivate has
     * run.
     */
    private static boolean isStale(String source) {
        return !currentSource.equals(source) || !active;
    }

    private static void sendRequest(String imageData, Callback callback) {
        // A new client is built for each call and bypasses any system proxy.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .proxy(Proxy.NO_PROXY).build();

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
            // sent inline from ImageUtil.toJpegBase64.
            features.put(0, feature);
            requestsItem.put("features", features);

            JSONArray requests = new JSONArray();
            requests.put(0, requestsItem);
            jsonObj.put("requests", requests);

            json = jsonObj.toString();
            LogUtil.logDebug("GoogleOCRUtil","request json-----:"+jsonObj.toString());
        } catch (JSONException e) {
            LogUtil.logException("GoogleOCRUtil",e);
            callback.onFailure(null, null);
            return;
        }

        /**
         * OCR请求
         */
        String googleUrl = new String(Base64.decode(encodedEndpoint, Base64.DEFAULT));
        // The URL comes from decoding encodedEndpoint on each call, so a change to that field
        // applies to the next request.
        Request request = new Request.Builder()
                .url(googleUrl)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();

        // enqueue returns at once and runs the call on OkHttp's threads, so the callback fires off
        // the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * imagePath is the source passed to recognize, or empty after a time-out. ocrResult is null
     * when no text was obtained.
     */
    public interface OcrCallback {
        void onComplete(String imagePath, List<String> ocrResult);
    }


}
