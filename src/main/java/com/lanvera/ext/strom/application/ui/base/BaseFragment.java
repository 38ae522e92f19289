/*
 * Builds each fragment's view from getLayoutId() with DataBindingUtil.inflate, keeps the binding
 * for subclasses, and calls startUI once the view exists. A single CompositeDisposable lives as
 * long as the fragment but is emptied in onDestroyView. Subscriptions added while a view is shown
 * therefore end with that view, and the same container accepts new ones after the view is rebuilt.
 */
package com.lanvera.ext.strom.application.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment base: inflates getLayoutId() through data binding and calls startUI() each time the
 * view is created. Subscriptions added to getCompositeDisposable() end with the view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ViewDataBinding mViewDataBinding;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void startUI();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself. The layout needs a data binding root, otherwise inflate returns null
        // and getRoot throws.
        mViewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return mViewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startUI();
    }

    @Override
    public void onDestroyView() {
        // clear() rather than dispose() keeps the container usable when the view is created again.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    public void setClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
