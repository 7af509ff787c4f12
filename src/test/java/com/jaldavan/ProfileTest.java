/*
 * Tests the member profile fragment reached from the main activity's My account button: the shown
 * details and avatar, the edit screens for name, email, phone and password, photo upload from the
 * gallery or the camera, and answers that carry no photo. openProfile sets the master and profile
 * fields that the other helpers read, so each test using those helpers calls it first. Results are
 * checked on three sides: the views, the backend's stored user, and the user that C.getUserLogin
 * returns.
 */
package com.jaldavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaldavan.utility.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class ProfileTest extends BackendTestBase {
    private MasterActivity master;
    private View profile;

    /** The member's profile, opened from the side menu's My account. */
    private void openProfile() {
        signInSeedUser();
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.btnMyAccount);
        // The fragment in the container is read right after the click; the wait on the name below
        // covers the load from the backend.
        profile = master.getSupportFragmentManager().findFragmentById(R.id.fl_Container).getView();
        waitFor("profile", () -> shown(R.id.tvName).equals("Sara Ahmad"));
    }

    private String shown(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The colour of the profile photo's first pixel (the backend's images are single-coloured), 0 when none. */
    private int photoColour() {
        Drawable photo = ((ImageView) profile.findViewById(R.id.ivProfileImage)).getDrawable();
        // A drawable that is not a BitmapDrawable, including none, counts as 0, so a wait for a
        // colour keeps polling until a bitmap is set.
        return photo instanceof BitmapDrawable ? ((BitmapDrawable) photo).getBitmap().getPixel(0, 0) : 0;
    }

    /** Opens an edit screen from the profile, saves it empty, then with the value, and hands its result back. */
    private void edit(int opener, Class<? extends Activity> screen, int field, int save, String missing, String value) {
        click(profile.findViewById(opener));
        Activity edit = next(master, screen);
        EditText text = edit.findViewById(field);
        // The empty save must be refused with the given toast before the real value is tried, so
        // each screen's field check is covered.
        text.setText("");
        click(edit.findViewById(save));
        assertEquals(missing, toast());
        text.setText(value);
        click(edit.findViewById(save));
        // The screen finishes only once its save is done, and only then is the main activity
        // brought back with that screen's result.
        waitFor(screen.getSimpleName() + " to finish", edit::isFinishing);
        returnTo(master, edit);
    }

    @Test
    public void profileShowsTheMembersDetailsAndPhoto() {
        openProfile();
        assertEquals("sara@example.com", shown(R.id.tvEmail));
        assertEquals("55512345", shown(R.id.tvPhone));
        waitFor("the avatar shown", () -> photoColour() == 0xFFA35BE5);
    }

    @Test
    public void editScreensCheckTheirFieldAndChangeTheProfile() {
        openProfile();
        edit(R.id.ivEditName, UpdateName.class, R.id.edtNewName, R.id.btnDone, "Please enter your full name.", "Sara Khalid");
        edit(R.id.ivEditEmail, UpdateEmail.class, R.id.edtNewEmail, R.id.btnDone, "Please enter your email.", "sara.k@example.com");
        edit(R.id.ivEditPhone, UpdatePhone.class, R.id.edtNewPhone, R.id.btnDone, "Please enter your phone number.", "66677788");
        edit(R.id.rlResetPassword, ResetPassword.class, R.id.edtPassword, R.id.btnSend, "Please enter a new password.", "newpass1");
        assertEquals("Sara Khalid sara.k@example.com 66677788",
                shown(R.id.tvName) + " " + shown(R.id.tvEmail) + " " + shown(R.id.tvPhone));
        // The backend's first user is the seed user signed in above, so all four edits must land
        // on that one record.
        Map<String, String> user = server.users().get(0);
        assertEquals("Sara Khalid sara.k@example.com 66677788 newpass1",
                user.get("name") + " " + user.get("email") + " " + user.get("phone") + " " + user.get("password"));
        assertEquals("Sara Khalid", C.getUserLogin(context()).getName());

        // Signing in afresh with the new email and password, and reaching the main activity, shows
        // that the password change reached the backend.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara.k@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("newpass1");
        click(login.findViewById(R.id.btnSignIn));
        next(login, MasterActivity.class);
    }

    @Test
    public void noServerWhileResettingThePasswordShowsThatTheRequestFailed() {
        // The reset screen is built directly with the signed-in user as its User extra, so no
        // profile has to be opened.
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class,
                new Intent(context(), ResetPassword.class).putExtra("User", signInSeedUser())).setup().get();
        reset.edtPassword.setText("newpass1");
        // With the server stopped the send fails; the screen must show the request-failed toast
        // and stay open.
        server.stop();
        click(reset.btnSend);
        waitForToast(reset.getString(R.string.request_failed));
        assertFalse(reset.isFinishing());
    }

    /** Chooses camera (0) or gallery (1) in the profile's Add photo dialog; returns the intent it starts. */
    private Intent addPhoto(int choice) {
        click(profile.findViewById(R.id.ivEditPhoto));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        return shadowOf(master).getNextStartedActivity();
    }

    /** Waits until the backend holds a new avatar for the member, which the app stores and shows; returns its bytes. */
    private byte[] uploadedAvatar(int colour) {
        // The seed user starts with default.png, so any other avatar name means the upload reached
        // the backend.
        waitFor("upload", () -> !server.users().get(0).get("avatar").equals("default.png"));
        String avatar = server.users().get(0).get("avatar");
        // The stored photo path must end in the backend's avatar file name before the new colour
        // is expected on screen.
        waitFor("stored", () -> C.getUserLogin(context()).getPhoto().endsWith("/" + avatar));
        waitFor("the new photo shown", () -> photoColour() == colour);
        return server.avatar(avatar);
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        openProfile();
        // The file is read from disk so the bytes the backend received can be compared byte for
        // byte with what was picked.
        byte[] png = Files.readAllBytes(new File("stubs/backend/data/images/products/prod2.png").toPath());
        Uri uri = mediaStorePicture(png);
        Intent pick = addPhoto(1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(png, uploadedAvatar(0xFFD0E55B));
    }

    @Test
    public void photoTakenWithTheCameraIsUploadedAndShown() {
        openProfile();
        Intent capture = addPhoto(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A camera app answers with a small bitmap in "data" and no Uri.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(master).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        byte[] sent = uploadedAvatar(0xFF3366CC);
        // A height of 6 matches the 8 by 6 bitmap made above, so the camera's own bitmap is what
        // was uploaded.
        assertEquals(6, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());
    }

    @Test
    public void aPhotoAnswerWithoutAPhotoInItLeavesTheAvatar() {
        openProfile();
        // A camera app answers with no intent, or with one holding neither a Uri nor a bitmap.
        shadowOf(master).receiveResult(addPhoto(0), Activity.RESULT_OK, null);
        shadowOf(master).receiveResult(addPhoto(0), Activity.RESULT_OK, new Intent());
        // A picked Uri whose provider answers no cursor, or a row without a file path.
        shadowOf(master).receiveResult(addPhoto(1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
        Uri noPath = Uri.parse("content://photos.example/1");
        // The cursor has a first row whose column lookup gives 0 and whose value is null, a row
        // without a file path.
        shadowOf(master.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(master).receiveResult(addPhoto(1), Activity.RESULT_OK, new Intent().setData(noPath));
        // After four answers without a usable photo the avatar is still default.png, so none of
        // them led to an upload.
        assertEquals("default.png", server.users().get(0).get("avatar"));
    }

    @Test
    public void aProfileAnswerAfterTheScreenIsRecreatedIsLetGo() {
        signInSeedUser();
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        // The backend holds its answers until the screen, rotated, has been made again.
        synchronized (server) {
            click(controller.get().btnMyAccount);
            controller.recreate();
        }
        // The 1500 ms wait lets the late answers reach the recreated screen; nothing else is
        // asserted, so the test fails only if handling them throws.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the held answers", () -> System.currentTimeMillis() > end);
    }
}
