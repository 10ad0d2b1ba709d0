/*
 * Robolectric tests for the photo editor. Each test opens the editor on a generated photo. It then
 * drives the editor with clicks, list taps, menu items, key events and slider drags. Results are
 * read back from the GPU image view and its filter group, from the toolbar, and from the sticker
 * views in the photo layout. The helpers idle the main looper after each action, so posted work
 * finishes before the assertions.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import adapter.*;
import jp.co.cyberagent.android.gpuimage.*;
import util.*;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void opensPhotoScaledToScreenWidthWithDefaultTitle() throws Exception {
        // The photo is scaled to the test screen width of 320px, so the height is 480 * 320 / 640
        // = 240.
        brasalio_EditActivity a = open(640, 480);
        Bitmap shown = ((GPUImageView) a.findViewById(R.id.gpuview)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        assertEquals("Edit photo", title(a));
    }

    @Test
    public void narrowPhotoIsOnlyBoundedTo1440AndUcropExtrasSetTheToolbar() throws Exception {
        // At 3000px tall, the photo needs a sample size of 4 to fit 1440, because 1500 at sample 2
        // is still too tall. That gives 50x750, and the narrow result is not widened to the
        // screen.
        Intent intent = Fixtures.intent(brasalio_EditActivity.class, Fixtures.photo("tall.jpg", 200, 3000, Color.RED))
                .putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Mine")
                .putExtra("com.yalantis.ucrop.ToolbarColor", Color.GREEN)
                .putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.MAGENTA);
        brasalio_EditActivity a = Robolectric.buildActivity(brasalio_EditActivity.class, intent).setup().get();
        Fixtures.idle();
        Bitmap shown = ((GPUImageView) a.findViewById(R.id.gpuview)).getGPUImage().getBitmapWithFilterApplied();
        assertEquals(50, shown.getWidth());
        assertEquals(750, shown.getHeight());
        assertEquals("Mine", title(a));
        // The three extras set the toolbar title text, the title's text colour and the toolbar
        // background.
        assertEquals(Color.MAGENTA, ((TextView) a.findViewById(R.id.toolbar_title)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void photoThatDoesNotDecodeToastsAndClosesTheEditor() {
        ActivityController<brasalio_EditActivity> editor = Robolectric.buildActivity(brasalio_EditActivity.class,
                Fixtures.intent(brasalio_EditActivity.class, "/no/such/photo.jpg")).create();
        brasalio_EditActivity a = editor.get();
        // A path with no file decodes to null, so during create the editor shows a toast, sets no
        // bitmap and no list adapter, and finishes.
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        assertNull(((GPUImageView) a.findViewById(R.id.gpuview)).getGPUImage().getBitmapWithFilterApplied());
        assertNull(((RecyclerView) a.findViewById(R.id.rvselect)).getAdapter());
        assertTrue(a.isFinishing());
        // Destroyed before idling, so an interstitial that loads afterwards must not show on the
        // finished editor.
        editor.destroy();
        Fixtures.idle();
        assertFalse(a.interstitialAd.shown);
    }

    @Test
    public void stickerButtonsListTheirFolderAndATapAddsTheFullAssetAtHalfScreenWidth() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        assertEquals(5, list(a, R.id.rvselect).getAdapter().getItemCount()); // sparkles on start
        tapItem(a, R.id.rvselect, 2);
        tapItem(a, R.id.rvselect, 3);
        // Each folder button switches the same list to a two-item folder, and both items are
        // tapped, adding two stickers per folder.
        for (int button : new int[]{R.id.icheart, R.id.iccrown, R.id.icrainbow, R.id.icstar}) {
            click(a, button);
            assertEquals(2, list(a, R.id.rvselect).getAdapter().getItemCount());
            tapItem(a, R.id.rvselect, 0);
            tapItem(a, R.id.rvselect, 1);
        }
        Set<Object> tags = new HashSet<>();
        for (TextStickerView s : stickers(a)) {
            String tag = (String) s.getTag(); // in full, _00001 is 240x160 and _00002 160x240
            assertTrue(tag, tag.matches("(sparkles/thumb_sparkle|hearts/thumb_heart|crowns/thumb_crown"
                    + "|rainbows/thumb_rainbow|stars/thumb_star)_0000[12].png") && tags.add(tag));
            boolean wide = tag.endsWith("1.png");
            // A tapped sticker uses the full asset, not its thumbnail, with its longer side scaled
            // to half of the 320px screen. So 240x160 becomes 160x106 (160 * 160 / 240 = 106.7,
            // truncated), and 160x240 becomes 106x160.
            assertEquals(tag, wide ? 160 : 106, s.bitmap.getWidth());
            assertEquals(tag, wide ? 106 : 160, s.bitmap.getHeight());
        }
        // Five folders with two items each give ten tags, and the set add inside the loop
        // assertion also fails on any repeated tag.
        assertEquals(10, tags.size());
    }

    @Test
    public void frameItemsSetTheFullSizeFrameAndFrameZeroClearsIt() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        ImageView frame = a.findViewById(R.id.ivframe);
        tapItem(a, R.id.rvselect, 1); // thumb_frame_00001
        // The frame view gets the full-size asset, 400px wide, not the small thumbnail that was
        // tapped.
        assertEquals(400, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        tapItem(a, R.id.rvselect, 0); // thumb_frame_00000
        Drawable none = frame.getDrawable(); // setImageBitmap(null) leaves an empty BitmapDrawable
        assertTrue(none == null || ((BitmapDrawable) none).getBitmap() == null);
        // Frame zero clears the frame, and choosing frames adds no sticker.
        assertEquals(0, stickers(a).size());
    }

    @Test
    public void effectsListFitsTheListHeightAndATapSetsLookupOrPassThrough() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.iceffect);
        RecyclerView rv = list(a, R.id.rvselect);
        assertTrue(rv.getAdapter() instanceof EffectAdapter);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Effect thumbnails are squares as high as the list, since the list height is passed to
        // EffectAdapter.
        assertEquals(rv.getHeight(), rv.getChildAt(0).getHeight());
        tapItem(a, R.id.rvselect, 1); // thumb_effect_00002
        // Any effect after the first becomes a one-stage group holding a lookup filter with a
        // 512x512 lookup bitmap.
        List<GPUImageFilter> stages = ((GPUImageFilterGroup) filter(a)).filters;
        assertEquals(1, stages.size());
        Bitmap lookup = ((GPUImageLookupFilter) stages.get(0)).lookup;
        assertEquals(512, lookup.getWidth());
        assertEquals(512, lookup.getHeight());
        tapItem(a, R.id.rvselect, 0); // thumb_effect_00001
        // The first effect means no effect, and installs the pass-through filter instead of a
        // group.
        assertTrue(filter(a) instanceof PassThroughFilter);
    }

    @Test
    public void adjustOpensOnExposureWithThirteenTicksAndEachToolSwitchesTitle() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.icadjust);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llchange).getVisibility());
        ViewGroup slider = a.findViewById(R.id.rlslider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("Exposure", title(a));
        // The slider opens on exposure at step 6 of 0 to 12, which reads 0. The label is step
        // minus 6, so step 0 reads -6.
        assertEquals(6, ((SeekBar) a.findViewById(R.id.sbslider)).getProgress());
        assertEquals("0", label(a));
        int ticks = 0;
        for (int i = 0; i < slider.getChildCount(); i++) ticks += slider.getChildAt(i) instanceof ImageView ? 1 : 0;
        // Thirteen tick image views, one for each slider step.
        assertEquals(13, ticks);
        int[] tools = {R.id.ivchangecontrast, R.id.ivchangesharpen, R.id.ivchangehighlight, R.id.ivchangeshadow,
                R.id.ivchangetemperature, R.id.ivchangevignette, R.id.ivchangeexposure};
        String[] titles = {"Contrast", "Sharpen", "Highlight", "Shadow", "Temperature", "Vignette", "Exposure"};
        // Each tool button retitles the toolbar, and exposure comes last to return to the first
        // tool.
        for (int t = 0; t < tools.length; t++) {
            click(a, tools[t]);
            assertEquals(titles[t], title(a));
        }
    }

    @Test
    public void sliderReleaseStoresEachToolsValueAndRebuildsTheGroup() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.icadjust);
        drag(a, 6); // exposure's neutral step
        click(a, R.id.ivchangetemperature);
        drag(a, 6); // temperature's neutral step
        // Releasing at a tool's neutral step adds no stage, so the filter is still pass-through.
        assertTrue(filter(a) instanceof PassThroughFilter);
        click(a, R.id.ivchangeexposure);
        drag(a, 8);
        assertEquals("2", label(a));
        // Exposure step 8 reads 2 and gives 0.8, which is 0.4 per step from the neutral step.
        assertEquals(0.8f, stage(a, GPUImageExposureFilter.class).exposure, 1e-4);
        click(a, R.id.ivchangecontrast);
        drag(a, 5);
        assertEquals(1.5f, stage(a, GPUImageContrastFilter.class).contrast, 1e-4);
        click(a, R.id.ivchangesharpen);
        drag(a, 3);
        assertEquals(0.3f, stage(a, GPUImageSharpenFilter.class).sharpness, 1e-4);
        click(a, R.id.ivchangetemperature);
        drag(a, 0);
        assertEquals("-6", label(a));
        // Temperature runs from 3800 at step 0 to 7400 at step 12, that is (7400 - 3800) / 12 =
        // 300 per step, so the neutral step 6 lies at 5600.
        assertEquals(3800f, stage(a, GPUImageWhiteBalanceFilter.class).temperature, 1e-2);
        drag(a, 12);
        assertEquals(7400f, stage(a, GPUImageWhiteBalanceFilter.class).temperature, 1e-2);
        click(a, R.id.ivchangehighlight);
        drag(a, 12);
        assertEquals(0.04f, stage(a, GPUImageHighlightShadowFilter.class).highlights, 1e-4);
        click(a, R.id.ivchangeshadow);
        drag(a, 12);
        // Highlight and shadow share one stage, so setting shadow keeps the highlight value set
        // just before.
        assertEquals(0.04f, stage(a, GPUImageHighlightShadowFilter.class).highlights, 1e-4); // one shared stage
        assertEquals(0.96f, stage(a, GPUImageHighlightShadowFilter.class).shadows, 1e-4);
        click(a, R.id.ivchangevignette);
        drag(a, 12);
        assertEquals(0.88f, stage(a, GPUImageVignetteFilter.class).start, 1e-4);
        // Six stages: exposure, contrast, sharpen, white balance, the shared highlight and shadow
        // stage, and vignette.
        assertEquals(6, ((GPUImageFilterGroup) filter(a)).filters.size());
    }

    @Test
    public void confirmKeepsValuesWhileBackHomeAndCancelRestoreTheConfirmedOnes() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.icadjust);
        drag(a, 8);
        // The crop menu item is the confirm action: it hides the change bar and keeps exposure at
        // 0.8.
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        assertEquals(View.GONE, a.findViewById(R.id.llchange).getVisibility());
        assertEquals(0.8f, stage(a, GPUImageExposureFilter.class).exposure, 1e-4);
        // Back key, toolbar home and the toolbar's cancel cross are each checked in turn. Each
        // must close the slider and restore the title without finishing the editor. Each must also
        // drop the unconfirmed exposure step and contrast stage.
        Runnable[] leaves = {
                () -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
                () -> shadowOf(a).clickMenuItem(android.R.id.home),
                () -> cancelButton(a).performClick()};
        for (Runnable leave : leaves) {
            click(a, R.id.icadjust);
            // Reopening shows the confirmed exposure step 8 as label 2, not the step dragged
            // before the last leave.
            assertEquals("2", label(a));
            drag(a, 10);
            click(a, R.id.ivchangecontrast);
            drag(a, 5);
            leave.run();
            Fixtures.idle();
            assertFalse(a.isFinishing());
            assertEquals(View.GONE, a.findViewById(R.id.rlslider).getVisibility());
            assertEquals("Edit photo", title(a));
            // Only the confirmed exposure stage survives each leave.
            assertEquals(1, ((GPUImageFilterGroup) filter(a)).filters.size());
            assertEquals(0.8f, stage(a, GPUImageExposureFilter.class).exposure, 1e-4);
        }
    }

    @Test
    public void textPanelStylesTheTypedTextAndConfirmAddsATextSticker() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.ictext);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rltext).getVisibility());
        TextView shown = a.findViewById(R.id.afltext);
        ((EditText) a.findViewById(R.id.edtext)).setText("Hi");
        // Typed text is mirrored straight into the preview text view.
        assertEquals("Hi", shown.getText().toString());
        click(a, R.id.ivchangefont);
        Typeface before = shown.getTypeface();
        tapItem(a, R.id.rvtext, 0);
        // Any font tap builds a new Typeface, so a different instance proves the preview was
        // restyled.
        assertNotSame(before, shown.getTypeface());
        click(a, R.id.ivchangecolor);
        tapItem(a, R.id.rvtext, 0); // #000000
        assertEquals(Color.BLACK, shown.getCurrentTextColor());
        for (int g : new int[]{Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL}) { // from centre
            click(a, R.id.ivalign);
            // Each click moves alignment one step along the cycle.
            assertEquals(g, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        click(a, R.id.ivcircle);
        // The circle toggle gives the preview a 1.6 shadow radius, and a second click removes it.
        assertEquals(1.6f, shown.getShadowRadius(), 1e-4);
        click(a, R.id.ivcircle);
        assertEquals(0f, shown.getShadowRadius(), 1e-4);
        // Left alignment is left in place on confirm, to check below that it does not carry over
        // to the next text.
        click(a, R.id.ivalign); // left
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        // Confirming with text adds one text sticker holding the typed string and hides the text
        // panel.
        assertEquals(1, stickers(a).size());
        assertEquals("Hi", stickers(a).get(0).getText());
        assertEquals(View.GONE, a.findViewById(R.id.rltext).getVisibility());
        click(a, R.id.ictext); // a new text starts centred again
        assertEquals(Gravity.CENTER_HORIZONTAL, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void emptyTextAddsNothingAndBackDiscardsTheText() throws Exception {
        brasalio_EditActivity a = open(640, 480);
        click(a, R.id.ictext);
        // Confirming while the text is empty closes the panel without adding a sticker.
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        assertEquals(View.GONE, a.findViewById(R.id.rltext).getVisibility());
        click(a, R.id.ictext);
        ((EditText) a.findViewById(R.id.edtext)).setText("Hi");
        // Back discards the typed text and closes the panel without finishing the editor, and no
        // sticker is added.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Fixtures.idle();
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.rltext).getVisibility());
        assertEquals("Edit photo", title(a));
        assertEquals(0, stickers(a).size());
    }

    private static brasalio_EditActivity open(int width, int height) throws Exception {
        // Opens the editor on a solid blue photo of the given size.
        return Fixtures.start(brasalio_EditActivity.class, Fixtures.photo("edit.jpg", width, height, Color.BLUE));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Fixtures.idle();
    }

    private static RecyclerView list(Activity a, int id) { return a.findViewById(id); }

    private static void tapItem(Activity a, int listId, int n) {
        // Idles first so the list has laid out its children. getChildAt(n) is the nth visible
        // item, which equals position n only while the list sits at its start.
        Fixtures.idle();
        list(a, listId).getChildAt(n).performClick();
        Fixtures.idle();
    }

    /** A user's drag of the slider to step p, then the release. */
    private static void drag(Activity a, int p) {
        SeekBar bar = a.findViewById(R.id.sbslider);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // setProgress by itself is not a user change, so the listener is then called by hand with
        // fromUser true. The release follows, and that is what stores the value.
        bar.setProgress(p);
        listener.onProgressChanged(bar, p, true);
        listener.onStopTrackingTouch(bar);
        Fixtures.idle();
    }

    private static String title(Activity a) { return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString(); }

    private static String label(Activity a) { return ((TextView) a.findViewById(R.id.tvslider)).getText().toString(); }

    private static GPUImageFilter filter(Activity a) { return ((GPUImageView) a.findViewById(R.id.gpuview)).getFilter(); }

    /** The group's only stage of the type. */
    private static <T> T stage(Activity a, Class<T> type) {
        // Copies the stages, so removeIf leaves the filter group's own list untouched.
        List<GPUImageFilter> found = new ArrayList<>(((GPUImageFilterGroup) filter(a)).filters);
        found.removeIf(s -> !type.isInstance(s));
        // Fails when the type appears no times or more than once.
        assertEquals(type.getName(), 1, found.size());
        return type.cast(found.get(0));
    }

    private static List<TextStickerView> stickers(Activity a) {
        ViewGroup photo = a.findViewById(R.id.rlphoto);
        List<TextStickerView> found = new ArrayList<>();
        for (int i = 0; i < photo.getChildCount(); i++) {
            // Only sticker views count; the photo layout can hold other children.
            if (photo.getChildAt(i) instanceof TextStickerView) {
                found.add((TextStickerView) photo.getChildAt(i));
            }
        }
        return found;
    }

    /** The toolbar's cross that cancels. */
    private static View cancelButton(Activity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        int i = 0;
        while (!(toolbar.getChildAt(i) instanceof ImageButton)) i++;
        return toolbar.getChildAt(i);
    }
}
