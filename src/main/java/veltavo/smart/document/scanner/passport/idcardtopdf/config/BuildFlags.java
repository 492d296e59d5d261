/*
 * Both flags come from one system property, so they are always opposite. Boolean.getBoolean
 * ignores case, and an unset property means a public build.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.config;

/**
 * Build switches. Debug logging is on when the system property "app.debug" is "true".
 */
public class BuildFlags {

    public static boolean isDebug() {
        return Boolean.getBoolean("app.debug");
    }

    public static boolean isPublicBuild() {
        return !isDebug();
    }
}
