/*
 * Lists the search engines the user can pick from: the ones loaded by FileUtils, then those stored
 * through EngineBeanManager, then a final entry that opens a dialog for adding a custom engine.
 * Picking a normal entry writes its URL and name into ACBroConfiguration and sets the result to
 * OK. Saving or deleting in the dialog goes through EngineBeanManager and then rebuilds the whole
 * list by calling initListeners again.
 */
package com.mitador.acbro.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.SearchEngineAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.EngineBean;
import com.mitador.acbro.bean.SearchEngineBean;
import com.mitador.acbro.startup.EngineBeanManager;
import com.mitador.acbro.util.FileUtils;
import com.mitador.acbro.view.EngineEditDialog;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SetEngineActivity extends BaseActivity implements Header.HeaderEvent{

    private Header header;
    private ListView engineList;

    private SearchEngineAdapter engineAdapter;
    /**
     * Handed to the adapter by setEngines and also read by the click handler to find the last
     * position.
     */
    List<EngineBean> engines = new ArrayList<>();

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        engineList = (ListView) findViewById(R.id.engine_list);

        engineAdapter = new SearchEngineAdapter(this, new EngineListener() {});
        engineList.setAdapter(engineAdapter);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(new Header.HeaderEvent() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onFuncClick() {

            }

        });

        engineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry adds a custom engine
                if (position == engines.size() - 1){
                    showEngineDialog(null);
                }else{
                    // Example: with three loaded engines and two custom ones the list holds six
                    // entries, so position 5 opens the dialog and positions 0 to 4 select an
                    // engine; notifyDataSetChanged lets the adapter redraw against the new
                    // configuration.
                    EngineBean engine = engineAdapter.getItem(position);

                    setResult(RESULT_OK);
                    ACBroConfiguration.getInstance().setEngine(engine.getEngineUrl());
                    ACBroConfiguration.getInstance().setEngineName(engine.getEngineName());
                    engineAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Cleared first because this runs again after every dialog save or delete, and appending
        // to the old contents would duplicate every engine.
        engines.clear();

        SearchEngineBean engineBean = FileUtils.loadSearchEngine(this);
        if (engineBean != null && engineBean.getEngineList().size() > 0){
            engines.addAll(engineBean.getEngineList());
        }

        List<EngineBean> customEngines = EngineBeanManager.getInstance(this).findAll();
        if (customEngines != null && customEngines.size() > 0){
            engines.addAll(customEngines);
        }

        // The add entry has only an icon key and a label, no URL; it is always appended last,
        // which the click handler depends on.
        EngineBean customAdd = new EngineBean();
        customAdd.setEngineIconResId("custom");
        customAdd.setEngineName(getString(R.string.label_custom));
        engines.add(customAdd);

        engineAdapter.setEngines(engines);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_engine;
    }

    @Override
    protected String getPageName() {
        return "SetEngineActivity";
    }

    public interface EngineListener{

    }

    /**
     * A null engine starts the dialog empty and saves a new custom engine. A non-null one prefills
     * its name and URL, keeps its id on save so the save targets that stored entry, and is the
     * only case in which delete does anything. Always returns true.
     */
    private boolean showEngineDialog(final EngineBean engine){
        String name = "";
        String url = "";

        if (engine != null){
            name = engine.getEngineName();
            url = engine.getEngineUrl();
        }

        new EngineEditDialog(this, name,
                url, header, new EngineEditDialog.EngineEditListener() {

            @Override
            public void onSave(String name, String url) {
                EngineBean newEngine = new EngineBean();
                if (engine != null){
                    newEngine.setId(engine.getId());
                }
                newEngine.setEngineName(name);
                newEngine.setEngineUrl(url);
                newEngine.setIsCustomEngine(true);
                EngineBeanManager.getInstance(SetEngineActivity.this).updateIfValid(newEngine);
                SetEngineActivity.this.initListeners();
            }

            @Override
            public void onDelete() {
                if (engine != null) {
                    EngineBeanManager.getInstance(SetEngineActivity.this).delete(engine);
                    SetEngineActivity.this.initListeners();
                }
            }
        });

        return true;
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
