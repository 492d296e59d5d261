/*
 * Accepts a click only if at least 1000 ms have passed since the last accepted one; the timestamp
 * is static, so all instances and views share one window.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.view.View;

// 防抖点击监听
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if(now-lastClickTime >= 1000) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
