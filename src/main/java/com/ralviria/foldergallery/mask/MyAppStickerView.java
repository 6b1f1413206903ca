/*
 * An ImageView in a FrameLayout whose size, position and rotation come from the
 * MyAppComponentmodel given to setComponentInfo. A touch drags it with the finger and notifies a
 * TouchEventListener on down and on up. While isBorderVisible is set, a rectangle is drawn over
 * the image. setOnTouchCallbackListener must be called before the first touch, since down and up
 * call the listener.
 */
package com.ralviria.foldergallery.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.foldergallery.activity.ImageFilterActivity;

/**
 * Shows a MyAppComponentmodel's bitmap at its position, size and rotation inside a FrameLayout. It can
 * be dragged, and draws a border while setBorderVisibility(true).
 */
public class MyAppStickerView extends ImageView {
    private MyAppComponentmodel componentInfo;
    private TouchEventListener listener;
    public boolean isBorderVisible;
    private final Paint borderPaint = new Paint();
    private float touchX;
    private float touchY;

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String type);

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    public MyAppStickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // A 2dp stroke; Canvas centers strokes on the edge, so the outer half of the border falls
        // outside the view and is clipped.
        borderPaint.setStrokeWidth(ImageFilterActivity.dpToPx(context, 2));
    }

    public void setComponentInfo(MyAppComponentmodel componentInfo) {
        this.componentInfo = componentInfo;
        // The layout params only take effect in a FrameLayout parent. Size is fixed in pixels, and
        // setX and setY place the view by translation.
        setLayoutParams(new FrameLayout.LayoutParams(componentInfo.WIDTH, componentInfo.HEIGHT));
        setX(componentInfo.POS_X);
        setY(componentInfo.POS_Y);
        setRotation(componentInfo.ROTATION);
        setImageBitmap(componentInfo.BITMAP);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        isBorderVisible = visible;
        // Invalidating makes onDraw run again, so the border appears or disappears at once.
        invalidate();
    }

    /**
     * The border is this sticker's only control.
     */
    public void removeIcon() {
        setBorderVisibility(false);
    }

    /**
     * setComponentInfo must have been called first, because componentInfo starts out null.
     */
    public String getColorType() {
        return componentInfo.COLORTYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isBorderVisible) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's offset from the view's corner in screen coordinates, so that
                // a drag keeps the same point under the finger. For example, a down at raw x 10 on
                // a view at x 0 gives an offset of 10, and a move to 40 sets x to 30.
                touchX = event.getRawX() - getX();
                touchY = event.getRawY() - getY();
                listener.onTouchDown(this);
                // The border is turned on here and not turned off on up. It stays until
                // setBorderVisibility(false) or removeIcon is called.
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - touchX);
                setY(event.getRawY() - touchY);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
        }
        // Returning true for every action claims the gesture, so MOVE and UP reach this view; no
        // click or long-press handling follows.
        return true;
    }
}
