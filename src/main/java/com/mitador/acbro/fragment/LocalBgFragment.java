/*
 * Shows the user's local background images (type 2 in CustomBgManager) in a three-column grid and
 * lets the user add or delete them. Adding opens an image picker with request code 9001.
 * onActivityResult stores the picked URI as a new CustomBg and appends it to the adapter, or shows
 * a toast when the store rejects it. The fragment is registered under "bg_local" in
 * ListenerRegistry from initData until onDestroyView, and event 4001 redraws the grid.
 */
package com.mitador.acbro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.LocalBgAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.listener.LoadListener;
import com.mitador.acbro.startup.CustomBgManager;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.ListenerRegistry;
import com.polairs.browser.R;

public class LocalBgFragment extends BaseFragment implements LoadListener, ListenerRegistry.Listener {
    private RecyclerView bgList;

    private LocalBgAdapter adapter;

    private static String TAG = LocalBgFragment.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews() {
        bgList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        adapter = new LocalBgAdapter();
        // The adapter calls back into onAddClick and onDeleteClick through this listener.
        adapter.setListener(this);
        bgList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        bgList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Type 2 selects local backgrounds; RemoteBgFragment reads type 1.
        adapter.setData(CustomBgManager.getInstance(getContext()).findByType(2));
        // The key must match the one unregistered in onDestroyView().
        ListenerRegistry.register("bg_local", this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.unregister("bg_local");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns here with nothing stored.
        if(resultCode != Activity.RESULT_OK) return;

        if(TextUtils.isEmpty(data.getData().toString())) return;

        // 9001 is the request code passed to openImagePicker in onAddClick. The two must stay
        // equal.
        if( requestCode == 9001){
            CustomBg customBg = new CustomBg();
            customBg.setUri(data.getData().toString());
            customBg.setType(2);
            try {
                // The store is written before the adapter, so when it throws
                // SQLiteConstraintException the item is not added to the grid and the "already
                // exists" toast shows instead.
                CustomBgManager.getInstance(getContext()).update(customBg);
                adapter.add(customBg);
            } catch (SQLiteConstraintException e) {
                Toast.makeText(getContext(), R.string.toast_bg_exist, Toast.LENGTH_SHORT).show();
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if(eventId == 4001){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddClick() {
        CommonUtils.openImagePicker(this, 9001);
    }

    @Override
    public void onDeleteClick(int position) {
        // Deletion needs more than two adapter items and a non-negative position. The adapter
        // index is one less than the position: position 1 removes index 0.
        if(adapter.getItemCount() > 2 && position >= 0){
            CustomBg removed = adapter.removeBg(position-1);
            // The removed background is deleted from the store after it leaves the adapter, and
            // then the whole grid is redrawn.
            CustomBgManager.getInstance(getContext()).delete(removed);
            adapter.notifyDataSetChanged();
        }
    }

    protected String getTabTag() {
        return "localTab";
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getTabTag());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getTabTag());
    }
}
