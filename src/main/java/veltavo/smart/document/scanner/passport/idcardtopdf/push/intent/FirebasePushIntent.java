/*
 * Holds a page name and an id; only the page name has a getter, and toString prints both values.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.push.intent;

public class FirebasePushIntent {

	private String pageName;
    private String id;

    public String getPageName() {
        return pageName;
    }

    @Override
    public String toString() {
        return "FirebasePushIntent{" +
                "pagename='" + pageName + '\'' +
                ", id='" + this.id + '\'' +
                '}';
    }
}
