/*
 * Collects a name, email, phone and product description, plus any photos the user picks, and posts
 * them as a multipart form to the join URL. The form view is inflated once and kept in a field, so
 * later onCreateView calls return the same view with its listeners and typed text. Photos are
 * chosen in a dialog that starts the image picker. Results arrive in onActivityResult, which adds
 * them to the shared images list and rebinds the dialog's RecyclerView. Submit checks the four
 * fields, shows a progress dialog and runs UploadTask. Its onPostExecute dismisses that dialog,
 * shows the server's answer and, on success, clears the form and the photo list.
 */
package com.jaldavan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.jaldavan.MultipartUtility;
import com.jaldavan.R;
import com.jaldavan.adapter.Photos_Adapter;
import com.jaldavan.utility.MyProgressDialog;
import com.jaldavan.utility.Utility;

import io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUs extends Fragment {
    /**
     * Cached root view. Once it is non-null, the widgets below have already been found and wired,
     * so onCreateView skips the whole setup.
     */
    View myFragmentView;
    ImageButton btnBack, btnAddPhoto;
    EditText edtName,edtEmail, edtPhone, edtProductInfo;
    Button btnSubmit;
    MyProgressDialog progress;
    /**
     * Photos picked so far, in pick order. UploadTask reads this list when sending and clears it
     * after a successful send. onActivityResult may swap in the picker's own list object.
     */
    List<Image> images = new ArrayList<>();
    /**
     * Assigned only in showPhotoDialog. onActivityResult calls setAdapter on it, so the photo
     * dialog must have been built before a picker result comes back.
     */
    RecyclerView recyclerView;
    /**
     * Kept across dialogs, so a reopened photo dialog shows the photos already chosen.
     */
    Photos_Adapter photosadapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A fragment coming back from the back stack gets onCreateView again. Reusing the cached
        // view keeps the typed text and avoids wiring the listeners twice.
        if(myFragmentView==null) {
            myFragmentView = inflater.inflate(R.layout.joinus, container, false);

            edtName = (EditText) myFragmentView.findViewById(R.id.edtName);
            edtEmail = (EditText) myFragmentView.findViewById(R.id.edtEmail);
            edtPhone = (EditText) myFragmentView.findViewById(R.id.edtPhone);
            edtProductInfo = (EditText) myFragmentView.findViewById(R.id.edtProductInfo);
            btnAddPhoto = (ImageButton) myFragmentView.findViewById(R.id.btnAddPhoto);
            btnAddPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoDialog(getActivity());
                }
            });

            btnSubmit = (Button) myFragmentView.findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in the order name, email, phone, product info, and only the
                    // first empty field is reported. Only an exact empty string is rejected, so
                    // text made of spaces passes.
                    if(edtName.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(), getString(R.string.name_missing));
                    } else if(edtEmail.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(), getString(R.string.email_missing));
                    } else if(edtPhone.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(), getString(R.string.phone_missing));
                    } else if(edtProductInfo.getText().toString().equalsIgnoreCase("")){
                        Utility.ShowAlert(getActivity(), getString(R.string.productinfo_missing));
                    } else {
                        // Without a connection the user only gets a toast, and the form keeps its
                        // contents.
                        if (Utility.isConnected(getActivity())) {
                            // This dialog is dismissed only in UploadTask.onPostExecute. That
                            // always runs, because doInBackground catches every exception. If the
                            // fragment has left its activity by then, the dialog went with it.
                            progress = MyProgressDialog.show(getActivity(), null, null, true, false, null);
                            // Arguments go in constructor order (name, email, phone, message).
                            // UploadTask stores them by name, so the order of the form fields in
                            // the request is set in doInBackground.
                            new UploadTask(edtName.getText().toString(), edtEmail.getText().toString(), edtPhone.getText().toString(), edtProductInfo.getText().toString()).execute();
                        } else {
                            Utility.showToast(getActivity(), getString(R.string.alert_need_internet_connection));
                        }
                    }
                }
            });

            btnBack = (ImageButton) myFragmentView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            // The slide panel belongs to the host activity and is looked up once here. The
            // side-menu click toggles it open or closed.
            final SlidingPaneLayout SlidePanel = (SlidingPaneLayout) getActivity().findViewById(R.id.slidePanel);
            ImageButton btnSideMenu = (ImageButton) myFragmentView.findViewById(R.id.btnSideMenu);
            btnSideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(SlidePanel.isOpen()){
                        SlidePanel.closePane();
                    } else {
                        SlidePanel.openPane();
                    }
                }
            });
        }
        return myFragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty list gets the new picks appended, so repeated single picks add up: two
        // photos, then one more pick, gives three. A null or empty list is replaced by the
        // picker's result.
        if (images != null && !images.isEmpty()) {
            images.addAll(ImagePicker.getImages(data));
        } else {
            images = ImagePicker.getImages(data);
        }
        if (images != null && !images.isEmpty()) {
            // A new adapter is built over the current list on every result, instead of notifying
            // the old one.
            photosadapter = new Photos_Adapter(this, getActivity(), images);
            recyclerView.setAdapter(photosadapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a photo dialog that cannot be cancelled, so only the Done button closes it. Each call
     * creates a new RecyclerView and stores it in the recyclerView field, replacing the earlier
     * one.
     */
    private void showPhotoDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.addphoto_dialog);
        ImageView ivAddPhoto = (ImageView) dialog.findViewById(R.id.ivAddPhoto);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.rvPhotos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
        // Reattaches the adapter from earlier picks so photos already chosen show up again.
        if(photosadapter!=null) {
            recyclerView.setAdapter(photosadapter);
        }
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks one image per start, with request code 0. The result comes back to this
                // fragment's onActivityResult, which does not check the code.
                ImagePicker.create(JoinUs.this).returnMode(ReturnMode.ALL).single().start(0);
            }
        });
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dialog.dismiss();
           }
       });
        dialog.show();
    }

    public class uploadToServer extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse="";

            try {

                ContentType stringType = ContentType.create( "text/plain", "UTF-8" );

                //http post
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(getString(R.string.joinus_url));

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.addPart("name", new StringBody(params[0], stringType));
                builder.addPart("phone", new StringBody(params[1], stringType));
                builder.addPart("email",new StringBody(params[2], stringType));
                builder.addPart("message",new StringBody(params[3], stringType));

                httppost.setEntity(builder.build());
                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                jsonResponse = EntityUtils.toString(ent);

                Log.v("log_tag", "In the try Loop"+jsonResponse );


            } catch (Exception e) {
                Log.v("log_tag", "Error in http connection "+e.toString());
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            progress.dismiss();
            try {
                JSONObject object = new JSONObject(s);
                JSONObject result = object.getJSONObject("result");
                if(result.getString("success").equals("1")){
                    Utility.ShowAlert(getActivity(), getString(R.string.requestsent));
                } else {
                    Utility.ShowAlert(getActivity(), result.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the form fields and photos on a worker thread through MultipartUtility, then reports
     * the outcome on the UI thread.
     */
    private class UploadTask extends AsyncTask<String, String, String> {
        private String name, email, phone, message;
        /**
         * Parameter order is name, email, phone, message, matching the call made by the submit
         * click.
         */
        public UploadTask(String strName, String strEmail, String strPhone, String strMessage) {
            name = strName;
            phone = strPhone;
            email = strEmail;
            message = strMessage;
        }

        // can use UI thread here
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fragment already gone from its activity (e.g. after a rotation) has no screen
            // left to show the answer on.
            if (getActivity() == null) return;
            progress.dismiss();
            try {
                // If the upload failed, s is "", so this throws. The catch then says that the
                // request failed.
                JSONObject object = new JSONObject(s);
                JSONObject result = object.getJSONObject("result");
                // On success the server is expected to send a "result" object whose "success" is
                // "1". Otherwise it should carry an "error" string. A missing key throws
                // JSONException and ends in the failure toast.
                if(result.getString("success").equals("1")){
                    Utility.ShowAlert(getActivity(), getString(R.string.requestsent));
                    edtName.setText("");
                    edtEmail.setText("");
                    edtPhone.setText("");
                    edtProductInfo.setText("");

                    // Drops the picked photos after a successful send. If an adapter exists it is
                    // told to redraw.
                    images.clear();
                    if(photosadapter!=null) {
                        photosadapter.notifyDataSetChanged();
                    }

                } else {
                    Utility.ShowAlert(getActivity(), result.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showToast(getActivity(), getString(R.string.request_failed));
            }
        }

        @Override
        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final String... args) {

            // Stays "" if anything in the try block throws. onPostExecute then fails to parse it
            // and shows the request-failed toast.
            String result = "";

            try {
                MultipartUtility multipart = new MultipartUtility(getString(R.string.joinus_url), "UTF-8");

                multipart.addFormField("name", name);
                multipart.addFormField("phone", phone);
                multipart.addFormField("email", email);
                multipart.addFormField("message", message);

                 // Each picked path that still exists on disk is added as a "files[]" part. Paths
                 // whose file is gone are skipped without any notice.
                 if(!images.isEmpty()){
                    for (Image image : images) {
                        File fileToUpload = new File(image.getPath());
                        if(fileToUpload.exists()) {
                            multipart.addFilePart("files[]", fileToUpload);
                        }
                    }
                }

                // finish sends the request and returns the reply as lines. These are joined with
                // no separator into one string for JSON parsing.
                List<String> response = multipart.finish();
                for (String line : response) {
                    result+=line;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
