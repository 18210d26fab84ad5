/*
 * Drives a browser address bar with two faces: while its text field has focus it is an editable
 * search box with a search or cancel button, and otherwise it shows the page title, a favicon or
 * status glyph and a refresh/stop button. The hosting code feeds page state in through
 * setVisitUrl, setTitle, setWebStatus and setWebSiteIcon. User actions go out through the
 * UiCallback as search, empty search, refresh, stop and focus events. The focus listener set up in
 * initViews is the one place that swaps the two faces, and the keyboard, search and refresh
 * handlers all end editing through clearInputFocus.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.acbro.listener.UiCallback;
import com.mitador.acbro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.polairs.browser.R;

public class MainAddressView extends FrameLayout {
    private EditText addressInput;
    private TextView searchButton;
    private RelativeLayout addressInputLayout;
    private IconText refreshButton;
    private IconText statusIcon;
    private ImageView webIcon;
    /**
     * Receives user actions; set it before the user can interact, because the keyboard, search and
     * refresh handlers call it without a null check, unlike the focus handler.
     */
    private UiCallback addressCallback;
    /**
     * Last favicon handed in, kept so it can be shown again each time focus leaves the input.
     */
    private Bitmap webSiteIcon;
    private boolean focused=false;
    /**
     * URL of the current page; the focus handler puts it into the field on focus, and setVisitUrl
     * compares against it to decide whether the stored title still belongs to the page.
     */
    private String visitUrl="";
    /**
     * Title shown in the field while not editing; cleared by setVisitUrl when a different URL
     * arrives.
     */
    private String pageTitle="";
    /**
     * Status from setWebStatus: 1 makes the refresh button stop loading, 2 makes it reload, and
     * any other value makes a tap only clear focus.
     */
    private int webStatus=0;

    public MainAddressView(Context context) {
        super(context);
        initViews();
    }

    public MainAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setAddressCallback(UiCallback addressCallback){
        this.addressCallback=addressCallback;
    }
private void initViews(){
        // Inflates into this FrameLayout itself, so the lookups below resolve against the inflated
        // children; the listeners that follow depend on these fields being set first.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_address_view,this);
        addressInputLayout=findViewById(R.id.main_address_input_layout);
        addressInput=findViewById(R.id.main_address_input);
        searchButton=findViewById(R.id.main_address_search);
        refreshButton=findViewById(R.id.main_address_refresh_btn);
        statusIcon=findViewById(R.id.main_address_status_icon);
        webIcon=findViewById(R.id.main_address_web_icon);
        addressInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed, so a field holding only spaces counts as empty here.
                String inputContent=addressInput.getText().toString().trim();
                if (hasFocus){
                    // With an empty field the button reads as cancel, and a tap on it then ends in
                    // onEmptySearch.
                    if (TextUtils.isEmpty(inputContent)){
                        addressInputLayout.setBackgroundResource(R.drawable.main_address_input_without_text_bg);
                        searchButton.setBackgroundResource(R.drawable.main_address_search_btn_no_bg);
                        searchButton.setText(R.string.cancel);
                        searchButton.setTextColor(Color.WHITE);
                    }else {
                        addressInputLayout.setBackgroundResource(R.drawable.main_address_input_with_text_bg);
                        searchButton.setBackgroundResource(R.drawable.main_address_search_btn_bg);
                        searchButton.setText(R.string.search);
                        searchButton.setTextColor(0xFF6947DC);
                        // The displayed title is swapped for the real URL and fully selected, so
                        // typing replaces it. Example: while the field shows a page title and
                        // visitUrl is set, focusing puts the URL in the field with all of it
                        // selected.
                        if (!TextUtils.isEmpty(visitUrl))
                            addressInput.setText(visitUrl);
                        addressInput.selectAll();
                    }
                    searchButton.setVisibility(VISIBLE);
                    statusIcon.setText(R.string.icon_search);
                    refreshButton.setVisibility(GONE);
                    // The keyboard is shown after a 100 ms delay, posted on the input's own
                    // message queue.
                    addressInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showKeyboard(addressInput,getContext());
                        }
                    },100);
                    if (addressCallback!=null) addressCallback.onInputFocused();
                    // While editing, the favicon is hidden and the search glyph takes its place.
                    updateWebIcon(false);
                }else { //失去焦点
                    addressInputLayout.setBackgroundResource(R.drawable.main_address_visit_bg);
                    searchButton.setVisibility(GONE);
                    statusIcon.setText(R.string.icon_website);
                    refreshButton.setVisibility(VISIBLE);
                    if (addressCallback!=null) addressCallback.onInputUnfocused();
                    // The title is restored only when the field still has text and both URL and
                    // title are known; a field the user emptied stays empty.
                    if (!TextUtils.isEmpty(inputContent)&&!TextUtils.isEmpty(visitUrl)&&!TextUtils.isEmpty(pageTitle)){
                        addressInput.setText(pageTitle);
                    }
                    // The favicon comes back if one is stored; otherwise the website glyph stays
                    // visible.
                    updateWebIcon(true);
                }
                focused=hasFocus;
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button in step while typing: an empty field means cancel, any
                // character means search, and a lone space counts because this check does not
                // trim.
                if (TextUtils.isEmpty(addressInput.getText().toString())){
                    searchButton.setBackgroundResource(R.drawable.main_address_search_btn_no_bg);
                    searchButton.setText(R.string.cancel);
                    searchButton.setTextColor(Color.WHITE);
                }else {
                    searchButton.setBackgroundResource(R.drawable.main_address_search_btn_bg);
                    searchButton.setText(R.string.search);
                    searchButton.setTextColor(0xFF6947DC);
                }
            }
        });
    addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search key is handled; returning false in both branches leaves
            // the editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String inputText=addressInput.getText().toString();
                // The emptiness check trims, but onSearch receives the text as typed, spaces
                // included.
                if (!TextUtils.isEmpty(inputText.trim()))
                addressCallback.onSearch(inputText);
                else {
                    addressCallback.onEmptySearch();
                }
                clearInputFocus();
                return false;
            }
            return false;
        }
    });
    searchButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same search or empty-search split as the keyboard action, so tapping the button and
            // pressing the search key behave alike; this path also logs an analytics event through
            // MobclickAgent.
            String text=addressInput.getText().toString();
            if (!TextUtils.isEmpty(text.trim()))
            addressCallback.onSearch(text);
            else {
                addressCallback.onEmptySearch();
            }
            clearInputFocus();
            MobclickAgent.onEvent(getContext(), "1001", "home_search");
        }
    });
    // Acts on the last status from setWebStatus; any status other than 1 or 2 sends nothing and
    // only ends editing.
    refreshButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webStatus==1){ //loading
                addressCallback.onStopLoading();
                MobclickAgent.onEvent(getContext(), "1003", "home_cancel");
            }else if (webStatus==2){ //completed
                addressCallback.onRefresh();
                MobclickAgent.onEvent(getContext(), "1002", "home_refresh");
            }
            clearInputFocus();
        }
    });
}

    /**
     * Stores the favicon and shows it only while the address bar is not focused; during editing it
     * is held for the next focus loss, and a null bitmap leaves the status glyph showing.
     */
    public void setWebSiteIcon(Bitmap webSiteIcon) {
        this.webSiteIcon = webSiteIcon;
        // hasFocus is true when the input field, a child of this view, holds focus.
        if (!hasFocus()&&this.webSiteIcon != null) {
            updateWebIcon(true);
        }else {
            updateWebIcon(false);
        }
    }

    /**
     * Exactly one of the favicon and the status glyph is visible: the favicon only when show is
     * true and a bitmap is stored.
     */
    private void updateWebIcon(boolean show){
        if (show){
            if (webSiteIcon!=null){
                webIcon.setImageBitmap(webSiteIcon);
                webIcon.setVisibility(VISIBLE);
                statusIcon.setVisibility(GONE);
            }else {
                webIcon.setVisibility(GONE);
                statusIcon.setVisibility(VISIBLE);
            }
        }else {
            webIcon.setVisibility(GONE);
            statusIcon.setVisibility(VISIBLE);
        }
    }
    public void requestInputFocus(){
        addressInput.requestFocus();
    }
    /**
     * Dropping focus fires the focus listener, which switches back to the display face; the
     * keyboard is then hidden.
     */
    public void clearInputFocus(){
            addressInput.clearFocus();
            CommonUtils.hideKeyboard(addressInput,getContext());
    }

    /**
     * Empty or null URLs are ignored. A new URL is shown as is and the old title dropped, while
     * the same URL again puts the stored title back in the field. Example: setVisitUrl(A),
     * setTitle("T"), setVisitUrl(A) shows T; a following setVisitUrl(B) shows B with the title
     * cleared.
     */
    public void setVisitUrl(String visitUrl) {
        if (!TextUtils.isEmpty(visitUrl)) {
            addressInput.setText(visitUrl);
            if (!TextUtils.equals(this.visitUrl, visitUrl))
                this.pageTitle = "";
            else
                addressInput.setText(pageTitle);
            this.visitUrl = visitUrl;
        }
    }

    /**
     * Empty titles are ignored; a title is always stored but written to the field only when the
     * field is not being edited, so the user's typing is not overwritten.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            pageTitle=title;
            if (!addressInput.hasFocus())
                addressInput.setText(title);
        }
    }

    /**
     * Unless the input is being edited, the button is made visible for every status, including
     * values that leave its icon unchanged. While editing it stays hidden until focus is lost.
     */
    public void setWebStatus(int webStatus) {
        this.webStatus = webStatus;
        if (webStatus==1)
            refreshButton.setText(R.string.icon_cancel);
        else if (webStatus==2)
            refreshButton.setText(R.string.icon_refresh);
        if (!addressInput.hasFocus())
            refreshButton.setVisibility(VISIBLE);

    }
    /**
     * Returns true only when the input had focus and this call cleared it, so the caller knows
     * whether the action was used.
     */
    public boolean dismissInputFocus(){
        if (addressInput.hasFocus()) {
            clearInputFocus();
            return true;
        }
        return false;
    }
}
