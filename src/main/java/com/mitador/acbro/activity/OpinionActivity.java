/*
 * Collects feedback text, an optional name and email and up to four images, and sends them to a
 * feedback endpoint whose base URL comes from the server_user preference. Each picked image is
 * uploaded on its own as soon as it is chosen. The adapter keeps the picked items for display and
 * the paths the server returns, and submitOpinion later joins those paths into one parameter. A
 * successful submit swaps the form layout for the success layout.
 */
package com.mitador.acbro.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Response;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.OpinionAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.http.HttpCallback;
import com.mitador.acbro.http.HttpResult;
import com.mitador.acbro.http.HttpUtils;
import com.mitador.acbro.listener.SelectListener;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.PermissionHelper;
import com.mitador.acbro.util.PrefsUtils;
import com.mitador.acbro.view.Header;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.polairs.browser.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpinionActivity extends BaseActivity implements SelectListener, PermissionHelper.PermissionCallback, Header.HeaderEvent {

    private Header header;

    private EditText opinionInput;
    private ImageView imageAddButton;
    private RecyclerView imageList;
    private EditText nameInput;
    private EditText emailInput;

    private TextView saveButton;

    private LinearLayout contentLayout;
    private LinearLayout successLayout;

    private OpinionAdapter imageAdapter;

    private String className = OpinionActivity.class.getName();

    @Override
    protected void beforeLayout() {
        // Request code 4 is handed to PermissionHelper here and again in
        // onRequestPermissionsResult, which routes the outcome back to this activity as the
        // PermissionCallback.
        PermissionHelper.requestPermission(this, 4, this);
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);

        opinionInput = (EditText) findViewById(R.id.et_opinion);
        imageAddButton = (ImageView) findViewById(R.id.iv_img);
        imageList = (RecyclerView) findViewById(R.id.rv_img);

        nameInput = (EditText) findViewById(R.id.et_name);
        emailInput = (EditText) findViewById(R.id.et_email);

        saveButton = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
        // Text is required; the email is optional, but if any email text is present it must pass
        // isValidEmail before anything is sent.
        saveButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(opinionInput.getText())) {
                Toast.makeText(this, R.string.toast_empty_opinion, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!TextUtils.isEmpty(emailInput.getText())
                    && !isValidEmail(emailInput.getText().toString())) {
                Toast.makeText(this, R.string.toast_email_error, Toast.LENGTH_SHORT).show();
                return;
            }

            submitOpinion();
        });

        imageAddButton.setOnClickListener(v -> {
            // The count comes from the adapter's items, which include an image while its upload is
            // still running, so at most four can be picked; 9001 is the request code checked in
            // onActivityResult.
            if (imageAdapter.getItems().size() < 4) {
                CommonUtils.openImagePicker(this, 9001);
            } else {
                Toast.makeText(this, R.string.toast_opinion_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListeners() {
        imageAdapter = new OpinionAdapter(this);
        imageList.setAdapter(imageAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_v));
        imageList.addItemDecoration(dividerItemDecoration);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    protected String getPageName() {
        return "OpinionActivity";
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFuncClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and other result codes stop here; only the picker request code 9001
        // leads to an upload.
        if (resultCode != RESULT_OK) return;
        if (TextUtils.isEmpty(data.getData().toString())) return;

        switch (requestCode) {
            case 9001:
                uploadImage(data.getData());
                break;
        }
    }

    private void submitOpinion(){
        Map<String, String> params = new HashMap<>();
        params.put("content", opinionInput.getText().toString());
        params.put("username", nameInput.getText().toString());
        params.put("email", emailInput.getText().toString());

        // Uploaded image paths joined with "_"
        StringBuffer buffer = new StringBuffer("");
        // Example: server paths a, b and c give the parameter "a_b_c"; with no images the
        // parameter is the empty string.
        List<String> paths = imageAdapter.getImagePaths();
        for (int i = 0; i < paths.size(); i++){
            if (i != 0){
                buffer.append("_");
            }
            buffer.append(paths.get(i));
        }

        params.put("imagepath", buffer.toString());
        // Sent as a GET with the form fields as parameters. The response is only closed, not
        // parsed, and a successful call shows the success layout and hides the form.
        HttpUtils.get(PrefsUtils.getString("server_user", "http://203.0.113.10:8080") + "/acbro/user/feedBack",
                                params, new HttpCallback() {
                    @Override
                    public Object parseResponse(Call call,Response response) {
                        response.close();
                        return null;
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        successLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void uploadImage(Uri uri){
        String path = CommonUtils.getPathFromUri(this, uri);
        // File.length() returns 0 for a file that does not exist, so such a file passes the size
        // check (2 × 1024 × 1024 = 2,097,152 bytes) and is caught by the exists check below.
        File file = new File(path);
        if (file.length() > 2L * 1024 * 1024){
            Toast.makeText(this, R.string.toast_img_large, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!file.exists()){
            Toast.makeText(this, R.string.toast_img_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, File> files = new HashMap<>();
        files.put("iconForm", file);

        // The Uri is added before the upload starts so the picked image shows at once; a rejected
        // reply or a failed request calls removeLast to take it back out.
        imageAdapter.addItem(uri);

        HttpUtils.post(PrefsUtils.getString("server_user", "http://203.0.113.10:8080") + "/acbro/user/uploadPic",
                        files, "image/*",  new HttpCallback.StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new GsonBuilder().create();

                        HttpResult<Map<String, String>> result =
                                gson.fromJson(s, new TypeToken<HttpResult<Map<String, String>>>(){}.getType());
                        if (result.isOk()){
                            // A good reply passes the server's imagePath string to the adapter
                            // through the String overload of addItem.
                            imageAdapter.addItem(result.getData().get("imagePath"));
                        } else {
                            imageAdapter.removeLast();
                        }

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        imageAdapter.removeLast();
                    }

                });
    }

    public static boolean isValidEmail(String email) {

        String pattern = "^[a-zA-Z0-9]([\\w\\.+-]*[a-zA-Z0-9])?@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        return email.matches(pattern);
    }

    @Override
    public void onCloseClick(int position) {
        // Removes the same index from the shown items and from the stored paths, so it relies on
        // both lists holding one image at the same position; the adapter is then redrawn in full.
        imageAdapter.getItems().remove(position);
        imageAdapter.getImagePaths().remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {}

    @Override
    public void onPermissionDenied(int requestCode) {}
}
