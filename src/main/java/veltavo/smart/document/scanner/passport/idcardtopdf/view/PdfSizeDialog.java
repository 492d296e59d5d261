/*
 * Fills a dialog from PdfConfig's page-size list, giving the on icon to the row equal to the
 * stored page size, and shows the rows through a PageSizeAdapter in an LeRecyclerView.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Dialog;
import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists PdfConfig.pageSizes with the current one checked; a tap stores the size (PageSizeAdapter)
 * and tells the listener the row.
 */
public class PdfSizeDialog extends Dialog {
    private final PageSizeAdapter adapter;

    public PdfSizeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_pdf_size);
        String current = PdfConfig.getSizeConfig().pageSize;
        List<PageSize> items = new ArrayList<>();
        for (String size : PdfConfig.pageSizes) {
            items.add(new PageSize(size, size.equals(current) ? R.drawable.ic_radio_on : R.drawable.ic_radio_off));
        }
        // The adapter is created in the constructor, so setListener can be called any time
        // afterwards; it also receives the dialog itself.
        adapter = new PageSizeAdapter(items, this);
        LeRecyclerView list = findViewById(R.id.rv_page_size);
        list.setAdapter(adapter);
    }

    public void setListener(PageSizeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
