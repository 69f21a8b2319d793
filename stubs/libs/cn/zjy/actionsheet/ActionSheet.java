/*
 * A dialog fragment that lays out a centred title, one button per option and a cancel button in a
 * vertical column, from the settings a Builder collected; only build() sets the builder that
 * onCreateView reads. Tapping an option dismisses the dialog and reports its index, and each
 * dismissal reports to the listener's onDismiss, with isCancel false only after an option was
 * tapped.
 */
package cn.zjy.actionsheet;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for cn.zjy.actionsheet (AndroidActionSheet), which no registry here serves: a dialog
 * with a title, one button per option and a cancel button, reporting to its listener.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onButtonClicked(ActionSheet actionSheet, int index);
    }

    private Builder builder;
    private boolean isCancel = true;

    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setTextSize(builder.titleTextSize);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        for (int i = 0; i < builder.otherBtn.length; i++) {
            final int index = i;
            Button button = addButton(layout, builder.otherBtn[i], builder.otherBtnColor[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCancel = false;
                    dismiss();
                    if (builder.listener != null) builder.listener.onButtonClicked(ActionSheet.this, index);
                }
            });
        }
        addButton(layout, builder.cancelText, builder.cancelColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    private Button addButton(LinearLayout layout, String text, int color) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(color);
        layout.addView(button);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder.listener != null) builder.listener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private String title = "";
        private int titleColor = 0xFF000000;
        private float titleTextSize = 14;
        private String[] otherBtn = new String[0];
        private int[] otherBtnColor = new int[0];
        private String cancelText = "";
        private int cancelColor = 0xFFFF0000;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder setTitle(String title, int color) {
            this.title = title;
            this.titleColor = color;
            return this;
        }

        public Builder setTitleTextSize(float size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setOtherBtn(String[] texts, int[] colors) {
            this.otherBtn = texts;
            this.otherBtnColor = colors;
            return this;
        }

        public Builder setCancelBtn(String text, int color) {
            this.cancelText = text;
            this.cancelColor = color;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setActionSheetListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }
}
