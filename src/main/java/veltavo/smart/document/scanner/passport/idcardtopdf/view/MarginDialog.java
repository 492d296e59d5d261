/*
 * Builds a dialog whose rows are filled once in the constructor from PdfConfig's margin list: one
 * inflated row per entry, with its radio icon chosen by comparing the entry to the stored margin.
 * A tap writes that margin to PdfConfig before calling the listener, so the listener already reads
 * the new value. The dialog itself never updates the icons after a tap.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;

/**
 * Lists PdfConfig.margins with the current one checked; a tap stores the margin, then tells the
 * listener the row.
 */
public class MarginDialog extends Dialog {
    /**
     * May be null or set after construction; each click reads it at that moment, so setListener
     * works any time before a tap.
     */
    private MarginDialogListener listener;

    public interface MarginDialogListener {
        void onItemClick(int position);
    }

    public MarginDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_margin);
        LinearLayout list = findViewById(R.id.ll_margin);
        String current = PdfConfig.getMarginConfig().margin;
        for (int i = 0; i < PdfConfig.margins.length; i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.page_size_item, list, false);
            ((TextView) row.findViewById(R.id.item_text)).setText(PdfConfig.margins[i]);
            ((ImageView) row.findViewById(R.id.item_radio)).setImageResource(
                    PdfConfig.margins[i].equals(current) ? R.drawable.ic_radio_on : R.drawable.ic_radio_off);
            // A fixed copy of the loop index, so each click lambda stores its own row number.
            final int position = i;
            row.setOnClickListener(v -> {
                PdfConfig.setMargin(PdfConfig.margins[position]);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            list.addView(row);
        }
    }

    public void setListener(MarginDialogListener listener) {
        this.listener = listener;
    }
}
