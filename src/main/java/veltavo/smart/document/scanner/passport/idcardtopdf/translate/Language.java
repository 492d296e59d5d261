package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import java.io.Serializable;

/**
 * Serializable so it can be part of the language pair sent as an intent extra. The code goes into
 * analytics events and the name into lists.
 */
public class Language implements Serializable{
    /**
     * language ID
     */

    private int languageId;
    /**
     * display name
     */

    private String name;
    /**
     * language code
     */

    private String code;
    public Language(int id,String name,String code){
        this.languageId=id;
        this.name=name;
        this.code=code;
    }

    /**
     * Return the displayable name
     * @return String language name
     */

    public String getName() {
        return name;
    }

    /**
     * Return the code for the language
     * @return String language code
     */

    public String getCode() {
        return code;
    }

}
