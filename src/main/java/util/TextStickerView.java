package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One sticker (image or text) drawn over the photo. The view fills its parent; the sticker is its
 * bitmap placed by a centre, a scale, a rotation (degrees) and a horizontal flip. While the view is
 * focusable (the focused sticker) it shows a border and four handles: close top-left, edit
 * top-right, flip bottom-left, move (rotate and scale) bottom-right.
 */
public class TextStickerView extends View {
    /**
     * Handle diameter in dp; border width and dash lengths derive from it.
     */
    private static final float HANDLE_DP = 24f;
    /**
     * Floor for scale, so the move handle cannot shrink a sticker to nothing.
     */
    private static final float MIN_SCALE = 0.1f;
    /**
     * NONE ignores moves, DRAG shifts the centre, ROTATE rotates and scales about the centre.
     */
    private static final int NONE = 0, DRAG = 1, ROTATE = 2;

    /** Whether the colour list may tint this sticker. */
    public boolean editable;
    /** True while this is the text sticker being edited. */
    public boolean selected;
    /** What is drawn; always mutable, so it can be tinted in place. */
    public Bitmap bitmap;

    /**
     * Null setters restore these defaults, so the getters never return null.
     */
    private String text = "", color = "", font = "";
    private Integer align = 1, circle = 0;

    private float centerX, centerY, scale = 1f, rotation;
    /**
     * placed: the centre has been set for this bitmap; focusedThisTouch: focus came from the press
     * now under way.
     */
    private boolean flipped, placed, focusedThisTouch;
    private final float handleSize;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Touch state
    private int mode = NONE;
    private float lastX, lastY, startAngle, startDistance, startScale, startRotation;

    public TextStickerView(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        // e.g. density 3 gives 72px handles, a 6px border and dashes of 24px on, 18px off.
        handleSize = HANDLE_DP * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(handleSize / 12f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{handleSize / 3f, handleSize / 4f}, 0f));
        handlePaint.setStyle(Paint.Style.FILL);
        // Starts unfocused, so no border or handles show until the activity focuses it.
        setFocusable(false);
    }

    /** true: a new sticker at natural size in the middle; false: swap the bitmap, keep the placement. */
    public void setImage(Bitmap image, boolean isNew) {
        // Read before bitmap is replaced: the first image always resets, even when isNew is false.
        boolean reset = isNew || bitmap == null;
        // Immutable images are copied as ARGB_8888 so the colour list can tint the bitmap in
        // place.
        bitmap = image == null || image.isMutable() ? image : image.copy(Bitmap.Config.ARGB_8888, true);
        if (reset) {
            scale = 1f;
            rotation = 0f;
            flipped = false;
            // Cleared so ensurePlaced recentres; if the view has no size yet, onSizeChanged does
            // it later.
            placed = false;
            ensurePlaced();
        }
        invalidate();
    }

    // Centres a new sticker once the view has a size; a placed sticker stays where it is.
    private void ensurePlaced() {
        // Does nothing until laid out; then the centre is set once per new image.
        if (!placed && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensurePlaced();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // The activity focuses a sticker on the touch that lands on it: that touch is no handle tap
        focusedThisTouch = focusable && !isFocusable();
        // The flag is computed before the super call, which changes isFocusable().
        super.setFocusable(focusable);
        invalidate();
    }

    public void setEdit(boolean edit) { selected = edit; }

    public void setText(String s) { text = s == null ? "" : s; }
    public String getText() { return text; }
    public void setColor(String s) { color = s == null ? "" : s; }
    public String getColor() { return color; }
    public void setFont(String s) { font = s == null ? "" : s; }
    public String getFont() { return font; }
    public void setAlign(Integer a) { align = a == null ? 1 : a; }
    public Integer getAlign() { return align; }
    public void setCircle(Integer c) { circle = c == null ? 0 : c; }
    public Integer getCircle() { return circle; }

    /**
     * The bitmap's corners as drawn, {x, y} each, in the order top-left, top-right, bottom-left,
     * bottom-right of the unflipped sticker (a flip maps the rectangle onto itself).
     */
    private float[] corners() {
        // Requires a non-null bitmap.
        ensurePlaced();
        // e.g. a 100x50 bitmap at scale 2, unrotated, centred at (200, 200): top-left (100, 150),
        // bottom-right (300, 250).
        float hw = bitmap.getWidth() * scale / 2f, hh = bitmap.getHeight() * scale / 2f;
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float[] local = {-hw, -hh, hw, -hh, -hw, hh, hw, hh};
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            // Standard 2D rotation: x' = x cos - y sin, y' = x sin + y cos, then moved to the
            // centre.
            out[i] = centerX + local[i] * cos - local[i + 1] * sin;
            out[i + 1] = centerY + local[i] * sin + local[i + 1] * cos;
        }
        return out;
    }

    /** Bounds of the sticker as drawn (after move, scale and rotation). */
    public RectF getContentRect() {
        if (bitmap == null) return new RectF();
        float[] c = corners();
        // Grows from the first corner to take in the other three: the axis-aligned box around the
        // rotated sticker.
        RectF r = new RectF(c[0], c[1], c[0], c[1]);
        for (int i = 2; i < 8; i += 2) r.union(c[i], c[i + 1]);
        return r;
    }

    // Whether (x, y) falls in the square handle centred on corner index (0..3).
    private boolean hitsCorner(int index, float x, float y) {
        if (bitmap == null) return false;
        float[] c = corners();
        float half = handleSize / 2f;
        // The hit area is a square handleSize wide on the corner, a little larger than the drawn
        // circle.
        return Math.abs(x - c[index * 2]) <= half && Math.abs(y - c[index * 2 + 1]) <= half;
    }

    public boolean hitsCloseHandle(float x, float y) { return hitsCorner(0, x, y); }
    public boolean hitsEditHandle(float x, float y) { return hitsCorner(1, x, y); }
    public boolean hitsFlipHandle(float x, float y) { return hitsCorner(2, x, y); }
    public boolean hitsMoveHandle(float x, float y) { return hitsCorner(3, x, y); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        ensurePlaced();
        // Bitmap centre to the origin, flip and scale, rotate, then move to the sticker's centre
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        // The flip is a negative x scale applied before rotation, so it mirrors within the
        // sticker's own frame.
        matrix.postScale(flipped ? -scale : scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Border and handles are drawn only for the focused sticker.
        if (!isFocusable()) return;
        float[] c = corners();
        // Corners come as TL, TR, BL, BR; the path runs TL, TR, BR, BL to trace the outline
        // instead of crossing it.
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[6], c[7]);
        border.lineTo(c[4], c[5]);
        border.close();
        canvas.drawPath(border, borderPaint);
        // close red, edit blue, flip green, move orange
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, 0xFFFF9800};
        for (int i = 0; i < 4; i++) {
            handlePaint.setColor(colors[i]);
            canvas.drawCircle(c[i * 2], c[i * 2 + 1], handleSize / 2f, handlePaint);
        }
    }

    // Acts on the handle under (x, y), if any: close, flip, edit or move.
    private boolean actOnHandle(float x, float y) {
        // Checked in this order, so where handles overlap on a small sticker close wins, then
        // flip, edit, move.
        if (hitsCloseHandle(x, y)) {
            // Removed only from a ViewGroup parent; otherwise the tap is still consumed.
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        } else if (hitsFlipHandle(x, y)) {
            flipped = !flipped;
            invalidate();
        } else if (hitsEditHandle(x, y)) {
            // the activity opens the editor
        } else if (hitsMoveHandle(x, y)) {
            // Reference angle and distance from the centre; later moves are measured against them.
            startAngle = (float) Math.atan2(y - centerY, x - centerX);
            startDistance = (float) Math.hypot(x - centerX, y - centerY);
            startScale = scale;
            startRotation = rotation;
            // A press exactly on the centre gives no distance to scale by, so no rotation starts.
            mode = startDistance > 0f ? ROTATE : NONE;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first so a refused press leaves no stale drag or rotate.
                mode = NONE;
                // Only the focused sticker reacts; the activity focuses it before this runs.
                if (bitmap == null || !isFocusable()) return false;
                // Read and cleared, so only the press that focused the sticker skips the handles.
                boolean justFocused = focusedThisTouch;
                focusedThisTouch = false;
                // The focusing press cannot have aimed at a handle, since none were shown yet.
                if (!justFocused && actOnHandle(x, y)) return true;
                // Returning false below gives up the gesture, so this view gets no further events
                // from it.
                if (getContentRect().contains(x, y)) {
                    lastX = x;
                    lastY = y;
                    mode = DRAG;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moved by the change since the last event, so the grabbed point stays under
                    // the finger.
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ROTATE) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    float angle = (float) Math.atan2(y - centerY, x - centerX);
                    // e.g. a press 100px from the centre dragged out to 150px takes scale 1.0 to
                    // 1.5.
                    scale = Math.max(MIN_SCALE, startScale * distance / startDistance);
                    // The finger's angle change about the centre, from radians to degrees, added
                    // to the starting rotation.
                    rotation = startRotation + (float) Math.toDegrees(angle - startAngle);
                    invalidate();
                }
                // Moves are consumed even in NONE mode.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
