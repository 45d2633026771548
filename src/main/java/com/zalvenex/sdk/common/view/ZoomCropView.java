/*
 * Shows a picture under a square crop frame in the middle of the view. One finger drags the
 * picture, two fingers zoom it; the picture always covers the frame. cropBitmap returns the part
 * of the picture inside the frame at the picture's own resolution (the central square when the
 * view has not been laid out yet).
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Keeps one Matrix from picture pixels to view coordinates; every change to it (fitting, dragging,
 * zooming) ends with the picture's scale at or above the covering scale, and each drag and zoom
 * ends with keepFrameCovered.
 */
public class ZoomCropView extends View {
    /**
     * Side of the crop frame as a share of the view's shorter side.
     */
    private static final float FRAME_SHARE = 0.8f;
    /**
     * How far beyond the covering scale the picture may be zoomed.
     */
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    /**
     * Only scales and translates, always uniform in x and y; fitToFrame resets it whenever the
     * picture or the view size changes.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Empty until the first onSizeChanged; while empty, touches fall through to View and
     * cropBitmap takes the central square instead.
     */
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * The finger whose moves drive the drag; its index is looked up again on every move, since
     * indexes shift as fingers come and go.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ZoomCropView(Context context) {
        super(context);
        init(context);
    }

    public ZoomCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, turned into pixels for the stroke.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the point between the fingers, so that spot stays under them.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Shows the picture fitted to cover the frame; null clears the view.
     */
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Any earlier drag or zoom is dropped; the new picture starts fitted and centred.
        fitToFrame();
        invalidate();
    }

    /**
     * The part of the picture inside the frame, or null when no picture is set.
     */
    public Bitmap cropBitmap() {
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        RectF src;
        if (frame.isEmpty()) {
            // For a 300x200 picture, side is 200 and the source is (50, 0, 250, 200).
            float side = Math.min(bw, bh);
            src = new RectF((bw - side) / 2f, (bh - side) / 2f, (bw + side) / 2f, (bh + side) / 2f);
        } else {
            // Maps the frame back from view coordinates into picture pixels. With the frame (40,
            // 40, 360, 360) and a 160x160 picture fitted at scale 2 and offset 40, the source is
            // (0, 0, 160, 160).
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            src = new RectF(frame);
            inverse.mapRect(src);
        }
        // Rounding can land one pixel past an edge; clamping keeps the rectangle inside the
        // picture and at least 1 pixel wide and high.
        int left = clamp(Math.round(src.left), 0, bw - 1);
        int top = clamp(Math.round(src.top), 0, bh - 1);
        int right = clamp(Math.round(src.right), left + 1, bw);
        int bottom = clamp(Math.round(src.bottom), top + 1, bh);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1080x1920 view gives a side of 864 and the frame (108, 528, 972, 1392).
        float side = Math.min(w, h) * FRAME_SHARE;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        maskPath.reset();
        // With even-odd filling, the frame's rectangle cuts a hole in the full-view one, so the
        // mask darkens only the area around the frame.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addRect(frame, Path.Direction.CW);
        // A resize refits the picture to the new frame, dropping the user's drag and zoom.
        fitToFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        if (!frame.isEmpty()) {
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below already reflects a pinch that
        // this event starts.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch the picture is not dragged, but the last position still follows
                // the finger, so the drag resumes afterwards without a jump.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the dragging finger lifts, another finger takes over the drag.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // Takes the first of the remaining fingers: pointer 1 when pointer 0 lifts,
                    // else pointer 0.
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Claiming every event keeps the moves of the gesture coming to this view.
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Keeps the scale between the covering scale and MAX_ZOOM times it. With covering scale 2,
        // scale 7 and factor 1.5, the target 10.5 is cut to 8, so 8/7 is applied.
        float target = Math.max(coverScale(), Math.min(coverScale() * MAX_ZOOM, scale * factor));
        float applied = target / scale;
        matrix.postScale(applied, applied, focusX, focusY);
        keepFrameCovered();
        invalidate();
    }

    /**
     * Scales the picture so it just covers the frame and centres it on the frame.
     */
    private void fitToFrame() {
        matrix.reset();
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Uses the larger of the two ratios, so both sides of the picture reach at least the
        // frame's size.
        float scale = coverScale();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
                frame.centerY() - bitmap.getHeight() * scale / 2f);
    }

    private float coverScale() {
        // A 160x100 picture under a 320-pixel frame gives max(2, 3.2) = 3.2, so the height fits
        // exactly and the width overflows to 512.
        return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x scale alone is the scale, as the matrix only ever scales both axes alike and
        // translates.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture back so no edge of it lies inside the frame.
     */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // Because the scale never drops below covering, the picture is at least as wide as the
        // frame, so at most one side can be inside it; the same holds vertically.
        if (shown.left > frame.left) {
            dx = frame.left - shown.left;
        } else if (shown.right < frame.right) {
            dx = frame.right - shown.right;
        }
        if (shown.top > frame.top) {
            dy = frame.top - shown.top;
        } else if (shown.bottom < frame.bottom) {
            dy = frame.bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * When min exceeds max, min wins.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
