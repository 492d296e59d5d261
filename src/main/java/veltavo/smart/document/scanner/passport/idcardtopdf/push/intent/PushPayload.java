/*
 * Plain holder for the fields of a pushed message, with a getter and setter for each and a
 * toString for logging. Nothing is parsed or checked here: level and versionRule stay raw strings,
 * and any field may be null.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.push.intent;

/**
 * A pushed message: its type ("notification", "inappsdialog", "strategy"), the uri to open, the
 * dialog level ("0", "1", "2"), the version rule ("less:N", "include:A,B", "greater:N"), and the
 * dialog's title and message.
 */
public class PushPayload {

    private String type;
    private String uri;
    private String level;
    private String versionRule;
    private String title;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVersionRule() {
        return versionRule;
    }

    public void setVersionRule(String versionRule) {
        this.versionRule = versionRule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as the text null inside the quotes, for example
        // uri='null'.
        return "PushPayload{type='" + type + "', uri='" + uri + "', level='" + level
                + "', versionRule='" + versionRule + "', title='" + title + "', message='" + message + "'}";
    }
}
