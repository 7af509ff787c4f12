/*
 * Shows the logged-in user's profile and lets it be edited. onCreateView takes the stored login
 * from C.getUserLogin, then loadProfile fetches the profile JSON by user ID and fills the name,
 * email and phone texts and the Picasso avatar. The edit icons and reset-password row open other
 * screens under request code 1; when one returns RESULT_OK, the User it sends back repaints the
 * view and is stored. A new photo goes SelectImage → camera or gallery (request code 2) →
 * onActivityResult, which sets ImageFile → uploadToServer, a multipart POST whose reply is applied
 * the same way. user_item, ImageFile and progress are shared by all of these steps, so ImageFile
 * must be set before uploadToServer runs.
 */
package com.jaldavan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldavan.MasterActivity;
import com.jaldavan.R;
import com.jaldavan.ResetPassword;
import com.jaldavan.UpdateEmail;
import com.jaldavan.UpdateName;
import com.jaldavan.UpdatePhone;
import com.jaldavan.entity.User;
import com.jaldavan.utility.AppController;
import com.jaldavan.utility.C;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment {

    ImageButton btnBack;

    CircleImageView ivProfile;
    ImageView ivEditName, ivEditEmail, ivEditPhone, ivEditPhoto;

    RelativeLayout rlResetPassword, rlAddressBook;

    TextView tvName, tvEmail, tvPhone;

    /**
     * Starts empty and is replaced in onCreateView by the stored login, and in case 1 by the User
     * an edit screen returns. The response handlers change it in place. It is the object passed as
     * the "User" extra to every edit screen.
     */
    User user_item = new User();

    /**
     * One dialog reference for every request: each show overwrites it, and each callback dismisses
     * whatever the field holds at that moment.
     */
    MyProgressDialog progress;

    /**
     * Set in onActivityResult just before uploadToServer starts. doInBackground reads it as the
     * "avatar" part.
     */
    File ImageFile;

    public Profile() {

    }

    /**
     * Kept across onCreateView calls, so returning here from the back stack (for example after
     * AddressBook) reuses this view instead of rebuilding it.
     */
    View myFragmentView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates, binds listeners and loads the profile. Later calls return
        // the cached view with whatever it already shows, and nothing is refetched.
        if (myFragmentView == null) {
            myFragmentView = inflater.inflate(R.layout.profile, container, false);

            tvName = (TextView) myFragmentView.findViewById(R.id.tvName);

            ivEditPhoto = (ImageView) myFragmentView.findViewById(R.id.ivEditPhoto);
            ivEditPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SelectImage();
                }
            });

            ivEditName = (ImageView) myFragmentView.findViewById(R.id.ivEditName);
            ivEditName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Request code 1 is shared by the name, email, phone and password screens.
                    // onActivityResult treats them all alike and expects a "User" extra back on
                    // RESULT_OK.
                    Intent iAdd = new Intent(getActivity(), UpdateName.class);
                    iAdd.putExtra("User", user_item);
                    startActivityForResult(iAdd, 1);
                }
            });

            ivEditEmail = (ImageView) myFragmentView.findViewById(R.id.ivEditEmail);
            ivEditEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent iAdd = new Intent(getActivity(), UpdateEmail.class);
                    iAdd.putExtra("User", user_item);
                    startActivityForResult(iAdd, 1);
                }
            });

            ivEditPhone = (ImageView) myFragmentView.findViewById(R.id.ivEditPhone);
            ivEditPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent iAdd = new Intent(getActivity(), UpdatePhone.class);
                    iAdd.putExtra("User", user_item);
                    startActivityForResult(iAdd, 1);
                }
            });

            rlResetPassword = (RelativeLayout) myFragmentView.findViewById(R.id.rlResetPassword);
            rlResetPassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent iAdd = new Intent(getActivity(), ResetPassword.class);
                    iAdd.putExtra("User", user_item);
                    startActivityForResult(iAdd, 1);
                }
            });

            rlAddressBook = (RelativeLayout) myFragmentView.findViewById(R.id.rlAddressBook);
            rlAddressBook.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Replaces the fragment in fl_Container and adds it to the back stack, so back
                    // returns to this fragment and its cached view.
                    Fragment frag = new AddressBook();
                    frag.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.fl_Container, frag).addToBackStack(null).commit();
                }
            });

            tvEmail = (TextView) myFragmentView.findViewById(R.id.tvEmail);
            tvPhone = (TextView) myFragmentView.findViewById(R.id.tvPhone);

            ivProfile = (CircleImageView) myFragmentView.findViewById(R.id.ivProfileImage);

            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // The sliding panel is looked up in the host activity's layout, not in this fragment's
            // view. The side-menu button toggles it between open and closed.
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);

            final ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (SlidePanel.isOpen()) {
                        SlidePanel.closePane();

                    } else {
                        SlidePanel.openPane();
                    }
                }
            });

            user_item = C.getUserLogin(getActivity());

            // The profile is fetched only when a stored login with a non-empty ID exists.
            // Otherwise no dialog appears and the texts keep their layout defaults.
            if (user_item != null && !user_item.getID().equals("")) {
                // Both the response (while the fragment is attached) and the error listener in
                // loadProfile dismiss this dialog.
                progress = MyProgressDialog.show(getActivity(), null,  null, true, false, null);

                // Load Profile
                loadProfile(user_item.getID());
            }
        }

        return myFragmentView;
    }

    private void loadProfile(String UserID) {
        String tag_json_obj = "";

        // The user ID is appended straight to profile_url with no separator, so the resource
        // string must end where the ID begins.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.profile_url) + UserID, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Dyaftcom", response.toString());
                        // A fragment already gone from its activity (e.g. after a rotation) has
                        // no screen left to fill.
                        if (getActivity() == null) return;

                        try {
                            // The dialog is dismissed before parsing, so a malformed reply cannot
                            // leave it on screen.
                            progress.dismiss();

                            // Expects result.data with id, username, name, phone, email and
                            // avatar. A missing key throws JSONException, which is caught, so the
                            // fields after it keep their old values and the screen is not
                            // repainted.
                            JSONObject result_item = response.getJSONObject("result");
                            JSONObject data_item = result_item.getJSONObject("data");

                            // Getting user Information
                            user_item.setID(data_item.getString("id"));
                            user_item.setUserName(data_item.getString("username"));
                            user_item.setName(data_item.getString("name"));
                            user_item.setPhone(data_item.getString("phone"));
                            user_item.setEmail(data_item.getString("email"));
                            // avatar holds only a file name. Prefixed with profileimage_url it
                            // becomes the full URL that Picasso loads.
                            user_item.setPhoto(getActivity().getString(R.string.profileimage_url) + data_item.getString("avatar"));

                            // Populate
                            tvEmail.setText(user_item.getEmail());
                            tvName.setText(user_item.getName());
                            tvPhone.setText(user_item.getPhone());
                            Picasso.with(getActivity()).load(user_item.getPhoto()).into(ivProfile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Dyaftcom", "Error: " + error.getMessage());

                // Unlike the response listener, this runs with no check that the fragment is still
                // attached.
                progress.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the camera or gallery photo, code 1 the edit screens.
        switch (requestCode) {
            case 2:
                // An answer with neither a Uri nor a camera Bitmap has no photo to upload.
                if (resultCode == Activity.RESULT_OK && data != null && (data.getData() != null || data.hasExtra("data"))) {

                    if (data.getData() == null) {
                        // A camera app hands back a small Bitmap in "data" and no Uri. It is
                        // written under newImageFile's name in the cache dir and uploaded as a
                        // picked photo is.
                        ImageFile = new File(getActivity().getCacheDir(), newImageFile().getName());
                        try (FileOutputStream out = new FileOutputStream(ImageFile)) {
                            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            // If the Bitmap cannot be written, the case ends with no dialog and no
                            // upload.
                            break;
                        }
                        progress = MyProgressDialog.show(getActivity(), null,  null, true, false, null);
                        new uploadToServer().execute("");
                        break;
                    }

                    // The picked content Uri is turned into a filesystem path through the DATA
                    // column, because the upload needs a File for FileBody. No cursor or no path
                    // leaves the photo as it is.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // The picked content Uri is resolved to a file path through the DATA column.
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), filePath, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    // Only the first row is read.
                    cursor.moveToFirst();
                    String ImagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                    cursor.close();

                    ImageFile = ImagePath == null ? null : new File(ImagePath);

                    if (ImageFile != null) {
                        progress = MyProgressDialog.show(getActivity(), null,  null, true, false, null);

                        new uploadToServer().execute("");
                    }
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {

                    // The returned User replaces user_item as a whole. It is stored so the next
                    // C.getUserLogin gives the updated data, and the master activity's profile is
                    // refreshed by its ID.
                    user_item = (User) data.getSerializableExtra("User");

                    tvEmail.setText(user_item.getEmail());
                    tvName.setText(user_item.getName());
                    tvPhone.setText(user_item.getPhone());
                    Picasso.with(getActivity()).load(user_item.getPhoto()).into(ivProfile);

                    C.storeUserLogin(getActivity(), user_item);

                    MasterActivity.loadProfile(user_item.getID());
                }
                break;
        }
    }

    /**
     * Shows a three-item dialog. The tapped item is identified by comparing its label with the
     * string resources, not by position.
     */
    private void SelectImage() {
        try {
            CharSequence[] items = {getString(R.string.camera), getString(R.string.gallery), getString(R.string.cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.addphoto));

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals(getString(R.string.camera))) {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The output target comes from newImageFile, a new file name for each
                            // capture.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageFile());
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            Utility.showToast(getActivity(), "Failed to open camera");
                        }
                    }
                    // This is a separate if, so the else-if below belongs to the gallery test. A
                    // camera tap fails both of these checks, and cancel matches only the last one.
                    if (items[item].equals(getString(R.string.gallery))) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            Utility.showToast(getActivity(), "Failed to open gallery");
                        }

                    } else if (items[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception en) {
        }
    }

    /**
     * The name is "image" plus the current time in milliseconds, e.g. 123456 gives image123456.png
     * in the Dyaftcom folder of external storage. This only builds the File object; it creates
     * neither the folder nor the file.
     */
    public File newImageFile() {
        return new File(Environment.getExternalStorageDirectory() + "/" + "Dyaftcom" + "/", "image" + new Date().getTime() + ".png");
    }

    /**
     * The execute argument is ignored. doInBackground posts on a worker thread, and onPostExecute
     * applies the reply on the UI thread.
     */
    public class uploadToServer extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Stays "" when any step throws. new JSONObject("") in onPostExecute then throws
            // JSONException, which is caught, so only the dialog is dismissed.
            String result = "";

            try {
                ContentType cType = ContentType.create("text/plain", "UTF-8");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.updateprofile_url));

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Two parts are sent: userID as UTF-8 plain text, and avatar as the file itself.
                builder.addPart("userID", new StringBody(user_item.getID(), cType));

                builder.addPart("avatar", new FileBody(ImageFile));

                httpPost.setEntity(builder.build());

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                result = EntityUtils.toString(entity);
                Log.v("log_tag", "In the try Loop" + result);
            } catch (Exception e) {
                Log.v("log_tag", "Error in http connection " + e.toString());
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A detached fragment returns here without dismissing the dialog or touching views.
            if (getActivity() == null) return;

            progress.dismiss();

            try {
                JSONObject mainObject = new JSONObject(result);
                JSONObject resultObject = mainObject.getJSONObject("result");

                // success is compared as the string "1". Any other value shows the server's
                // "error" text in an alert.
                if (resultObject.getString("success").equals("1")) {
                    JSONObject dataObject = resultObject.getJSONObject("data");

                    user_item.setID(dataObject.getString("id"));
                    user_item.setUserName(dataObject.getString("username"));
                    user_item.setName(dataObject.getString("name"));
                    user_item.setPhone(dataObject.getString("phone"));
                    user_item.setEmail(dataObject.getString("email"));
                    // As in loadProfile, the avatar file name is joined to profileimage_url.
                    user_item.setPhoto(getString(R.string.profileimage_url) + dataObject.getString("avatar"));

                    tvEmail.setText(user_item.getEmail());
                    tvName.setText(user_item.getName());
                    tvPhone.setText(user_item.getPhone());

                    Picasso.with(getActivity()).load(user_item.getPhoto()).into(ivProfile);

                    // Storing the login and refreshing the master activity mirror case 1 of
                    // onActivityResult, so both paths leave the same state.
                    C.storeUserLogin(getActivity(), user_item);

                    MasterActivity.loadProfile(user_item.getID());
                } else {
                    Utility.ShowAlert(getActivity(), resultObject.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
