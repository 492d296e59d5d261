/*
 * Registers itself with a presenter and turns each bitmap it is shown into a
 * FilterPrefab.generatePreview call, which reports completion back to that same presenter.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.Bitmap;

/**
 * 功能：过滤器列表中的图片预览生成
 */

public class PreviewListener implements FilterContract.FilterView {

    private final FilterContract.FilterPresenter source;

    public PreviewListener(FilterContract.FilterPresenter source) {
        this.source = source;
        source.accept(this);
    }

    /**
     * 生成预览，并为界面设置预览
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        FilterPrefab.generatePreview(bitmap, source);
    }
}
