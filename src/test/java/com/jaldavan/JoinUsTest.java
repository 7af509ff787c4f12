/*
 * Tests the Join Us form opened from MasterActivity's side menu: the check of each field in turn,
 * sending with two photos picked in the photo dialog, a double tap on delete, and a server answer
 * that arrives after the activity was recreated. Photos are fed in by answering the
 * ACTION_GET_CONTENT intent the dialog starts, through Robolectric's receiveResult. The backend's
 * joinUsRequests records what arrived as Form objects with text fields and file parts.
 */
package com.jaldavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavan.backend.Form;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class JoinUsTest extends BackendTestBase {

    private static MasterActivity openJoinUs() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        click(master.findViewById(R.id.btnJoinUs));
        return master;
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void eachEmptyFieldShowsItsMessage() {
        MasterActivity master = openJoinUs();
        // Pairs of a field id and its message id, in the order the form checks them: name, email,
        // phone, product info.
        int[][] steps = {{R.id.edtName, R.string.name_missing}, {R.id.edtEmail, R.string.email_missing},
                {R.id.edtPhone, R.string.phone_missing}, {R.id.edtProductInfo, R.string.productinfo_missing}};
        // Each pass submits, waits for the message of the first empty field, then fills that field
        // with "x" so the next submit stops at the following one. No submit follows the last fill,
        // so no request may arrive.
        for (int[] step : steps) {
            click(master.findViewById(R.id.btnSubmit));
            waitForAlert(master.getString(step[1]));
            field(master, step[0]).setText("x");
        }
        assertTrue(server.joinUsRequests().isEmpty());
    }

    @Test
    public void aGoodFormWithTwoPickedPhotosIsSentAndCleared() throws Exception {
        MasterActivity master = openJoinUs();
        field(master, R.id.edtName).setText("Huda Catering");
        field(master, R.id.edtEmail).setText("huda@example.com");
        field(master, R.id.edtPhone).setText("55500011");
        field(master, R.id.edtProductInfo).setText("Home-made sweets for parties");

        click(master.findViewById(R.id.btnAddPhoto));
        Dialog photos = ShadowDialog.getLatestDialog();
        // Copies of the stub backend images are placed in the cache directory so that the sent
        // bytes can be compared with them byte for byte.
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            files[i] = new File(master.getCacheDir(), "photo" + i + ".png");
            Files.copy(new File("stubs/backend/data/images/products/prod" + (i + 1) + ".png").toPath(), files[i].toPath());
            // Each tap on the add-photo view must start a GET_CONTENT intent, which is then
            // answered with RESULT_OK and the picked Uri.
            click(photos.findViewById(R.id.ivAddPhoto));
            Intent pick = shadowOf(master).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // A file Uri, then a media-store content Uri as the system picker hands out.
            Uri picked = i == 0 ? Uri.fromFile(files[i]) : mediaStorePicture(Files.readAllBytes(files[i].toPath()));
            shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        RecyclerView shown = photos.findViewById(R.id.rvPhotos);
        assertEquals(2, shown.getAdapter().getItemCount());
        click(photos.findViewById(R.id.btnDone));

        click(master.findViewById(R.id.btnSubmit));
        waitForAlert(master.getString(R.string.requestsent));
        Form sent = server.joinUsRequests().get(0);
        assertEquals("Huda Catering", sent.get("name"));
        assertEquals("huda@example.com", sent.get("email"));
        assertEquals("55500011", sent.get("phone"));
        assertEquals("Home-made sweets for parties", sent.get("message"));
        // Both photos travel as "files[]" parts, in the order they were picked.
        List<Form.Part> sentFiles = sent.files("files[]");
        assertEquals(2, sentFiles.size());
        for (int i = 0; i < 2; i++) assertArrayEquals(Files.readAllBytes(files[i].toPath()), sentFiles.get(i).data);

        // After a successful send every field is emptied and the dialog's list, held in shown,
        // drops to 0.
        for (int id : new int[]{R.id.edtName, R.id.edtEmail, R.id.edtPhone, R.id.edtProductInfo})
            assertEquals("", field(master, id).getText().toString());
        assertEquals(0, shown.getAdapter().getItemCount());
    }

    @Test
    public void aQuickSecondTapOnDeleteRemovesNothingMore() throws Exception {
        MasterActivity master = openJoinUs();
        click(master.findViewById(R.id.btnAddPhoto));
        Dialog photos = ShadowDialog.getLatestDialog();
        for (int i = 1; i <= 2; i++) {
            click(photos.findViewById(R.id.ivAddPhoto));
            Uri picked = mediaStorePicture(Files.readAllBytes(new File("stubs/backend/data/images/products/prod" + i + ".png").toPath()));
            shadowOf(master).receiveResult(shadowOf(master).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        }
        RecyclerView shown = photos.findViewById(R.id.rvPhotos);
        waitFor("rows", () -> shown.findViewHolderForAdapterPosition(0) != null);
        // The delete view of row 0 is looked up once and clicked twice. The second tap on the row
        // that was already removed must not delete the next photo, so two photos become one.
        View delete = shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete);
        delete.performClick();
        delete.performClick();
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerAfterTheScreenIsRecreatedIsLetGo() {
        ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
        MasterActivity master = controller.get();
        click(master.findViewById(R.id.btnJoinUs));
        for (int id : new int[]{R.id.edtName, R.id.edtEmail, R.id.edtPhone, R.id.edtProductInfo})
            field(master, id).setText("x");
        // The backend holds its answer until the screen, rotated, has been made again.
        synchronized (server) {
            click(master.findViewById(R.id.btnSubmit));
            controller.recreate();
        }
        waitFor("the request", () -> server.joinUsRequests().size() == 1);
        // Once the request has arrived the test waits a fixed 1.5 seconds, so the late answer is
        // delivered while the test is still running; the test fails only if that delivery throws.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the answer", () -> System.currentTimeMillis() > end);
    }
}
