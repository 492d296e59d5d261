/*
 * A string key/value pair for an analytics event. Booleans become "yes" or "no" and ints their
 * decimal text, since Analytics stores every value as a string.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.analytics;

public class AnalyticsObject {
    public String key;
    public String value;

    public AnalyticsObject(String key, boolean value) {
        this(key, value ? "yes" : "no");
    }

    public AnalyticsObject(String key, int value) {
        this(key, String.valueOf(value));
    }

    public AnalyticsObject(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
