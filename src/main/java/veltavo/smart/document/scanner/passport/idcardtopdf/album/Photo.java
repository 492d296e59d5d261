/*
 * One gallery image by path, with its selection flag and its 1-based selection order, which is 0
 * when unselected.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

public class Photo {

    /**
     * 图片路径
     */
    public String path;

    /**
     * 图片是否被选中
     */
    public boolean selected = false;

    /**
     * 图片选中顺序
     */
    public int selectOrder = 0;

    public Photo(String path) {
        this.path = path;
    }

}
