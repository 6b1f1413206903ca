package com.ralviria.foldergallery.mask;

import android.graphics.Bitmap;

/**
 * What a sticker shows and where: its bitmap, position and size in pixels, rotation and colour type.
 * MyAppStickerView reads the fields.
 */
public class MyAppComponentmodel {
    int POS_X;
    int POS_Y;
    int WIDTH;
    int HEIGHT;
    float ROTATION;
    int RES_ID;
    Bitmap BITMAP;
    String COLORTYPE;
    String TYPE;

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
