package com.jaldavan;

import static com.jaldavan.MemberOrderTest.returnTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class ProfileTest extends JobTestBase {
    private MasterActivity master;
    private View profile;

    /** The member's profile, opened from the side menu's My account. */
    private void openProfile() {
        signInSeedUser();
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.btnMyAccount);
        profile = master.getSupportFragmentManager().findFragmentById(R.id.fl_Container).getView();
        waitFor("profile", () -> shown(R.id.tvName).equals("Sara Ahmad"));
    }

    private String shown(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The colour of the profile photo's first pixel (the backend's images are single-coloured), 0 when none. */
    private int photoColour() {
        Drawable photo = ((ImageView) profile.findViewById(R.id.ivProfileImage)).getDrawable();
        return photo instanceof BitmapDrawable ? ((BitmapDrawable) photo).getBitmap().getPixel(0, 0) : 0;
    }

    /** Opens an edit screen from the profile, saves it empty, then with the value, and hands its result back. */
    private void edit(int opener, Class<? extends Activity> screen, int field, int save, String missing, String value) {
        click(profile.findViewById(opener));
        Activity edit = next(master, screen);
        EditText text = edit.findViewById(field);
        text.setText("");
        click(edit.findViewById(save));
        assertEquals(missing, toast());
        text.setText(value);
        click(edit.findViewById(save));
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
        Map<String, String> user = server.users().get(0);
        assertEquals("Sara Khalid sara.k@example.com 66677788 newpass1",
                user.get("name") + " " + user.get("email") + " " + user.get("phone") + " " + user.get("password"));
        assertEquals("Sara Khalid", C.getUserLogin(context()).getName());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("sara.k@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("newpass1");
        click(login.findViewById(R.id.btnSignIn));
        next(login, MasterActivity.class);
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        openProfile();
        // A picture in the device's media store; the gallery hands back its content Uri.
        byte[] png = Files.readAllBytes(new File("stubs/backend/data/images/products/prod2.png").toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = master.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = master.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png);
        }
        click(profile.findViewById(R.id.ivEditPhoto));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        waitFor("upload", () -> !server.users().get(0).get("avatar").equals("default.png"));
        String avatar = server.users().get(0).get("avatar");
        assertArrayEquals(png, server.avatar(avatar));
        waitFor("stored", () -> C.getUserLogin(context()).getPhoto().endsWith("/" + avatar));
        waitFor("the new photo shown", () -> photoColour() == 0xFFD0E55B);
    }
}
