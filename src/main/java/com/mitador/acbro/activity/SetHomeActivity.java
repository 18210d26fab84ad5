/*
 * Lets the user choose between the default home page and one custom URL, both kept in
 * ACBroConfiguration. customHome holds the last custom URL and homeSite the active home, which is
 * empty for the default, so the screen shows custom as selected only when the two are equal. Every
 * switch sets RESULT_OK for the caller.
 */
package com.mitador.acbro.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.view.AddDirDialog;
import com.mitador.acbro.view.Header;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

public class SetHomeActivity extends BaseActivity implements Header.HeaderEvent {

    private Header header;

    private LinearLayout defaultLayout;
    private LinearLayout customLayout;

    private IconText defaultIcon;
    private IconText customIcon;

    private TextView customUrlText;

    private String customUrl;

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);

        defaultLayout = (LinearLayout) findViewById(R.id.ll_default);
        customLayout = (LinearLayout) findViewById(R.id.ll_custom);

        defaultIcon = (IconText) findViewById(R.id.it_default);
        customIcon = (IconText) findViewById(R.id.it_custom);

        customUrlText = (TextView) findViewById(R.id.tv_url);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);

        defaultLayout.setOnClickListener(v -> {
            switchHome(0);
        });

        customLayout.setOnClickListener(v -> {
            // With no custom URL yet, a tap asks for one first; the dialog's callback then makes
            // the switch.
            if (TextUtils.isEmpty(customUrl)) {
                showCustomUrlDialog();
            } else {
                switchHome(1);
            }
        });

        customLayout.setOnLongClickListener(v -> {
            // showCustomUrlDialog returns true, which consumes the long press so the normal click
            // does not also fire.
            return showCustomUrlDialog();
        });
    }

    @Override
    protected void initListeners() {
        customUrl = ACBroConfiguration.getInstance().customHome;
        // When no custom URL is saved, neither switchHome call is made, so the icons keep their
        // layout state. Because switchHome calls setResult, opening this screen with a saved URL
        // already marks the result OK.
        if (!TextUtils.isEmpty(customUrl)) {
            customUrlText.setText(customUrl);
            if(customUrl.equals(ACBroConfiguration
                    .getInstance().homeSite)){

                switchHome(1);
            }else{
                switchHome(0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_home;
    }

    @Override
    protected String getPageName() {
        return "SetHomeActivity";
    }

    private boolean showCustomUrlDialog() {
        new AddDirDialog(this, R.string.dialog_title_custom,
                R.string.hint_url, header, v -> {
                    // The dialog hands the entered URL over as the tag of the view passed to the
                    // callback.
                    customUrl = (String) v.getTag();
                    customUrlText.setText(customUrl);
                    switchHome(1);
                    setResult(RESULT_OK);
                });
        return true;
    }

    private void switchHome(int selectedHomeType) {
        if (selectedHomeType == 0) {
            // default
            ACBroConfiguration.getInstance().setHomeSite("");
            defaultIcon.setVisibility(View.VISIBLE);
            customIcon.setVisibility(View.GONE);
        } else {

            // Both fields get the same URL, which is what initListeners compares to show custom as
            // selected next time.
            ACBroConfiguration.getInstance().setCustomHome(customUrl);
            ACBroConfiguration.getInstance().setHomeSite(customUrl);
            defaultIcon.setVisibility(View.GONE);
            customIcon.setVisibility(View.VISIBLE);
        }

        setResult(RESULT_OK);
    }

    @Override
    public void onBackClick() {
        finish();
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
    public void onFuncClick() {

    }


}
