/*
 * Implementers override exactly one of the three methods. Overriding setPresenter catches calls to
 * accept and setPresenter, but a direct onEvent call then does nothing.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.fragment;

/**
 * Hands an object (usually the presenter or view of a contract) to the implementer. Callers and
 * implementers use three names for the one method; each name defaults to the next, so a call under
 * any name reaches the one the implementer overrides.
 */
public interface Callback<T> {

    default void accept(T t) {
        setPresenter(t);
    }

    default void setPresenter(T t) {
        onEvent(t);
    }

    default void onEvent(T t) {
    }
}
