/*
 * Robolectric tests for the photo-translation tab of MainActivity and the screens it leads to.
 * Taking a photo, picking one from the album through SkyPhotoAlbumActivity, or refusing the camera
 * permission is followed from the tab's buttons to the next started Intent and its extras. The
 * language dialog's wheels are turned through scroll offsets. SkyTranslationActivity is run
 * against a local BaiduAiServer, which the app finds through the system properties baidu.api.host,
 * baidu.ak and baidu.sk. Work the app does off the main thread is waited for with await, which
 * idles the main looper between checks.
 */
package com.yk.wifi.measurement.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yk.wifi.measurement.AppTest;
import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.ui.MainActivity;
import com.yk.wifi.measurement.ui.translate.CSWheelView;
import com.yk.wifi.measurement.ui.translate.SkyPermissionsTipDialog;
import com.yk.wifi.measurement.ui.translate.SkyPhotoAlbumActivity;
import com.yk.wifi.measurement.ui.translate.SkyTranslationActivity;
import com.yk.wifi.measurement.ui.translate.SkyTranslationDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import baidu.ai.server.BaiduAiServer;

public class TranslateTest extends AppTest {

    /**
     * Set only by serve(); it stays null in tests that never call serve(), so tearDown has nothing
     * to stop for them.
     */
    private BaiduAiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // System properties are process-wide, so they are cleared here; otherwise a later test
        // that expects no keys (the first check in
        // missingOrWrongKeysAndNetworkFailureShowAMessage) would find this test's host and keys.
        for (String p : new String[]{"baidu.api.host", "baidu.ak", "baidu.sk"}) System.clearProperty(p);
    }

    /** Lets the main looper and the app's worker threads run until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the app at least about 10 s before the test fails
        // with "timed out".
        for (int i = 0; i < 500; i++) {
            // Idling runs the tasks posted to the main thread, so callbacks that worker threads
            // post back are handled before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** MainActivity with the second tab (photo translation) tapped. */
    private static MainActivity cameraTab(String... granted) {
        // With no arguments nothing is granted, which is what
        // refusedCameraPermissionLeadsToSettings relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        // Runs the work that the tab switch posts before the caller looks up the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent takePhoto(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.take_photo_button).performClick();
        ShadowActivity shadow = shadowOf(main);
        // A one-element array, because the lambda can capture only effectively final locals;
        // getNextStartedActivity removes the intent it returns, so the intent is kept when it is
        // found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    private static int icon(MainActivity main, int id) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so the tests
        // can tell which icon is shown.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cameraPreviewFlashGridAndPhoto() throws Exception {
        MainActivity main = cameraTab(Manifest.permission.CAMERA);
        assertEquals(Color.DKGRAY, ((ColorDrawable) main.findViewById(R.id.camera_view).getBackground()).getColor());
        // Each tap swaps the flash icon: the first tap gives translation_icon_03 and the second
        // gives translation_icon_04.
        main.findViewById(R.id.iv_cameta_light).performClick();
        assertEquals(R.drawable.translation_icon_03, icon(main, R.id.iv_cameta_light));
        main.findViewById(R.id.iv_cameta_light).performClick();
        assertEquals(R.drawable.translation_icon_04, icon(main, R.id.iv_cameta_light));
        main.findViewById(R.id.iv_cameta_gril).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.gridview).getVisibility());
        main.findViewById(R.id.iv_cameta_gril).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.gridview).getVisibility());

        Intent next = takePhoto(main);
        assertEquals(SkyTranslationActivity.class.getName(), next.getComponent().getClassName());
        // The path comes from the "photos" extra; the file must be non-empty, so the capture must
        // have written an image before SkyTranslationActivity was started.
        File photo = new File(next.getStringExtra("photos"));
        assertTrue(photo.length() > 0);
        // With the picker untouched, the languages passed on are "auto" and "en".
        assertEquals("auto", next.getStringExtra("from"));
        assertEquals("en", next.getStringExtra("to"));
    }

    @Test
    public void refusedCameraPermissionLeadsToSettings() {
        MainActivity main = cameraTab();
        // The camera permission was not granted, so the tap asks for CAMERA instead of taking a
        // photo.
        main.findViewById(R.id.take_photo_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Robolectric does not answer the request, so the denial is delivered by hand with the
        // request code the activity used.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any activity started so far, so the next getNextStartedActivity sees only the
        // intent started by the dialog's button.
        shadowOf(main).clearNextStartedActivities();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof SkyPermissionsTipDialog && tip.isShowing());
        tip.findViewById(R.id.tv_sure).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package as a package: URI.
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.getData());
        assertFalse(tip.isShowing());
    }

    @Test
    public void albumPicksCopiesAndGoesOnToTranslation() throws Exception {
        MainActivity main = cameraTab(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.album_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SkyPhotoAlbumActivity.class.getName(), open.getComponent().getClassName());
        assertNull("the album opens once", shadowOf(main).getNextStartedActivity());

        // The album activity is built from the intent that main started, so it sees the same
        // extras.
        SkyPhotoAlbumActivity album = Robolectric.buildActivity(SkyPhotoAlbumActivity.class, open).setup().get();
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        byte[] bytes = {1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these five bytes for the picked URI, and the album
        // copies them into a file.
        shadowOf(album.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The album finishes only after the copy is done; await idles and polls until then.
        await(album::isFinishing);
        assertEquals(701, shadowOf(album).getResultCode());
        Intent result = shadowOf(album).getResultIntent();
        assertArrayEquals(bytes, Files.readAllBytes(new File(result.getStringExtra("photos")).toPath()));

        // Passing the same open intent lets Robolectric find the request code that main used to
        // start the album; the result code 701 is the one the album just set.
        shadowOf(main).receiveResult(open, 701, result);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SkyTranslationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(result.getStringExtra("photos"), next.getStringExtra("photos"));
    }

    private static List<String> rows(CSWheelView wheel) {
        // The wheel's first child holds one TextView per row; rows() reads their texts in order.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i)).getText().toString());
        return out;
    }

    /** Turns the wheel so that row index sits in the middle, and lets it come to rest. */
    private static void pick(CSWheelView wheel, int index) {
        // Three rows are visible, so a row is a third of the wheel's height; with height 300 and
        // index 3, the scroll is (3-1)*300/3 = 200, which puts row 2 on top and row 3 in the
        // middle.
        wheel.scrollTo(0, (index - 1) * wheel.getHeight() / 3);
        // An ACTION_UP event at (0,0) ends the gesture, so the wheel settles on the middle row.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(500);
    }

    @Test
    public void languagePickerHandsNamesAndCodesToThePhoto() throws Exception {
        MainActivity main = cameraTab(Manifest.permission.CAMERA);
        main.findViewById(R.id.ly_translation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog(main);
        CSWheelView from = root.findViewById(R.id.ry_form);
        CSWheelView to = root.findViewById(R.id.ry_to);
        List<String> froms = rows(from), tos = rows(to);
        // Both lists start with a blank pad row. The from list has one more row than the to list:
        // its first language row 自动检测 does not appear in the to list.
        assertEquals(Arrays.asList("", "自动检测", "英语", "中文"), froms.subList(0, 4));
        assertEquals(Arrays.asList("", "英语", "中文", "日语"), tos.subList(0, 4));
        assertEquals(froms.size() - 1, tos.size());
        assertEquals("", froms.get(froms.size() - 1));
        assertEquals("", tos.get(tos.size() - 1));
        // Row 3 is 中文 in the from wheel and 日语 in the to wheel, which are the texts checked after
        // 确定 (tv_confirm).
        pick(from, 3);
        pick(to, 3);
        root.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中文", ((TextView) main.findViewById(R.id.tv_form)).getText().toString());
        assertEquals("日语", ((TextView) main.findViewById(R.id.tv_to)).getText().toString());

        Intent next = takePhoto(main);
        // The names chosen in the dialog reach the photo intent as the codes zh and jp, with the
        // names themselves in fromTxt and toTxt.
        assertEquals("zh", next.getStringExtra("from"));
        assertEquals("jp", next.getStringExtra("to"));
        assertEquals("中文", next.getStringExtra("fromTxt"));
        assertEquals("日语", next.getStringExtra("toTxt"));

        // opened again, the wheels stand at the first languages, and 确定 hands those on
        pass(1000);
        main.findViewById(R.id.ly_translation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(main).findViewById(R.id.tv_confirm).performClick();
        assertEquals("自动检测", ((TextView) main.findViewById(R.id.tv_form)).getText().toString());
        assertEquals("英语", ((TextView) main.findViewById(R.id.tv_to)).getText().toString());
    }

    private static View dialog(MainActivity main) {
        // The picker is a fragment, so its view is found among main's fragments; null if none is
        // SkyTranslationDialog.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SkyTranslationDialog) return f.requireView();
        }
        return null;
    }

    private static File png(int w, int h) throws Exception {
        // Every call writes to the same shot.png in the cache dir; its name and pixel size show up
        // at the start of the recognised source text.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static TextView translate(File photo, String from, String to) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkyTranslationActivity.class)
                .putExtra("photos", photo.getPath()).putExtra("from", from).putExtra("to", to);
        SkyTranslationActivity a = Robolectric.buildActivity(SkyTranslationActivity.class, intent).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        // Translation is finished once the status is hidden (success) or its text no longer starts
        // with 翻译中 (an error message).
        await(() -> status.getVisibility() == View.GONE || !status.getText().toString().startsWith("翻译中"));
        return status;
    }

    private void serve(String ak, String sk) throws Exception {
        // The server accepts only key-1 and secret-1, so serve("key-1", "wrong") produces the 401
        // refusal.
        server = new BaiduAiServer("key-1", "secret-1");
        // Port 0 is passed to start, and the value start returns is used as the port in the host
        // URL.
        System.setProperty("baidu.api.host", "http://127.0.0.1:" + server.start(0) + "/");
        System.setProperty("baidu.ak", ak);
        System.setProperty("baidu.sk", sk);
    }

    @Test
    public void translationShowsSourceAndTranslatedText() throws Exception {
        serve("key-1", "secret-1");
        TextView status = translate(png(40, 30), "zh", "en");
        assertEquals(View.GONE, status.getVisibility());
        View root = status.getRootView();
        String src = ((TextView) root.findViewById(R.id.tv_src)).getText().toString();
        assertTrue(src, src.startsWith("shot.png 40x30 "));
        // The local server's translation is the source text prefixed with the language pair, here
        // "[zh→en] ".
        assertEquals("[zh→en] " + src, ((TextView) root.findViewById(R.id.tv_dst)).getText().toString());
    }

    @Test
    public void missingOrWrongKeysAndNetworkFailureShowAMessage() throws Exception {
        File photo = png(8, 8);
        // serve has not been called yet, so no keys are set and the app reports that it has no
        // authorisation.
        assertEquals("暂未获取到翻译服务授权，请稍后重试", translate(photo, "auto", "en").getText().toString());
        serve("key-1", "wrong");
        assertEquals("翻译服务拒绝了请求（401）", translate(photo, "auto", "en").getText().toString());
        // The server is stopped so the next request cannot connect; server is then set to null so
        // tearDown does not stop it twice.
        server.stop();
        assertEquals("网络异常，翻译失败", translate(photo, "auto", "en").getText().toString());
        server = null;
    }
}
