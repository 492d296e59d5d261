/*
 * Acts on push messages. handleMessage turns the message Bundle into a PushPayload, or falls back
 * to the payload saved under "firebase_message", and drops it unless the installed version code
 * passes its version rule. By type, it opens a URI, shows an update dialog or checks the level.
 * showUpdateDialog builds a dialog and keeps it in the singleton's updateDialog field, which later
 * messages reuse. A level "1" payload is saved so it can be replayed, and dismissing that
 * non-forced dialog clears the copy. Forced dialogs reopen on dismissal. Dialogs are shown only
 * while MainActivity.resumed is true.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.push.intent.PushPayload;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.JsonUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import com.alibaba.fastjson.JSONObject;

public class FirebasePushManager {
    private static FirebasePushManager instance;
    private UpdateDialog updateDialog;

    private FirebasePushManager() {
    }

    public static FirebasePushManager getInstance() {
        if (instance == null) {
            synchronized (FirebasePushManager.class) {
                if (instance == null) {
                    instance = new FirebasePushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies every bundle entry into a JSON object and maps it to PushPayload. Any exception is
     * printed and null is returned.
     */
    private PushPayload parseBundle(Bundle bundle) {
        if (bundle == null)
            return null;

        JSONObject jsonObject = new JSONObject();
        PushPayload pushPayload = null;
        try {
            for (String key : bundle.keySet()) {
                jsonObject.put(key, bundle.get(key));
            }
            pushPayload = JsonUtil.fromJson(jsonObject.toString(), PushPayload.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushPayload;
    }

    // 版本号满足versionRule（或没有有效规则）时返回true
    private boolean matchesVersionRule(Context context, PushPayload payload) {
        String versionRule = payload.getVersionRule();
        if (versionRule == null || TextUtils.isEmpty(versionRule) || !versionRule.contains(":")) {
            return true;
        }

        // The rule reads "type:value", e.g. "greater:30" or "include:20,40". Only the first two
        // parts are used. The limit -1 keeps an empty value, as in "greater:".
        String[] parts = versionRule.split(":", -1);
        if (TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return true;
        }

        // result is true when the version falls outside the rule, and the method returns its
        // negation. With versionCode 25, "greater:30" gives 25 < 30, so result is true and the
        // message is dropped; "less:30" and "include:20,40" let it through. An unknown type, or a
        // number that fails to parse, leaves result false, so the message passes.
        boolean result = false;
        try {
            String type = parts[0];
            String value = parts[1];
            int versionCode = AppUtils.getVersionCode(context);
            switch (type) {
                case "less": // <=
                    result = versionCode > Integer.parseInt(value);
                    break;
                case "include": // <=x<=
                    if (!value.contains(",")) {
                        result = false;
                    } else {
                        String[] bounds = value.split(",");
                        if (TextUtils.isEmpty(bounds[0]) || TextUtils.isEmpty(bounds[1])) {
                            result = false;
                        } else {
                            result = !(versionCode >= Integer.parseInt(bounds[0]) && versionCode <= Integer.parseInt(bounds[1]));
                        }
                    }
                    break;
                case "greater": // >=
                    result = versionCode < Integer.parseInt(value);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !result;
    }

    public void handleMessage(Context context, Bundle bundle) {
        PushPayload payload = null;
        if (bundle != null) {
            payload = parseBundle(bundle);
        }
        // Used when the bundle is null or yields no type; a failed read of the saved message
        // leaves payload null.
        if (payload == null || TextUtils.isEmpty(payload.getType())) {
            try {
                String message = AppPreferences.getInstance().getString("firebase_message", "");
                payload = JsonUtil.fromJson(message, PushPayload.class);
            } catch (Exception e) {
                e.printStackTrace();
                payload = null;
            }
        }
        if (payload == null || TextUtils.isEmpty(payload.getType()) || !matchesVersionRule(context, payload)) {
            return;
        }

        LogUtil.logDebug("FirebasePushManager", "接收到的通知：" + payload);

        switch (payload.getType()) {
            case "notification": // 通知
                // A notification message only opens its URI.
                AppUtils.startUri(context, payload.getUri());
                break;
            case "inappsdialog": { // 应用内弹窗
                // A switch on a null String throws NullPointerException, so a payload without a
                // level goes to the branch below, which shows nothing for it.
                if (updateDialog != null && payload.getLevel() != null) {
                    // With a dialog already kept, a level "0" message re-shows a non-forced dialog
                    // when MainActivity is resumed. If the kept dialog is forced, it is replaced
                    // with one built from this payload. Level "1" always builds a new dialog.
                    // Level "2" marks the kept dialog forced and shows it when resumed.
                    switch (payload.getLevel()) {
                        case "0":
                            if (updateDialog.getForceUpdate()) {
                                showUpdateDialog(context, payload);
                            } else if (MainActivity.resumed) {
                                if (!updateDialog.isShowing()) {
                                    updateDialog.show();
                                }
                            }
                            break;
                        case "1":
                            showUpdateDialog(context, payload);
                            break;
                        case "2":
                            if (!updateDialog.getForceUpdate()) {
                                updateDialog.setForceUpdate(true);
                            }
                            if (MainActivity.resumed) {
                                if (!updateDialog.isShowing()) {
                                    updateDialog.show();
                                }
                            }
                            break;
                    }
                } else if ("0".equals(payload.getLevel()) || "1".equals(payload.getLevel())) {
                    showUpdateDialog(context, payload);
                }

                break;
            }
            case "strategy": // 策略
                try {
                    if (!TextUtils.isEmpty(payload.getLevel())) {
                        // The level is only parsed as an integer here; a value that is not one
                        // prints a stack trace and nothing else happens.
                        Integer.valueOf(payload.getLevel());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The payload's level must not be null, since it is switched on below; handleMessage calls
     * this only for "0" or "1".
     */
    private void showUpdateDialog(Context context, PushPayload payload) {
        // Replaces the manager's dialog, so later messages and the dismiss handler act on this new
        // one.
        updateDialog = new UpdateDialog(context);
        if (!TextUtils.isEmpty(payload.getTitle())) {
            updateDialog.setTitle(payload.getTitle());
        }
        if (!TextUtils.isEmpty(payload.getMessage())) {
            // "##" in the pushed message marks a line break.
            updateDialog.setMessage(payload.getMessage().replace("##", "\n"));
        }
        updateDialog.setListener(new UpdateDialog.UpdateDialogListener() {

            @Override
            public void onFirmClicked(UpdateDialog dialog, View v) {
                if (TextUtils.isEmpty(payload.getUri())) {
                    // With no URI in the payload, opens this app's Play Store page built from its
                    // package name.
                    AppUtils.openStore(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                } else {
                    AppUtils.startUri(context, payload.getUri());
                }
            }

            @Override
            public void onDismissed(UpdateDialog dialog) {
                // A forced dialog is shown again as soon as it is dismissed. This shows the
                // manager's current dialog, which can be newer than the dismissed one. Dismissing
                // a non-forced dialog clears the saved message.
                if (dialog.getForceUpdate()) {
                    try {
                        if (updateDialog != null) {
                            updateDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppPreferences.getInstance().putString("firebase_message", "");
                }
            }
        }).build();
        // Level "1" gives a non-forced dialog and saves the payload as JSON, so a later
        // handleMessage without a usable bundle replays it. Every other level, including "0",
        // makes the dialog forced.
        switch (payload.getLevel()) {
            case "1":
                if (updateDialog != null) {
                    updateDialog.setForceUpdate(false);
                }
                AppPreferences.getInstance().putString("firebase_message", JSONObject.toJSON(payload).toString());
                break;
            default:
                if (updateDialog != null) {
                    updateDialog.setForceUpdate(true);
                }
                break;
        }
        // When MainActivity is not resumed, the dialog stays built but hidden, and a later level
        // "0" or "2" message can show it.
        if (MainActivity.resumed) {
            if (updateDialog != null) {
                updateDialog.show();
            }
        }
    }
}
