package com.ralviria.foldergallery.data;

/**
 * One image: its file path and the name of its folder.
 */
public class ImageData {
    public String imagePath;
    public String imageAlbum;
}
