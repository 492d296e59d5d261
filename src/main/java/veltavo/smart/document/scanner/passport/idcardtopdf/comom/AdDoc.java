/*
 * A Doc subclass that adds no fields or behaviour.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.comom;

public class AdDoc extends Doc {
}
