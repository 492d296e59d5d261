/*
 * Translates text with a signed HTTP form POST, doing the work on an RxJava io thread and
 * delivering results on the Android main thread. All state is static and shared: running,
 * currentText and timeoutDisposable together decide whether a result still belongs to the latest
 * translate() call, and results for superseded calls are dropped. Each request starts a 15-second
 * timer that shows a toast and reports an empty result if no answer comes first. The reply text is
 * split on "@" into the list handed to the callback. stop() drops interest in any outstanding
 * call.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import android.text.TextUtils;
import android.view.Gravity;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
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
import java.util.Arrays;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TencentTranslateUtil {
    /**
     * Picks the character class for each nonce character and its digits; the letters themselves
     * come from Math.random.
     */
    private static Random random = new Random();
    /**
     * Set by translate() and cleared by stop(); isStale() and deliver() both refuse to act while
     * it is false.
     */
    private static boolean running;
    /**
     * Text of the latest translate() call, which isStale() compares with the text captured by a
     * running request.
     */
    private static String currentText = "";

    /**
     * Later results are dropped once this is called, because isStale() and deliver() both check
     * running. The pending time-out is dropped too.
     */
    public static void stop() {
        running = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * @param text 需要翻译的文字
     * @param source 原始语言简称
     * @param target 需要翻译成的语言简称
     */
    public static void translate(String text, String source, String target, TranslateCallback callback) {
        // Both fields are set before the request starts, so the worker's isStale() checks see this
        // call as current.
        running = true;
        currentText = text;
        // text is passed twice: once as the content to send and once as the key that isStale() and
        // the callback use to identify this call.
        requestTranslation(text, source, target, text, callback);
    }

    /**
     * 调用接口翻译
     *
     * @param text 需要翻译的文字
     * @param source 原始语言简称
     * @param target 需要翻译成的语言简称
     * @param current oldText
     */
    private static void requestTranslation(final String text, final String source,
        final String target, final String current, final TranslateCallback callback) {
        // startTimeout must run before the capture below, because the timer's onSubscribe stores
        // its disposable in timeoutDisposable during this call.
        startTimeout(callback);
        // This call's own timer. A newer translate(), stop(), a delivered result and the time-out
        // each replace or clear timeoutDisposable, so a result that no longer finds it there is
        // stale.
        final Disposable timeout = timeoutDisposable;
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override public void subscribe(final ObservableEmitter<List<String>> emitter) {
                // Checked both before and after building the parameters, so a call superseded in
                // between skips the network. The empty list still passes through deliver(), which
                // drops it because a newer call or stop() has replaced or cleared the timer.
                if (isStale(current)) {
                    emitter.onNext(new ArrayList());
                    return;
                }
                HashMap<String, String> params = buildParams(text, source, target);
                if (isStale(current)) {
                    emitter.onNext(new ArrayList());
                    return;
                }
                // OkHttp runs this callback on its own thread; the emitted list reaches the
                // Observer on the main thread through observeOn.
                sendRequest(params, new Callback() {
                    @Override public void onFailure(Call call, IOException e) {
                        // A network failure, an empty body or a non-zero ret emits an empty list
                        // (RxJava 2 takes no null value).
                        emitter.onNext(new ArrayList());
                        LogUtil.logWarn("TencenTranslateUtil", "OCR failed " + e.getMessage());
                    }

                    @Override public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            emitter.onNext(new ArrayList());
                        } else {
                            // The HTTP status is not checked, so the whole body is read and any
                            // reply goes to parseResult.
                            String res = responseBody.string();
                            LogUtil.logDebug("TencenTranslateUtil", res);
                            emitter.onNext(parseResult(res));
                        }
                    }
                });
            }

            /**
             * 解析翻译结果
             *
             * @param strResult 接口返回的JSON字符串
             */
            private ArrayList<String> parseResult(String strResult) {
                ArrayList<String> result = new ArrayList<>();
                if (TextUtils.isEmpty(strResult)) {
                    return result;
                }
                try {
                    JSONObject object = new JSONObject(strResult);
                    // A missing "ret" becomes -1 and counts as a failure, like any non-zero value.
                    int ret = object.optInt("ret", -1);
                    if (ret != 0) {
                        return new ArrayList<>();
                    }
                    // A missing "data" object throws JSONException, which is caught below and
                    // leaves the result empty.
                    JSONObject data = object.getJSONObject("data");
                    String value = data.optString("target_text");
                    LogUtil.logDebug("+++++++", value);
                    // "A@B" yields ["A", "B"]. String.split drops trailing empty pieces, so "A@@"
                    // yields just ["A"].
                    result.addAll(Arrays.asList(value.split("@")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(List<String> translations) {
                deliver(translations);
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onComplete() {

            }

            // Results arriving after stop(), a newer translate() or the time-out are discarded, and
            // leave a newer call's timer running. Delivery cancels the pending timeout so its toast
            // and empty callback do not fire as well.
            private void deliver(List<String> translations) {
                if (running && timeoutDisposable == timeout) {
                    if (timeoutDisposable != null) {
                        timeoutDisposable.dispose();
                        timeoutDisposable = null;
                    }
                    // An empty list reaches the callback as null, matching the TranslateCallback
                    // contract.
                    if (translations.size() > 0) {
                        callback.onResult(current, translations);
                    } else {
                        callback.onResult(current, null);
                    }
                }
            }
        });
    }

    /**
     * Timer of the pending call, or null when no time-out is pending; deliver() compares it with
     * the one each request captured.
     */
    private static Disposable timeoutDisposable;

    /**
     * Disposes any earlier timer first, so at most one time-out is pending and a superseded call's
     * timer can never fire.
     */
    private static void startTimeout(final TranslateCallback callback) {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        // timer emits a single 0L after 15 seconds and then completes; the reporting happens in
        // onComplete, which follows that one emission.
        Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override public void onSubscribe(Disposable d) {
                timeoutDisposable = d;
            }

            @Override public void onNext(Long aLong) {
                tick(aLong);
            }

            private void tick(Long aLong) {
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onComplete() {
                // A result arriving after the time-out is discarded.
                timeoutDisposable = null;
                ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_time_out,
                    new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                // Reports "" as oldText and null translations. timeoutDisposable is already null,
                // so a late reply fails deliver()'s identity check.
                callback.onResult("", null);
            }
        });
    }

    private static boolean isStale(String oldText) {
        // A newer call with identical text is not stale here; deliver()'s timer check is what
        // tells the two calls apart.
        return !currentText.equals(oldText) || !running;
    }

    private static HashMap<String, String> buildParams(String text, String source, String target) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        map.put("nonce_str", randomString(8));  //随机字符串(加密算法中用到)
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        map.put("time_stamp", "" + System.currentTimeMillis() / 1000);  //时间戳
        // Only the first 500 characters are sent, so "@"-joined blocks past that point get no
        // translated piece.
        map.put("text", text.length() > 500 ? text.substring(0, 500) : text);    //部分原始文本
        map.put("source", source); //原始文本语言类型
        map.put("target", target);  //目标语言类型
        return map;
    }

    private static void sendRequest(HashMap<String, String> params, Callback callback) {
        // Builds a new client for each request and bypasses any system proxy.
        OkHttpClient client = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build();
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in HashMap order; the order does not matter, because sign() sorts the
        // keys itself.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        try {
            String sign = sign(params);
            if (sign == null) {
                return;
            }
            builder.add("sign", sign);
        } catch (IOException e) {
            callback.onFailure(null, null);
            return;
        }
        FormBody body = builder.build();
        // The endpoint can be overridden with the translate.url system property.
        String url = System.getProperty("translate.url", "https://api.ai.qq.com/fcgi-bin/nlp/nlp_texttranslate");
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    public static String randomString(int length) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each position gets an uppercase letter, a lowercase letter or a digit, chosen by
            // nextInt(3); nextInt(3) only returns 0 to 2, so default never runs.
            switch (random.nextInt(3)) {
                case 0:
                    // Math.round(x * 25 + 65) falls in 65..90, which casts to 'A'..'Z'; the next
                    // case does the same with 97..122, which gives 'a'..'z'.
                    buffer.append(String.valueOf((char) Math.round(Math.random() * (25) + 65)));
                    break;
                case 1:
                    buffer.append(String.valueOf((char) Math.round(Math.random() * (25) + 97)));
                    break;
                case 2:
                    buffer.append(String.valueOf(random.nextInt(10)));
                    break;
                default:
                    break;
            }
        }
        return buffer.toString();
    }

    /**
     * 按参数名排序拼接后加上app_key计算MD5签名
     */
    private static String sign(HashMap<String, String> options) throws IOException {
        String app_key = "YOUR_APP_KEY";
        // TreeMap iterates keys in ascending order, so the signature does not depend on HashMap
        // ordering.
        TreeMap<String, String> treeMap =
            new TreeMap<String, String>(options);
        Set<Map.Entry<String, String>> entrys = treeMap.entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> param : entrys) {
            // Skips entries with a null or blank value, a blank key, or the key "sign" itself.
            if (param.getValue() != null
                && !"".equals(param.getKey().trim())
                && !"sign".equals(param.getKey().trim())
                && !"".equals(param.getValue().trim())) {
                LogUtil.logDebug("00000000", param.getKey() + "=" + param.getValue());
                basestring.append(param.getKey().trim()).append("=");
                // Values are trimmed, then URL-encoded as UTF-8, so "a b" becomes "text=a+b".
                basestring.append(URLEncoder.encode(param.getValue().trim(), "UTF-8"));
                basestring.append("&");
            }
        }
        if (basestring.length() > 0) {
            // Removes the final "&" before adding app_key, giving, for example,
            // "source=en&target=zh&app_key=…". With no qualifying entries the string stays empty
            // and app_key is not added.
            basestring.deleteCharAt(basestring.length() - 1).append("&app_key=" + app_key);
        }
        String sign = "";
        try {
            sign = md5Hex(basestring.toString());
        } catch (Exception e) {
            return null;
        }
        LogUtil.logDebug("TencenTranslateUtil", "sign:" + sign);
        return sign;
    }

    /**
     * md5摘要
     */
    private static String md5Hex(String str) {
        char[] hexDigits =
            {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
            };
        // getBytes() uses the platform default charset.
        byte[] btInput = str.getBytes();
        char[] hex = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            hex = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> 4 brings down the high nibble and & 0xf clears the sign-extended bits: byte
                // 0xAB gives 'A' then 'B', and the 16-byte digest gives 32 uppercase hex
                // characters.
                hex[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hex[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hex);

        } catch (Exception e) {
            return null;
        }
    }

    public interface TranslateCallback {

        /**
         * oldText is the text given to translate(), or "" when the call timed out. translations is
         * null when nothing was translated.
         */
        void onResult(final String oldText, List<String> translations);
    }
}
