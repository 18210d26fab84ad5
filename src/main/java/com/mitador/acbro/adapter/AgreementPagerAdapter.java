/*
 * Supplies the two pages of a ViewPager, each a WebView showing a document loaded from a server
 * whose base is read from preferences with a built-in fallback. Page 0 loads the service terms and
 * page 1 the privacy policy, each with a language number appended to the file name. WebViews are
 * built lazily in instantiateItem and cached by position in webViews, so a page that is swiped
 * away and back reuses the same view and its loaded content. destroyItem only detaches the view,
 * and createTabView labels tabs from titles.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AgreementPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Indexed by page position; it can hold null gaps until each position is first instantiated.
     */
    private List<WebView> webViews = new ArrayList<>();
    private String[] titles;


    public AgreementPagerAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the WebViews themselves, so identity comparison matches what
        // instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the WebView stays in webViews and is added back on the next
        // instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built only when the cache has no entry here, either because the list is
        // too short or because the slot is a null gap.
        if (webViews.size() <= position || webViews.get(position) == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            WebView webView = new WebView(context);
            webView.setLayoutParams(params);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Keeps link navigation inside this WebView by loading the clicked url itself and
            // reporting it handled.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // 0 follows the system locale: 1 = simplified Chinese, 2 = traditional Chinese, 3 = other
            int languageIndex = ACBroConfiguration.getInstance().languageIndex;
            // Example: a system locale equal to Locale.CHINA turns 0 into 1, so page 0 loads
            // serviceTerm1.html.
            if (languageIndex == 0) {
                if (Locale.getDefault().equals(Locale.CHINA))
                    languageIndex = 1;
                else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
                    languageIndex = 2;
                else
                    languageIndex = 3;
            }
            // Position 0 is the service terms; any other position, which with getCount fixed at 2
            // means 1, is the privacy policy.
            if (position == 0)
                webView.loadUrl(PrefsUtils.getString("server_law", "http://203.0.113.10:8081") + "/download/html/serviceTerm" + languageIndex + ".html");
            else
                webView.loadUrl(PrefsUtils.getString("server_law", "http://203.0.113.10:8081") + "/download/html/privacyPolicy" + languageIndex + ".html");
            container.addView(webView);
            while (webViews.size() <= position) webViews.add(null);
            webViews.set(position, webView);
        } else {
            container.addView(webViews.get(position));
        }
        try {
            return webViews.get(position);
        } catch (Exception exp) {
            return null;
        }
    }

    /**
     * Inflated with no parent, so the tab container that receives it supplies the layout params;
     * position must be within titles.
     */
    public View createTabView(Context context, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_tab, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(titles[position]);
        return view;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
