package com.mitador.acbro.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply the layout and the setup hooks. The three init hooks run after super.d, once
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
    public void reload(){}

    @Override
    public void a(Bundle savedInstanceState) {
        // onBeforeCreate runs before super.a, not after it.
        onBeforeCreate();
        super.a(savedInstanceState);
    }

    protected void onBeforeCreate(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the XML root are ignored.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void E() {
        super.E();
        onResumeAction();
    }

    @Override
    public void F() {
        super.F();
        onPauseAction();
    }
}
