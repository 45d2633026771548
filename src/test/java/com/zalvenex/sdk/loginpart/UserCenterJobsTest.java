/*
 * Logs in on the fast tab, opens the user center from the game and checks what it and the screens
 * it opens show: profile and balance, nickname editing, avatar upload and caching, transaction
 * history, and log-out. Each test starts with openUserCenter, which stores the login callback's
 * code and data in fields, then moves between screens with Jobs.next and polls with Jobs.waitUntil
 * because answers arrive later. The avatar tests pick an image through the Gallery provider, drive
 * CropPhotoActivity and hand its result back to the edit page. square writes solid test bitmaps,
 * and centre reads back the cached file's middle pixel.
 */
package com.zalvenex.sdk.loginpart;

import static com.rentadex.TPSIN.Jobs.currentUser;
import static com.rentadex.TPSIN.Jobs.next;
import static com.rentadex.TPSIN.Jobs.text;
import static com.rentadex.TPSIN.Jobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.common.view.category.DecorateDealData;
import com.zalvenex.sdk.db.DBDataManager;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.ui.activity.CropPhotoActivity;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.TransactionRecordLayoutActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.tools.kiss.utils.BitmapUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 15 and 19: the user center and what it opens, after a login on the fast tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /**
     * The game activity from the latest openUserCenter; the log-out test registers its receiver on
     * this activity's application context.
     */
    private Activity game;
    /**
     * Set by the login callback in openUserCenter; the profile test expects 20000.
     */
    private int loginCode;
    /**
     * Null until the login callback runs; openUserCenter waits for it to become non-null.
     */
    private JSONObject loginData;

    @Test
    public void tipOverTheGameOpensUserCenterWithProfile() {
        UserCenterHomeActivity home = openUserCenter();
        assertEquals(20000, loginCode);
        UserInfo user = currentUser();
        assertEquals(user.getUsername(), text(home, "robust_player_number"));
        assertEquals(user.getNick_name(), text(home, "robust_user_name"));
        // The balance is shown in yuan with a unit suffix, converted by fen2Yuan from the server's
        // fen value.
        assertEquals(RobustUtils.fen2Yuan(Jobs.server().balanceOf(user.getUid())) + "元",
                text(home, "robust_user_center_home_balance_info"));
        assertTrue(view(home, "robust_button_recharge").isEnabled());
    }

    @Test
    public void editedNicknameIsKeptByTheServer() {
        UserCenterHomeActivity home = openUserCenter();
        view(home, "robust_user_center_info_layout").performClick();
        UserCenterEditInfoActivity edit = next(home, UserCenterEditInfoActivity.class);
        EditText nick = view(edit, "robust_nick_name");
        // The edit page fills its fields from the server; waiting for a non-empty nickname puts
        // the edit after that load has written the field.
        Jobs.waitUntil("page info", () -> nick.getText().length() > 0);
        // The first click on the edit control unlocks the nickname field; the second click, after
        // typing, saves it.
        view(edit, "robust_info_edit_nick").performClick();
        assertTrue(nick.isEnabled());
        // nanoTime modulo 100000 keeps the suffix at most five digits but different between runs;
        // for example, a remainder of 4217 gives the suffix 4217.
        String name = "昵称" + (System.nanoTime() % 100000);
        nick.setText(name);
        view(edit, "robust_info_edit_nick").performClick();
        Jobs.waitForProgressDialog("nickname saved");
        assertEquals(name, nick.getText().toString());
        view(edit, "robust_user_center_perfact_button_confirm").performClick();
        UserCenterHomeActivity again = next(edit, UserCenterHomeActivity.class);
        Jobs.waitUntil("profile", () -> text(again, "robust_user_center_home_balance_info").length() > 0);
        assertEquals(name, text(again, "robust_user_name"));
        // The server-side user must carry the new nickname too, not only the home page.
        assertEquals(name, currentUser().getNick_name());
    }

    /**
     * An older avatar (red, 64 px) is in the cache; the uploaded one (blue, cropped to 200 px) must
     * end up shown and cached. Robolectric's legacy canvas draws no pixels, so the
     * rounded avatar shown is told apart by its size.
     */
    @Test
    public void uploadedAvatarIsShownAndCached() {
        UserCenterHomeActivity home = openUserCenter();
        // The avatar cache file is the SDK image cache path plus the uid and an _avatar suffix;
        // centre reads this file.
        String cache = SdkData.getLocalImageCachPath() + currentUser().getUid() + "_avatar";
        // A red 64 px square is cached first, so a blue centre later proves the file was replaced
        // by the upload.
        assertTrue(BitmapUtil.saveImage(square(Color.RED, 64), cache));
        view(home, "robust_user_center_info_layout").performClick();
        UserCenterEditInfoActivity edit = next(home, UserCenterEditInfoActivity.class);
        Jobs.waitUntil("page info", () -> text(edit, "robust_nick_name").length() > 0);
        String picked = new File(edit.getCacheDir(), "picked.png").getPath();
        assertTrue(BitmapUtil.saveImage(square(Color.BLUE, 120), picked));
        CropPhotoActivity crop = pickFromGallery(edit, picked);
        view(crop, "robust_photo_selete_confirm").performClick();
        // The crop screen reports 200 as its result code; that code and its result intent are
        // handed back to the edit page as if the crop screen had returned.
        assertEquals(200, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(crop.getIntent(), 200, shadowOf(crop).getResultIntent());
        // centre gives 0 while the file is missing or half-written, so the wait ends only after
        // the blue upload is fully in the cache.
        Jobs.waitUntil("new avatar cached", () -> centre(cache) == Color.BLUE);
        Jobs.idle();
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        ImageView shown = view(edit, "robust_account_img");
        // A 200 px wide bitmap matches the crop size, while the older cached avatar is 64 px wide;
        // the width shows which one is displayed.
        assertEquals(200, ((BitmapDrawable) shown.getBackground()).getBitmap().getWidth());
        assertEquals(200, BitmapFactory.decodeFile(cache).getWidth());
        // Back home with the older avatar cached again: the server's one follows the cached one.
        assertTrue(BitmapUtil.saveImage(square(Color.RED, 64), cache));
        view(edit, "robust_user_center_perfact_button_confirm").performClick();
        UserCenterHomeActivity again = next(edit, UserCenterHomeActivity.class);
        // Opening home again must bring the cache back to the uploaded blue avatar over the red
        // one just written.
        Jobs.waitUntil("avatar cached from home", () -> centre(cache) == Color.BLUE);
        Jobs.idle();
        ImageView atHome = view(again, "robust_account_img");
        assertEquals(200, ((BitmapDrawable) atHome.getBackground()).getBitmap().getWidth());
    }

    /** The edit page's profile request meets no server: its failure toast shows. */
    @Test
    public void editPageToastsWhenTheProfileCannotBeLoaded() {
        UserCenterHomeActivity home = openUserCenter();
        // From here the server cannot be reached; the finally block brings it back even if the
        // wait fails.
        Jobs.serverUnreachable();
        try {
            view(home, "robust_user_center_info_layout").performClick();
            next(home, UserCenterEditInfoActivity.class);
            Jobs.waitUntil("failure toast", () -> "获取用户信息出错".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Jobs.server();
        }
    }

    /**
     * The page's info failed to load (network down). A pick the gallery finds no file for closes
     * the crop screen; the next pick is uploaded and cached under the user's uid.
     */
    @Test
    public void avatarUploadedWithoutPageInfoIsCached() {
        UserCenterHomeActivity home = openUserCenter();
        String cache = SdkData.getLocalImageCachPath() + currentUser().getUid() + "_avatar";
        // The server is cut before the edit page opens, so the page's profile request fails and
        // the page holds no user info.
        Jobs.serverUnreachable();
        view(home, "robust_user_center_info_layout").performClick();
        UserCenterEditInfoActivity edit = next(home, UserCenterEditInfoActivity.class);
        // The failure is detected through the NetCoreCenter log tag rather than through a toast.
        Jobs.waitUntil("page info failed", () -> ShadowLog.getLogsForTag("NetCoreCenter").stream()
                .anyMatch(log -> log.msg.contains("/user/center failed")));
        // The server is back before the picks, so the upload itself can succeed.
        Jobs.server();
        // With picked null the Gallery cursor has no row, the pick resolves to no file and the
        // crop screen finishes itself.
        assertTrue(pickFromGallery(edit, null).isFinishing());
        String picked = new File(edit.getCacheDir(), "picked.png").getPath();
        assertTrue(BitmapUtil.saveImage(square(Color.BLUE, 120), picked));
        CropPhotoActivity crop = pickFromGallery(edit, picked);
        view(crop, "robust_photo_selete_confirm").performClick();
        shadowOf(edit).receiveResult(crop.getIntent(), 200, shadowOf(crop).getResultIntent());
        // The upload must still be cached under the uid even though the page never loaded the
        // user's info.
        Jobs.waitUntil("new avatar cached", () -> centre(cache) == Color.BLUE);
    }

    /** Three pages of deals: every deal shows once, with one heading a month. */
    @Test
    public void transactionRecordsShowEveryDealOnceUnderMonthHeadings() {
        UserCenterHomeActivity home = openUserCenter();
        // The deals start at a fixed noon and each one is five days earlier than the last, so 25
        // of them span about 120 days and several months.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 28, 12, 0, 0);
        List<Long> dates = new ArrayList<Long>();
        for (int i = 0; i < 25; i++) {
            dates.add(day.getTimeInMillis());
            // Amounts run from 100 to 124 fen, and the types alternate: PAY for even i, RECHARGE
            // for odd i.
            assertTrue(Jobs.server().addDeal(currentUser().getUid(), day.getTimeInMillis(), 100 + i, i % 2 == 0 ? "PAY" : "RECHARGE"));
            day.add(Calendar.DAY_OF_MONTH, -5);
        }
        view(home, "robust_user_center_home_list_text").performClick();
        TransactionRecordLayoutActivity records = next(home, TransactionRecordLayoutActivity.class);
        ListView list = view(records, "robust_transaction_list");
        // Each scroll to the end can load the next page; 26 deal rows are the account's opening
        // recharge plus the 25 added deals.
        Jobs.waitUntil("three pages", () -> scrollToEnd(list) >= 26);
        // A pause after the last page lets any extra page request land, so a page loaded twice
        // would push the count past 26.
        SystemClock.sleep(300);
        assertEquals("no page twice", 26, scrollToEnd(list));
        assertEquals("the loading footer is gone", 0, list.getFooterViewsCount());
        List<Long> shown = new ArrayList<Long>();
        List<String> headings = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DecorateDealData row = (DecorateDealData) list.getAdapter().getItem(i);
            String month = row.getDealYear() + "-" + row.getDealMonth();
            // Category 1 rows are month headings and category 2 rows are deals, as scrollToEnd
            // counts them; each deal must share the month of the latest heading above it.
            if (row.getCategoryType() == 1) {
                headings.add(month);
            } else {
                shown.add(row.getTimestamp());
                assertEquals(headings.get(headings.size() - 1), month);
            }
        }
        // The account's opening recharge (now) comes first, then the 25 deals added, newest first.
        assertEquals(dates, shown.subList(1, 26));
        // The first heading belongs to the opening recharge; the rest must be the added deals'
        // months, newest first and each only once.
        assertEquals(Arrays.asList("2024-5", "2024-4", "2024-3", "2024-2", "2024-1"), headings.subList(1, headings.size()));
    }

    @Test
    public void logOutFromUserCenterBroadcastsAndClearsStoredAccounts() {
        UserCenterHomeActivity home = openUserCenter();
        UserInfo user = currentUser();
        // The fast-tab login leaves exactly one stored account; after log-out the store must be
        // empty.
        assertEquals(1, DBDataManager.getInstance().readAllLoginedInfo().size());
        List<Intent> received = new ArrayList<Intent>();
        game.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(LoginCallback.ROBUST_SDK_LOGIN_OUT_ACTION), Context.RECEIVER_NOT_EXPORTED);
        view(home, "robust_button_change_account").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(IdentifierUtil.getId("robust_v_login_out_confirm")).performClick();
        // Idling lets the broadcast reach the receiver before the count is checked.
        Jobs.idle();
        assertEquals(1, received.size());
        // The broadcast carries the logged-out user's uid and userName as string extras.
        assertEquals(user.getUid(), received.get(0).getStringExtra("uid"));
        assertEquals(user.getUsername(), received.get(0).getStringExtra("userName"));
        assertTrue(DBDataManager.getInstance().readAllLoginedInfo().isEmpty());
        assertNull(currentUser());
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /** Scrolls the list to its last row and lets it lay out; the number of deal rows it shows. */
    private static int scrollToEnd(ListView list) {
        // Selecting the last row scrolls there, which can make the list request its next page.
        list.setSelection(list.getCount() - 1);
        // Advancing the main looper by 50 ms runs the scroll, any posted layout and any delivered
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int deals = 0;
        // The null check returns 0 while the list has no adapter yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            deals += row instanceof DecorateDealData && ((DecorateDealData) row).getCategoryType() == 2 ? 1 : 0;
        }
        return deals;
    }

    /** Taps the avatar, then the gallery; the crop screen that opens gets the pick of item 7. */
    private static CropPhotoActivity pickFromGallery(UserCenterEditInfoActivity edit, String file) {
        // Tapping the avatar opens a dialog whose gallery entry starts the crop screen for a
        // result.
        view(edit, "robust_account_img").performClick();
        ShadowDialog.getLatestDialog().findViewById(IdentifierUtil.getId("robust_v_photo_gallery")).performClick();
        // The crop screen's intent is taken from the edit page and used to build a real
        // CropPhotoActivity.
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropIntent).setup().get();
        // On setup the crop screen starts an ACTION_PICK, which is answered below.
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registering Gallery under the media store authority makes the crop screen's lookup of
        // the returned uri reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.picked = file;
        // The returned uri is the pick uri with item 7 appended; Gallery ignores the id and
        // answers with whatever picked holds.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
        return crop;
    }

    /** The media store as the gallery sees it: the picked image is the file in picked, or none. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider is queried; null yields an empty
         * cursor.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, which holds the picked file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (picked != null) {
                cursor.addRow(new Object[]{picked});
            }
            return cursor;
        }

        // Nothing else of the media store is used.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A side-by-side bitmap filled with a single colour, for saving as a recognisable image.
     */
    private static Bitmap square(int color, int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The decoded file's middle pixel, or 0 when the file can't be decoded or throws while still
     * being written; 0 never equals Color.RED or Color.BLUE.
     */
    private static int centre(String file) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } catch (RuntimeException stillBeingWritten) {
            return 0;
        }
    }

    /**
     * Init on the game, login on the fast tab (the login screen closes), back in the game the tip
     * opens the user center with its profile.
     */
    private UserCenterHomeActivity openUserCenter() {
        // The controller, not only its activity, is passed to Jobs.openUserCenter at the end.
        ActivityController<Activity> gameController = Jobs.startGameController();
        game = gameController.get();
        MainLoginActivity login = Jobs.fastTab(game, (code, data) -> {
            loginCode = code;
            loginData = data;
        });
        // Waits until the login callback has stored its data before checking that the login screen
        // closed.
        Jobs.enterGame(login, () -> loginData != null);
        assertTrue(login.isFinishing());
        return Jobs.openUserCenter(gameController).get();
    }
}
