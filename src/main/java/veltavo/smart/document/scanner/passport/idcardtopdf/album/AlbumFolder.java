/*
 * Holds one image directory: its name, its path, the image file names found there, and the Photo
 * objects built from them.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolder {
    /**
     * 文件夹名字
     */
    public String name;

    /**
     * 文件夹路径
     */
    public String path;

    /**
     * 本文件夹所有图片的文件名，用来在loadPhotos中填充photos
     */
    public List<String> fileNames;

    /**
     * 本文件夹所有图片
     */
    public List<Photo> photos;

    public AlbumFolder(String name, String path) {
        this.name = name;
        this.path = path;
        this.fileNames = new ArrayList<>();
        this.photos = new ArrayList<>();

    }

    /**
     * Rebuilds photos from fileNames as path + "/" + name, clearing the list first so repeat calls
     * do not duplicate entries. Each call makes new Photo objects, so selection flags on earlier
     * ones are not carried over.
     */
    public void loadPhotos(){
        if(this.fileNames == null) return;

        if(this.photos != null) {
            this.photos.clear();
            for (String name : this.fileNames) {
                this.photos.add(new Photo(path + "/" + name));
            }
        }
    }
}
