/*
 * Base for custom FrameLayout widgets: each constructor inflates the subclass's layout into the
 * widget itself and hands the root to bindViews, so subclasses only supply a layout id and bind
 * their views.
 */
package com.sq.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseWidgetView extends FrameLayout {

    public BaseWidgetView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // This runs inside the super constructor, before subclass field initializers, so a field a
        // subclass assigns in bindViews but also initializes in its declaration is overwritten
        // afterwards.
        View rootView = View.inflate(context, getLayoutResId(), this);
        bindViews(rootView);
    }


    public abstract int getLayoutResId();

    public abstract void bindViews(View rootView);


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
