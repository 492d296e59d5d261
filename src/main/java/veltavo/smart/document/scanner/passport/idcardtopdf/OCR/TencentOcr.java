/*
 * Sends an image to a remote OCR service as a signed form POST and hands the recognised lines, or
 * null, to an OcrCallback on the main thread, with a 15-second time-out. recognize() marks its
 * path as current and starts the timer. An io thread then encodes the image with ImageUtil, signs
 * the parameters with an MD5 of the sorted, URL-encoded values plus an app key, and posts them
 * with OkHttp. The static fields running, currentPath and timeoutDisposable decide whether a reply
 * is still wanted, so only the latest request can reach its callback. stop() ends the current
 * request and its timer.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.text.TextUtils;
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
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentOcr {

    /**
     * Path of the latest recognize(); any request with another path is stale.
     */
    private static String currentPath = "";
    private static Random random = new Random();
    /**
     * Cleared by stop(). While it is false, no result reaches the callback, and stop() also drops
     * the pending time-out.
     */
    private static boolean running;
    /**
     * Current 15-second timer, stored by the timer's onSubscribe. Each request compares it with
     * its own to learn whether it is still current.
     */
    private static Disposable timeoutDisposable;

    public static void stop() {
        running = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    public static void recognize(String path, OcrCallback callback) {
        // running is set first so that isStale() and onResults accept this request.
        running = true;
        currentPath = path;
        // The path doubles as the code handed back to the callback.
        recognizeInternal(path, path, callback);
    }

    private static void recognizeInternal(String path, String code, OcrCallback callback) {
        startTimeout(callback);
        // This request's own timer. A newer recognize(), stop(), a delivered reply and the
        // time-out each replace or clear timeoutDisposable, so a reply that no longer finds it
        // there is stale.
        final Disposable timeout = timeoutDisposable;

        // The body runs on an io thread and emits only through onNext. An exception thrown in it,
        // for example by buildParams, goes to onError, which does nothing, leaving the time-out to
        // end the request.
        Observable.create(new ObservableOnSubscribe<List<TencentOcrResult>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TencentOcrResult>> emitter) throws Exception {
                // A stale request emits an empty list, which onResults drops.
                if (isStale(code)) {
                    emitter.onNext(new ArrayList<TencentOcrResult>());
                    return;
                }

                // Checked again after building the parameters, so a stop() or newer recognize()
                // during image encoding sends no request.
                HashMap<String, String> map = buildParams(path);
                if (isStale(code)) {
                    emitter.onNext(new ArrayList<TencentOcrResult>());
                    return;
                }

                post(map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure emits an empty list, which reaches the callback as
                        // null (RxJava 2 takes no null value).
                        emitter.onNext(new ArrayList<TencentOcrResult>());
                        LogUtil.logWarn("TencentOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body == null) {
                            emitter.onNext(new ArrayList<TencentOcrResult>());
                            return;
                        }
                        String res = body.string();
                        LogUtil.logDebug("TencentOCRUtil", res);
                        emitter.onNext(parseResult(res));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<TencentOcrResult>>() {
            public void onResults(List<TencentOcrResult> result) {
                // After stop(), a newer recognize() or the time-out, the reply is dropped and the
                // timer of a newer request is left running.
                if (running && timeoutDisposable == timeout) {
                    if (timeoutDisposable != null) {
                        timeoutDisposable.dispose();
                        timeoutDisposable = null;
                    }
                    // A non-empty list is delivered as is and an empty one as null; a reply with
                    // no item_list, for example, gives onComplete(path, null).
                    if (result.size() > 0) {
                        callback.onComplete(code, result);
                    } else {
                        callback.onComplete(code, null);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<TencentOcrResult> list) {
                onResults(list);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private static ArrayList<TencentOcrResult> parseResult(String result) {
        // Empty or null text gives an empty list. On a JSONException the items parsed so far are
        // returned, so a missing "msg", "data" or "item_list" gives an empty list.
        ArrayList<TencentOcrResult> lines = new ArrayList<>();
        if (TextUtils.isEmpty(result)) {
            return lines;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            JSONObject dataJson = jsonObject.getJSONObject("data");
            JSONArray list = dataJson.getJSONArray("item_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                String text = object.getString("itemstring");
                JSONArray points = object.getJSONArray("itemcoord");
                // Only the first itemcoord entry is used, and an empty array gives zeros. For
                // example, {"itemstring":"AB","itemcoord":[{"x":3,"y":4,"width":10,"height":5}]}
                // becomes TencentOcrResult(3, 4, 10, 5, "AB").
                if (points != null && points.length() > 0) {
                    JSONObject pointObject = points.getJSONObject(0);
                    int x = pointObject.getInt("x");
                    int y = pointObject.getInt("y");
                    int width = pointObject.getInt("width");
                    int height = pointObject.getInt("height");
                    lines.add(new TencentOcrResult(x, y, width, height, text));
                } else {
                    lines.add(new TencentOcrResult(0, 0, 0, 0, text));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Disposing the old timer first keeps at most one time-out pending.
     */
    private static void startTimeout(OcrCallback callback) {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        // timer emits one 0 after 15 seconds and then completes; the work happens in onComplete,
        // on the main thread.
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            public void onTick(Long s) {

            }

            @Override
            public void onComplete() {
                // A reply arriving after the time-out is dropped.
                timeoutDisposable = null;
                if (OcrHelper.getSource() == OcrHelper.sourceCamera) {
                    Analytics.getInstance().trackEvent("cemera_ocr_return",
                            new AnalyticsObject("cemera_ocr_return", "overtime"));
                } else {
                    Analytics.getInstance().trackEvent("editor_ocr_return",
                            new AnalyticsObject("editor_ocr_return", "overtime"));
                }
                ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_time_out,
                        new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                // Reports the time-out with an empty code and null lines to the callback of the
                // request that started this timer.
                callback.onComplete("", null);
            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                // Runs synchronously inside subscribe(), so timeoutDisposable already holds this
                // timer when recognizeInternal captures it.
                timeoutDisposable = d;
            }
        });
    }

    /**
     * stop() and a newer recognize() each make an older request stale.
     */
    private static boolean isStale(String code) {
        return !currentPath.equals(code) || !running;
    }

    private static HashMap<String, String> buildParams(String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("nonce_str", randomNonce(8));
        // Unix time in seconds, e.g. 1234567 ms becomes "1234".
        map.put("time_stamp", System.currentTimeMillis() / 1000 + "");
        String base64 = ImageUtil.toJpegBase64(path);
        LogUtil.logDebug("TencentOCRUtil", "base64编码：" + base64);
        map.put("image", base64);
        return map;
    }

    private static void post(HashMap<String, String> map, Callback callback) {
        OkHttpClient client = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build();
        FormBody.Builder encodingBuilder = new FormBody.Builder();
        // The form carries the raw values, while sign() digests trimmed, URL-encoded copies.
        for (String key : map.keySet()) {
            encodingBuilder.add(key, map.get(key));
        }
        String sign;
        try {
            // When md5 yields null, nothing is posted and no callback fires, so only the time-out
            // ends the request.
            if ((sign = sign(map)) == null) {
                return;
            }
        } catch (IOException e) {
            callback.onFailure(null, null);
            return;
        }
        encodingBuilder.add("sign", sign);
        FormBody formBody = encodingBuilder.build();
        // The ocr.url system property overrides the built-in endpoint.
        Request request = new Request.Builder().url(System.getProperty("ocr.url", "https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr")).post(formBody).build();
        client.newCall(request).enqueue(callback);
    }

    // Random mix of upper-case letters, lower-case letters and digits
    public static String randomNonce(int length) {
        StringBuffer val = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is upper case, lower case or a digit with equal chance.
            switch (random.nextInt(3)) {
                case 0:
                    // Math.random() * 25 + 65 rounds into 65..90, 'A'..'Z'; e.g. 0.5 gives 77.5,
                    // rounded to 78, 'N'. The next case maps the same way into 'a'..'z'.
                    val.append((char) Math.round(Math.random() * 25 + 65));
                    break;
                case 1:
                    val.append((char) Math.round(Math.random() * 25 + 97));
                    break;
                case 2:
                    val.append(String.valueOf(random.nextInt(10)));
                    break;
                default:
                    break;
            }
        }
        return val.toString();
    }

    private static String md5(String s) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the default charset, UTF-8 on Android.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // byte0 is sign-extended to an int, and & 0xf keeps just the high nibble. Byte
                // 0xAB (-85) gives 'A' here and 'B' on the next line, so the 16-byte digest
                // becomes 32 upper-case hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    // MD5 of the sorted, URL-encoded parameters followed by the app key
    private static String sign(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys, giving app_id, image, nonce_str, time_stamp in that order.
        Set<Map.Entry<String, String>> es = new TreeMap<>(params).entrySet();
        for (Map.Entry<String, String> entry : es) {
            // Null or blank values, blank keys and any sign entry are left out of the signed text.
            if (entry.getValue() == null || "".equals(entry.getKey().trim()) ||
                    "sign".equals(entry.getKey().trim()) || "".equals(entry.getValue().trim())) {
                continue;
            }
            // Values are trimmed and URL-encoded as UTF-8, e.g. "a+b=" becomes "a%2Bb%3D". Each
            // pair ends with &, so app_key follows directly.
            sb.append(entry.getKey().trim()).append("=").append(URLEncoder.encode(entry.getValue().trim(), "UTF-8")).append("&");
        }
        if (sb.length() > 0) {
            sb.append("app_key=").append("YOUR_APP_KEY");
        }

        try {
            return md5(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called on the main thread with the request path as code and the lines, or null when none
     * were recognised; the time-out passes an empty code and null.
     */
    public interface OcrCallback {
        void onComplete(String code, List<TencentOcrResult> result);
    }
}
