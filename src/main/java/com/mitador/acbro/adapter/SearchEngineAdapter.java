/*
 * Lists the available search engines in a ListView, one row per EngineBean, with an icon, a name,
 * and a status mark on the engine currently in use. The current engine is read from the
 * ACBroConfiguration singleton each time a row is bound. After that setting changes,
 * notifyDataSetChanged moves the mark. setEngines swaps in a new list and redraws.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitador.acbro.activity.SetEngineActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.EngineBean;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineAdapter extends BaseAdapter {

    private List<EngineBean> engines;

    private SetEngineActivity.EngineListener listener;

    private Context context;

    public SearchEngineAdapter(Context context, SetEngineActivity.EngineListener listener) {
        engines = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    public void setEngines(List<EngineBean> engines) {
        // Keeps the caller's list object rather than a copy.
        this.engines = engines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return engines.size();
    }

    @Override
    public EngineBean getItem(int position) {
        return engines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so each branch below sets the icon, name and status
        // again instead of keeping the previous engine's values.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_search_engine, null);
        ImageView engineIcon = (ImageView) convertView.findViewById(R.id.engine_icon);
        TextView engineName = (TextView) convertView.findViewById(R.id.engine_name);
        IconText engineStatus = (IconText) convertView.findViewById(R.id.engine_status);
        EngineBean engineBean = engines.get(position);
        if (engineBean != null) {
            // a bundled drawable wins over a remote icon; fall back to the custom icon
            if (!TextUtils.isEmpty(engineBean.getEngineIconResId())) {
                // Turns the resource name into a drawable id through CommonUtils.
                int id = CommonUtils.getDrawableId(context, engineBean.getEngineIconResId());
                engineIcon.setImageResource(id);
            } else if (!TextUtils.isEmpty(engineBean.getEngineIconUrl())) {
                // dontTransform loads the image without Glide's default transformation.
                Glide.with(context).load(engineBean.getEngineIconUrl())
                        .dontTransform().into(engineIcon);
            } else {
                engineIcon.setImageResource(R.drawable.custom);
            }

            if (!TextUtils.isEmpty(engineBean.getEngineName())) {
                engineName.setText(engineBean.getEngineName());
            } else {
                // Clears the name so a recycled row does not show an earlier engine's name.
                engineName.setText("");
            }

            // mark the engine that is currently in use
            if (TextUtils.equals(engineBean.getEngineUrl(),
                    ACBroConfiguration.getInstance().engine)) {
                engineStatus.setVisibility(View.VISIBLE);
                engineStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                engineStatus.setVisibility(View.GONE);
                engineStatus.setTextColor(context.getResources().getColor(R.color.divider));
            }
        }
        return convertView;
    }

}
