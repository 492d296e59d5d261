/*
 * Holds two Language values, fixed at construction and read back through getFirst and getSecond,
 * and can be written with Java serialization.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import java.io.Serializable;

public class TranslatePair implements Serializable {

    private Language first;
    private Language second;

    public TranslatePair(Language first, Language second) {
        this.first = first;
        this.second = second;
    }

    public Language getFirst() {
        return first;
    }

    public Language getSecond() {
        return second;
    }
}
