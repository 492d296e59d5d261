package veltavo.smart.document.scanner.passport.idcardtopdf;

/**
 * Styleable attribute arrays of the app's custom views (declared in res/values/attrs_core.xml).
 */
public class Attrs {

    public static class RatingBarStyles {
        /** 0 clickable, 1 selected count, 2 half size, 3 star margin, 4 star count, 5 background, 6 star size */
        public static final int[] CommonRatingBar = R.styleable.CommonRatingBar;
        /** 0 color, 1 radius */
        public static final int[] Le = R.styleable.Le;
    }

    public static class Styleable {
        /** 0 color, 1 corner radius */
        public static final int[] Le = R.styleable.Le;
    }
}
