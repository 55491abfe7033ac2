/*
 * Shows a themed dialog with an optional title, message and up to two buttons. Builder collects
 * texts and listeners. build stores the texts, gravity and touch-outside flag in the arguments
 * bundle, and sets the listeners directly on the fragment's fields. onCreate reads the bundle
 * back, and onViewCreated binds the views and shows only the parts whose text is non-empty. A
 * click on either button calls its listener, then dismisses. showSafely adds the dialog in a
 * transaction that also removes any fragment under the same tag.
 */
package com.lanrovan.android.financelib.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.lanrovan.android.financelib.R;

public class FinanceDialog extends DialogFragment implements DialogInterface,View.OnClickListener{

    private CharSequence title;
    private CharSequence content;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private int contentGravity;

    private TextView titleView;
    private TextView contentView;
    private View buttonLayout;
    private Button cancelButton;
    private Button okButton;
    private Space space;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Read from the bundle in onCreate and applied to the Dialog in onViewCreated.
     */
    private boolean canceledOnTouchOutside;

    public void setNegativeListener(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public FinanceDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the Dialog is created, which happens after onCreate, so that
        // the no-title style and the theme take effect.
        setStyle(STYLE_NO_TITLE, R.style.lib_finance_dialog);

        // Without arguments, every text stays null and nothing beyond the layout's defaults is
        // shown.
        if (getArguments() != null) {
            title = getArguments().getCharSequence("title");
            content = getArguments().getCharSequence("content");
            negativeText = getArguments().getCharSequence("negative");
            positiveText = getArguments().getCharSequence("positive");
            // A missing gravity key falls back to 0.
            contentGravity = getArguments().getInt("contentGravity", 0);
            canceledOnTouchOutside = getArguments().getBoolean("canceledOnTouchOutside");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_finance_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        contentView = (TextView) view.findViewById(R.id.tvContent);
        buttonLayout = view.findViewById(R.id.buttonLayout);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        okButton = (Button) view.findViewById(R.id.btnOk);
        space = (Space) view.findViewById(R.id.space);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Each part is only ever made visible here. An empty or null text leaves the visibility
        // set by the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setGravity(contentGravity);
            contentView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            cancelButton.setText(negativeText);
            cancelButton.setVisibility(View.VISIBLE);
            // The button row appears when at least one button has text.
            buttonLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            okButton.setText(positiveText);
            okButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            // The spacer between the buttons appears only when both are shown.
            space.setVisibility(View.VISIBLE);
        }
        // getDialog is null when the fragment is used as an embedded view, so the flag is applied
        // only when a Dialog exists.
        if(getDialog()!=null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismissal. dismissAllowingStateLoss avoids the exception that a
        // plain dismiss throws once the activity's state has been saved.
        if (v.getId() == R.id.btnCancel) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btnOk) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void cancel() {
        // Routes DialogInterface.cancel to the fragment's own onCancel, passing itself as the
        // interface.
        this.onCancel(this);
    }

    public void showSafely(FragmentActivity activity, String tag) {
        // Nothing happens for a null or finishing activity, or while this dialog is already
        // showing.
        if (activity != null && !activity.isFinishing() && !isDialogShowing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Fragment mFragment = fragmentManager.findFragmentByTag(tag);
            if (mFragment != null) {
                // The fragment already under this tag is removed in the same transaction
                // that show commits.
                ft.remove(mFragment);
            }

            this.show(ft, tag);
        }
    }
    protected boolean isDialogShowing() {
        // Returns false while no Dialog exists, for example before the first show.
        return getDialog() != null ? getDialog().isShowing() : false;
    }

    /**
     * Fluent builder in which each setter returns the builder. Texts left null keep the matching
     * views hidden.
     */
    public static final class Builder {
        private CharSequence title;
        private CharSequence content;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private OnClickListener negativeListener;
        private OnClickListener positiveListener;
        private int contentGravity;
        private boolean cancelable;

        public Builder() {
        }

        public FinanceDialog build() {
            FinanceDialog financeDialog = new FinanceDialog();
            // Listeners are held only in fields, not in the bundle, so only the texts and flags
            // travel through the arguments.
            financeDialog.setNegativeListener(negativeListener);
            financeDialog.setPositiveListener(positiveListener);

            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putCharSequence("content", content);
            bundle.putCharSequence("negative", negativeText);
            bundle.putCharSequence("positive", positiveText);
            bundle.putInt("contentGravity", contentGravity);
            // The builder's cancelable value becomes the canceledOnTouchOutside argument.
            bundle.putBoolean("canceledOnTouchOutside", cancelable);
            financeDialog.setArguments(bundle);

            return financeDialog;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeButton(CharSequence negative, OnClickListener negativeListener) {
            this.negativeText = negative;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positive, OnClickListener positiveListener) {
            this.positiveText = positive;
            this.positiveListener = positiveListener;
            return this;
        }
    }
}
