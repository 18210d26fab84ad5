/*
 * Shows downloadable backgrounds in a three-column grid. It first shows the stored type-1
 * backgrounds from CustomBgManager, then fetches a list from the server named by the "server_bg"
 * preference. Gson parses the JSON reply into an HttpResult whose data maps "path" to picture
 * entries. Each entry becomes a CustomBg of type 1 on an RxJava io thread, where fetchFileSize
 * makes a blocking request for its size. The results are gathered on the main thread in remoteBgs
 * and replace the adapter's list in one call when the stream completes. Between initData and
 * onDestroyView the fragment listens under "bg_remote" for event 4001, which redraws the grid.
 */
package com.mitador.acbro.fragment;

import io.reactivex.Observer;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.mitador.acbro.adapter.RemoteBgAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.bean.RemoteBgBean;
import com.mitador.acbro.http.HttpCallback;
import com.mitador.acbro.http.HttpResult;
import com.mitador.acbro.http.HttpUtils;
import com.mitador.acbro.startup.CustomBgManager;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.PrefsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.polairs.browser.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteBgFragment extends BaseFragment implements ListenerRegistry.Listener{
    private String TAG  = RemoteBgFragment.class.getName();

    private RecyclerView bgList;

    private RemoteBgAdapter adapter;

    /**
     * Filled one item at a time by the observer and handed to the adapter only on completion.
     */
    private List<CustomBg> remoteBgs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews() {
        bgList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        adapter = new RemoteBgAdapter(getContext());
        bgList.setLayoutManager(new GridLayoutManager(getContext(),3));
        bgList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Created before loadRemoteBgs so the observer has a list to add to.
        remoteBgs = new ArrayList<>();
        // The stored list stays on screen until the remote load completes and replaces it.
        adapter.setBgList(CustomBgManager.getInstance(getContext()).findByType(1));
        loadRemoteBgs();
        ListenerRegistry.register("bg_remote", this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.unregister("bg_remote");
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if(eventId == 4001){
            adapter.notifyDataSetChanged();
        }
    }

    private void loadRemoteBgs(){
        HttpUtils.get(PrefsUtils.getString("server_bg", "http://203.0.113.1:8080") + "/acbro/user/getBackgroundPic", new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(String str) {
                Gson gson = new GsonBuilder().create();
                // 类型必须为 Map<String, List<RemoteBgBean>>，否则 gson 的实际映射为 Map<String, Object>
                Type type = new TypeToken<HttpResult<Map<String, List<RemoteBgBean>>>>(){}.getType();
                HttpResult<Map<String, List<RemoteBgBean>>> httpResult = gson.fromJson(str, type);

                // A null result or missing data ends the load without a message, leaving the
                // stored list shown.
                if(httpResult == null || httpResult.getData() == null) return;

                // The picture entries sit under the "path" key of the data map.
                List<RemoteBgBean> pics = httpResult.getData().get("path");

                io.reactivex.Observable.fromIterable(pics)
                        .map(remoteBgBean -> {
                            CustomBg customBg = new CustomBg();
                            customBg.setType(1);
                            // fetchFileSize blocks on the network; this is allowed because
                            // subscribeOn runs the mapping on the io scheduler.
                            customBg.setSize(fetchFileSize(remoteBgBean.getPath()));
                            customBg.setUri(remoteBgBean.getPath());
                            customBg.setName(remoteBgBean.getName());
                            return customBg;
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            }

                            @Override
                            public void onNext(Object customBg) {
                                addRemoteBg((CustomBg) customBg);
                            }

                            public void addRemoteBg(CustomBg customBg){
                                // Items are collected here and only handed to the adapter once, in
                                // onComplete().
                                remoteBgs.add(customBg);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                // Swaps the whole grid to the fetched items in a single update.
                                adapter.setBgList(remoteBgs);
                            }
                        });
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * Makes a synchronous GET with a new OkHttpClient and returns the response body's content
     * length. OkHttp reports -1 when the length is unknown, a length of 0 is turned into -1, and a
     * failed status or an IOException also gives -1.
     */
    private long fetchFileSize(String url){
        Request request = new Request.Builder().url(url).build();
        try{
            Response response = new OkHttpClient.Builder().build().newCall(request).execute();

            if(response!=null && response.isSuccessful()){
                long size = response.body().contentLength();
                response.close();

                // Example: a 20480-byte image returns 20480, and an empty body returns -1.
                return size == 0 ? -1 : size;
            }
            response.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return -1;
    }

    protected String getTabTag() {
        return "remoteTab";
    }

    @Override
    protected void onResumeAction() {
        com.umeng.analytics.MobclickAgent.onPageStart(getTabTag());
    }

    @Override
    protected void onPauseAction() {
        com.umeng.analytics.MobclickAgent.onPageEnd(getTabTag());
    }
}
