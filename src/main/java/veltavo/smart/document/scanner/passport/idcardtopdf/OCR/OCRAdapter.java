/*
 * RecyclerView adapter that shows OCR text lines, each with a 1-based row number. setItems
 * replaces the list and then either reports the item count to analytics at once or, after one
 * second, reports the line count of the text view bound most recently. onCreateViewHolder inflates
 * item_ocr and binds its views with Butter Knife, and onBindViewHolder fills a holder and
 * remembers it for that line count.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ocr结果信息的recycler Adapter
 */
public class OCRAdapter extends RecyclerView.Adapter{
    /**
     * setItems replaces the reference without copying, so later changes to the caller's list show
     * up here without a notify call.
     */
    public List<String> items = new ArrayList<String>();
    /**
     * Whichever holder was bound last, which is not necessarily the last row. updateLineCount
     * reads its text view.
     */
    private RecyclerView.ViewHolder lastBoundHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * With async set, the analytics value is the line count measured after one second. Otherwise
     * it is the number of items, reported at once.
     */
    public void setItems(boolean async,List<String> updatedItems) {
        items = updatedItems;
        notifyDataSetChanged();

        // The delay gives the RecyclerView time to lay out the rows and bind a holder, so that its
        // TextView has a line count to read.
        if (async) {
            //1秒后统计最后绑定条目的行数
            Observable.timer(1L, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(s -> updateLineCount(s));
        } else {
            if (OcrHelper.getSource()==OcrHelper.sourceCamera) {
                Analytics.getInstance().trackEvent("cemera_ocr_show", new AnalyticsObject("cemera_ocr_show",items.size()));
            } else {
                Analytics.getInstance().trackEvent("editor_ocr_show", new AnalyticsObject("editor_ocr_show",items.size()));
            }
        }
    }

    /**
     * Yields 0 when no holder has been bound or the view is missing. An exception while reading is
     * logged and also leaves 0.
     */
    private void updateLineCount(Long s) {
        int lineCount = 0;
        try {
            if (lastBoundHolder!=null) {
                TextView textView = lastBoundHolder.itemView.findViewById(R.id.ocr_data);
                if (textView!=null) {
                    lineCount = textView.getLineCount();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("OCRAdatper",e);
        }
        LogUtil.logDebug("OCRAdatper","OCR 扫描行数："+lineCount);
        if (OcrHelper.getSource()==OcrHelper.sourceCamera) {
            Analytics.getInstance().trackEvent("cemera_googleocr_show",new AnalyticsObject("cemera_googleocr_show",lineCount));
        } else {
            Analytics.getInstance().trackEvent("editor_googleocr_show",new AnalyticsObject("editor_googleocr_show",lineCount));
        }
    }

    private ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fills dataTextView and positionTextView through the generated
        // OCRAdapter$ViewHolder_ViewBinding.
        ButterKnife.bind(viewHolder,view);

        return viewHolder;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bindData(items.get(position));
        // Stored after binding, so updateLineCount reads the holder whose text has just been set.
        lastBoundHolder = holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ocr_data)
        TextView dataTextView;

        @BindView(R.id.ocr_position)
        TextView positionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Adds 1 to the adapter position, so the first row shows "1".
         */
        public void bindData(String string){
            //display from 1
            positionTextView.setText(""+(getAdapterPosition()+1)) ;
            dataTextView.setText(string);
        }
    }

}
