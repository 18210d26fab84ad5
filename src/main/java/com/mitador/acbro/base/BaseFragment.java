/*
 * Base fragment whose layout comes from getLayoutId. Subclasses reach their views through rootView
 * and react to visibility through onResumeAction and onPauseAction, which run after the
 * framework's onResume and onPause. onBeforeCreate and onHeaderAction are optional hooks that do
 * nothing unless overridden.
 */
package com.mitador.acbro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply the layout and the setup hooks. The three init hooks run after super.onActivityCreated, once
 * rootView has been inflated.
 */
public abstract class BaseFragment extends Fragment{
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void onResumeAction();
    protected abstract void onPauseAction();
    protected View rootView;
    public void onHeaderAction(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onBeforeCreate runs before super.onCreate, not after it.
        onBeforeCreate();
        super.onCreate(savedInstanceState);
    }

    protected void onBeforeCreate(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // resolved against the container; the view is returned for the fragment to attach.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseAction();
    }
}
