/*
 * Builds the home page: a logo, the search bar and a five-column grid of shortcut sites fed by
 * HomeSitesAdapter. The sites come from BookmarkManager's home sites, seeded from the bundled
 * defaults when the store is empty, and are cut to nine with a trailing "more" entry before
 * reaching the adapter. setMainHomeData hands the BookmarkListener to both the grid and the search
 * bar, while refreshSites reloads only the list.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitador.acbro.adapter.HomeSitesAdapter;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.DefaultHomeSiteBean;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.listener.BookmarkListener;
import com.mitador.acbro.util.FileUtils;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class MainHomeView extends FrameLayout {
    private ImageView logo;
private ImageView emptyLogo;
private HomeSitesAdapter adapter;
private MainHomeSearchView searchView;
private RecyclerView sitesList;
    public MainHomeView(Context context) {
        super(context);
        initViews();
    }

    public MainHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_home,this);
        logo=findViewById(R.id.iv_home_logo);
        emptyLogo=findViewById(R.id.iv_empty_logo);
        searchView=findViewById(R.id.view_main_home_search);
        sitesList=findViewById(R.id.list_main_home_sites);
        // Five columns, so nine sites plus the more entry fill exactly two rows.
        sitesList.setLayoutManager(new GridLayoutManager(getContext(),5));
        sitesList.setItemAnimator(new DefaultItemAnimator());
        adapter=new HomeSitesAdapter(getContext());
        sitesList.setAdapter(adapter);
        refreshTheme();
    }

    /**
     * Re-themes the search bar and has the adapter redraw its items for the current mode.
     */
    public void refreshTheme() {
        boolean isDayMode= ACBroConfiguration.getInstance().isDayMode;
        searchView.applyTheme();
        adapter.refresh();

    }

    /**
     * Shows at most nine sites and appends the more entry only when there is at least one.
     * Example: 12 stored sites give 9 plus more, 10 cells; 4 give 5 cells; none give an empty grid
     * with no more entry.
     */
    public void setMainHomeData(BookmarkListener mBookmarkListener) {
    if (adapter!=null){
       List<Bookmark> showList=new ArrayList<>();
       if (getSitesList()!=null&&getSitesList().size()>=9)
       showList=getSitesList().subList(0,9);
       else {
           showList=getSitesList();
       }
       if (showList.size()>0)
       showList.add(getMoreBtn());
        adapter.setBookmarks(showList, mBookmarkListener);
    }

        if (searchView!=null){
            searchView.setHomeCallback(mBookmarkListener);
        }
    }

    /**
     * Same selection as setMainHomeData, but the adapter receives only the list, without a
     * listener, and the search bar is left untouched.
     */
    public void refreshSites(){
        if (adapter!=null){
            List<Bookmark> showList=new ArrayList<>();
            if (getSitesList()!=null&&getSitesList().size()>=9)
                showList=getSitesList().subList(0,9);
            else {
                showList=getSitesList();
            }
            if (showList.size()>0)
                showList.add(getMoreBtn());
            adapter.setBookmarks(showList);
        }
    }
    /**
     * Loads the home sites; on an empty or null result it reads the default set through FileUtils
     * and writes it to BookmarkManager, so later calls find stored data. If the defaults are also
     * empty, an empty list is returned instead of null.
     */
    private List<Bookmark> getSitesList() {
        List<Bookmark> storeData=BookmarkManager.getInstance(getContext()).findHomeSites();
        if (storeData==null||storeData.size()<=0){
            DefaultHomeSiteBean homeSiteBean= FileUtils.loadDefaultHomeSite(getContext());
            if (homeSiteBean.getHomeSiteList()!=null&&homeSiteBean.getHomeSiteList().size()>0){
                BookmarkManager.getInstance(getContext()).insertOrReplaceList(homeSiteBean.getHomeSiteList());
                storeData=homeSiteBean.getHomeSiteList();
            }else {
                storeData=new ArrayList<>();
            }
        }
        return storeData;
    }
    /**
     * Builds a placeholder bookmark of type 4 titled with the localized "more" string; it is only
     * added to the displayed list and is never stored.
     */
    private Bookmark getMoreBtn(){
    Bookmark moreBookmark=new Bookmark();
    moreBookmark.setTitle(getContext().getString(R.string.more));
    moreBookmark.setType(4);
    return moreBookmark;
    }

    /**
     * Takes the site off the grid, then saves it with type 2 through BookmarkManager.
     */
    public void removeFromHome(Bookmark bookmark) {
        adapter.removeBookmark(bookmark);
        bookmark.setType(2);
        BookmarkManager.getInstance(getContext()).update(bookmark);
    }

    public void setEditMode(boolean isEditMode) {
        adapter.setEditable(isEditMode);
    }

    public void showLogo(){
        logo.setVisibility(VISIBLE);
        emptyLogo.setVisibility(GONE);
    }
    public void hideLogo(){
        // INVISIBLE keeps the logo's space in the layout while the alternate logo is shown.
        logo.setVisibility(INVISIBLE);
        emptyLogo.setVisibility(VISIBLE);
    }
}
