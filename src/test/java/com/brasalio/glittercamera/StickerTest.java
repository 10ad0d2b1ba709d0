/*
 * Tests drive the edit screen, opened on a 640 by 480 blue photo, only through touches, list taps
 * and the confirm menu item, then read back each sticker's content rect, focus, child order and
 * drawn pixels. A sticker comes either from an item of the bottom list or from text typed into the
 * editor and confirmed. The newest or most recently focused sticker is the layout's last child.
 * The handles sit at the focused sticker's corners: top-left closes, top-right edits, bottom-right
 * turns and scales, bottom-left flips.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import adapter.TextColorAdapter;
import util.TextStickerView;

/** Stickers on the edit screen, handled by touches through the activity. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Short names for the three touch actions these tests send.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    private brasalio_EditActivity a;

    @Before
    public void open() throws Exception {
        // A fresh activity for each test, so stickers never carry over between tests.
        a = Fixtures.start(brasalio_EditActivity.class, Fixtures.photo("p.jpg", 640, 480, Color.BLUE));
    }

    private ViewGroup layout() {
        return a.findViewById(R.id.rlphoto);
    }

    private TextStickerView top() {
        // The last child is the sticker drawn above the others, so right after an add it is the
        // new sticker.
        return (TextStickerView) layout().getChildAt(layout().getChildCount() - 1);
    }

    /** Taps an item of the bottom list, after the tool button when one is given. */
    private TextStickerView add(int tool, int item) {
        if (tool != 0) a.findViewById(tool).performClick();
        // The list must be laid out before findViewHolderForAdapterPosition can return a holder
        // for the item, since it returns null for positions not yet laid out.
        Fixtures.idle();
        ((RecyclerView) a.findViewById(R.id.rvselect)).findViewHolderForAdapterPosition(item).itemView.performClick();
        Fixtures.idle();
        return top();
    }

    private TextStickerView addText(String text) {
        a.findViewById(R.id.ictext).performClick();
        ((EditText) a.findViewById(R.id.edtext)).setText(text);
        Fixtures.idle();
        // The menu item confirms the typed text, which becomes a sticker.
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        Fixtures.idle();
        return top();
    }

    /** A touch at photo-area coordinates; idle false: with no pause after it. */
    private void touch(int action, float x, float y, boolean idle) {
        int[] loc = new int[2];
        layout().getLocationInWindow(loc);
        // Both paths add the layout's window offset, because the activity dispatches in window
        // coordinates while stickers report photo-area coordinates.
        if (idle) Fixtures.touch(a, action, x + loc[0], y + loc[1]);
        else a.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + loc[0], y + loc[1], 0));
    }

    private void touch(int action, float x, float y) {
        touch(action, x, y, true);
    }

    /** A tap, then real time past the 300 ms double-tap window (the app reads the wall clock). */
    private void tap(float x, float y) throws InterruptedException {
        touch(DOWN, x, y);
        touch(UP, x, y);
        // Sleeps in real time because the looper clock would not move the wall clock the app
        // compares taps against.
        Thread.sleep(350);
    }

    private boolean editing() {
        return a.findViewById(R.id.rltext).getVisibility() == View.VISIBLE;
    }

    private static Bitmap drawn(View v) {
        // The test that draws runs in native graphics mode so that drawing fills real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Pixels of a whose alpha is far from that of b mirrored about x = cx. */
    private static int mirrorDiff(Bitmap a, Bitmap b, float cx) {
        int n = 0;
        // m is chosen so column x meets column m - x; with cx = 100, m = 199, so x = 0 meets 199
        // and x = 99 meets 100, and only alpha differences above 64 count.
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0, m = Math.round(2 * cx - 1); x < a.getWidth() && m - x >= 0; x++)
                if (Math.abs(Color.alpha(a.getPixel(x, y)) - Color.alpha(b.getPixel(m - x, y))) > 64) n++;
        return n;
    }

    @Test
    public void tapFocusesAndRaisesDragMovesTapOnNothingUnfocuses() throws Exception {
        // Both stickers start in the same place, so r's centre lies where they overlap.
        TextStickerView under = addText("One"), over = addText("Two");
        RectF r = under.getContentRect();
        // on the overlap, the sticker drawn on top takes the drag, and no editor opens
        touch(DOWN, r.centerX(), r.centerY());
        touch(MOVE, r.centerX() + 70, r.centerY() + 20);
        touch(UP, r.centerX() + 70, r.centerY() + 20);
        assertFalse(editing());
        // Focus is read through isFocusable: only the sticker that took the drag holds it.
        assertTrue(over.isFocusable() && !under.isFocusable());
        assertEquals(r.centerX() + 70, over.getContentRect().centerX(), 0.01f);
        assertEquals(r.centerY() + 20, over.getContentRect().centerY(), 0.01f);
        assertEquals(r, under.getContentRect());
        // Keeps the next tap out of the double-tap window of the drag's last touch.
        Thread.sleep(350);
        // Left of the moved sticker, this point now hits only the lower sticker.
        tap(r.left + 10, r.centerY());
        assertTrue(under.isFocusable() && !over.isFocusable());
        // Focusing a sticker also makes it the last child.
        assertSame(under, top());
        tap(5, 5);
        assertFalse(under.isFocusable() || over.isFocusable());
    }

    @Test
    public void moveHandleRotatesAndScalesCloseRemoves() throws Exception {
        TextStickerView s = add(R.id.icheart, 0);
        RectF r = s.getContentRect();
        // Focuses first, because the handles act only on a focused sticker.
        tap(r.centerX(), r.centerY());
        // the corner to 1.2 times its distance, turned 90 degrees: the bounds swap sides and grow
        float x = r.centerX() - 0.6f * r.height(), y = r.centerY() + 0.6f * r.width();
        touch(DOWN, r.right, r.bottom);
        touch(MOVE, x, y);
        touch(UP, x, y);
        RectF t = s.getContentRect();
        // A 90 degree turn swaps width and height, and moving the corner to 1.2 times its distance
        // from the centre scales both by 1.2.
        assertEquals(r.height() * 1.2f, t.width(), 1f);
        assertEquals(r.width() * 1.2f, t.height(), 1f);
        assertEquals(r.centerX(), t.centerX(), 0.5f);
        tap(t.right, t.top); // the close corner, turned with the sticker
        assertNull(s.getParent());
    }

    @Test
    public void handlesActOnlyOnTheFocusedSticker() throws Exception {
        TextStickerView s = add(R.id.icheart, 0);
        RectF r = s.getContentRect();
        tap(r.left + 4, r.top + 4); // the close corner of an unfocused sticker only focuses it
        assertSame(layout(), s.getParent());
        assertTrue(s.isFocusable());
    }

    @Test
    public void editHandleAndDoubleTapOpenTheTextEditor() throws Exception {
        TextStickerView s = addText("Hi");
        RectF r = s.getContentRect();
        tap(r.centerX(), r.centerY());
        // A second tap after the 350 ms sleep is not a double tap.
        tap(r.centerX(), r.centerY()); // more than 300 ms after the first
        assertFalse(editing());
        tap(r.right, r.top);
        assertTrue(editing());
        assertEquals("Hi", ((EditText) a.findViewById(R.id.edtext)).getText().toString());
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        assertFalse(editing());
        // Sent without idling, the four events fall inside the 300 ms window, so they count as a
        // double tap.
        for (int action : new int[]{DOWN, UP, DOWN, UP}) touch(action, r.centerX(), r.centerY(), false);
        Fixtures.idle();
        assertTrue(editing());
        // an emptied edit changes nothing, and the next text is a new sticker
        ((EditText) a.findViewById(R.id.edtext)).setText("");
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        // The child count before adding shows that exactly one view is added.
        int n = layout().getChildCount();
        assertNotSame(s, addText("New"));
        assertEquals(n + 1, layout().getChildCount());
        assertEquals("Hi", s.getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flipMirrorsAndColourListTintsTheSticker() throws Exception {
        TextStickerView s = addText("Fly");
        RectF r = s.getContentRect();
        Bitmap before = drawn(s);
        // Comparing the image with its own mirror checks that the mirror test can tell a
        // difference at all.
        assertTrue(mirrorDiff(before, before, r.centerX()) > 100); // "Fly" is not symmetric
        tap(r.centerX(), r.centerY());
        // The bottom-left corner is the flip handle; the tap at 5, 5 then unfocuses, so no handles
        // are drawn.
        tap(r.left, r.bottom);
        tap(5, 5);
        assertTrue(mirrorDiff(drawn(s), before, r.centerX()) < 20);

        // Tool 0 skips the button and taps straight into the list already shown.
        s = add(0, Arrays.asList(a.assetNames).indexOf("sparkles/thumb_text_00001.png"));
        r = s.getContentRect();
        tap(r.centerX(), r.centerY());
        tap(r.right, r.top);
        // Opening the edit handle on this sticker replaces the bottom list with colours.
        RecyclerView list = a.findViewById(R.id.rvselect);
        assertTrue(list.getAdapter() instanceof TextColorAdapter);
        int[] loc = new int[2];
        list.findViewHolderForAdapterPosition(1).itemView.getLocationInWindow(loc); // #515A5A
        Fixtures.tap(a, loc[0] + 30, loc[1] + 30);
        int p = s.bitmap.getPixel(s.bitmap.getWidth() / 2, s.bitmap.getHeight() / 2); // was #FF7043
        // Each channel may differ a little from the chosen colour, but their summed difference
        // must stay under 12.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 0x51) + Math.abs(Color.green(p) - 0x5A) + Math.abs(Color.blue(p) - 0x5A) < 12);
    }
}
