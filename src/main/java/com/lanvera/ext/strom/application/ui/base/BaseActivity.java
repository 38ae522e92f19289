package com.lanvera.ext.strom.application.ui.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Activity base: sets getLayoutId() as the content view through data binding, then calls
 * startUI(). Views passed to setClickListener report to onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewDataBinding mViewDataBinding;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void startUI();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the layout has no <layout> root; the content view is set either way.
        mViewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        startUI();
    }

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    public void setClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The toolbar's Up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
