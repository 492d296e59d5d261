/*
 * Immutable holder for one page-size row, a display title and a drawable resource id, both fixed
 * at construction; PdfSizeDialog builds these and hands them to PageSizeAdapter.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

/**
 * One row of the page-size list: the size's name and its radio icon (on for the current choice).
 */
public class PageSize {
    private final String title;
    private final int iconRes;

    public PageSize(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
