/*
 * Stand-in for the MDDialog library (cn.carbs.android.library), which no registry serves: a small
 * own replacement written from this tree's callers, not from the library. A dialog (layout
 * layout_mddialog, style dialog) with a title and optional icon, the caller's content view (handed to
 * the ContentViewOperator) or message lines, and a negative and a positive button; a click calls the
 * button's plain listener, then its multi listener with the dialog (the callers dismiss it there).
 */
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MDDialog {

    public interface ContentViewOperator {
        void operate(Dialog dialog, View contentView);
    }

    public interface OnMultiClickListener {
        void onClick(Dialog dialog, View clickedView, View contentView);
    }

    private final Dialog dialog;

    private MDDialog(final Builder b) {
        final Context context = b.context;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_mddialog);

        dialog.findViewById(R.id.rl_title).setVisibility(b.showTitle ? View.VISIBLE : View.GONE);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(b.title);
        ImageView icon = (ImageView) dialog.findViewById(R.id.iv_title);
        if (b.iconRes != 0) {
            icon.setImageResource(b.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }

        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.ll_content);
        final View contentView;
        if (b.messages != null) {
            LinearLayout lines = new LinearLayout(context);
            lines.setOrientation(LinearLayout.VERTICAL);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.md_dialog_content_textview_padding_left);
            for (String message : b.messages) {
                TextView line = new TextView(context);
                line.setText(message);
                line.setTextColor(context.getColor(R.color.md_dialog_black_light));
                line.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.md_dialog_content_textview_height));
                line.setPadding(padding, 0, padding, 0);
                if (b.contentTextSizeDp > 0) {
                    line.setTextSize(TypedValue.COMPLEX_UNIT_DIP, b.contentTextSizeDp);
                } else {
                    line.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.md_dialog_content_textview_textsize));
                }
                lines.addView(line);
            }
            contentView = lines;
        } else if (b.contentViewRes != 0) {
            contentView = LayoutInflater.from(context).inflate(b.contentViewRes, content, false);
        } else {
            contentView = null;
        }
        if (contentView != null) {
            content.addView(contentView);
        }

        dialog.findViewById(R.id.rl_buttons).setVisibility(b.showButtons ? View.VISIBLE : View.GONE);
        Button no = (Button) dialog.findViewById(R.id.btn_no);
        Button yes = (Button) dialog.findViewById(R.id.btn_yes);
        no.setText(b.negativeText);
        yes.setText(b.positiveText);
        no.setVisibility(b.showNegativeButton ? View.VISIBLE : View.GONE);
        if (b.primaryTextColor != 0) {
            yes.setTextColor(b.primaryTextColor);
        }
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.negativeListener != null) b.negativeListener.onClick(v);
                if (b.negativeMultiListener != null) b.negativeMultiListener.onClick(dialog, v, contentView);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.positiveListener != null) b.positiveListener.onClick(v);
                if (b.positiveMultiListener != null) b.positiveMultiListener.onClick(dialog, v, contentView);
            }
        });

        dialog.setCancelable(b.cancelable);
        dialog.setOnDismissListener(b.onDismissListener);

        // As wide as the screen allows, less the margins, and no wider than widthMaxDp.
        int screen = context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.md_dialog_margin);
        int width = screen;
        if (b.widthMaxDp > 0) {
            width = Math.min(screen, (int) (b.widthMaxDp * context.getResources().getDisplayMetrics().density));
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        if (b.contentViewOperator != null) {
            b.contentViewOperator.operate(dialog, contentView);
        }
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private int contentViewRes;
        private ContentViewOperator contentViewOperator;
        private CharSequence title;
        private int iconRes;
        private String[] messages;
        private int contentTextSizeDp;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        private OnMultiClickListener negativeMultiListener;
        private OnMultiClickListener positiveMultiListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private int primaryTextColor;
        private int widthMaxDp;
        private boolean showTitle = true;
        private boolean showButtons = true;
        private boolean showNegativeButton = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            contentViewRes = layoutRes;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            contentViewOperator = operator;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            iconRes = drawableRes;
            return this;
        }

        public Builder setMessages(String[] messages) {
            this.messages = messages;
            return this;
        }

        public Builder setContentTextSizeDp(int sizeDp) {
            contentTextSizeDp = sizeDp;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonMultiListener(OnMultiClickListener listener) {
            negativeMultiListener = listener;
            return this;
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            positiveMultiListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public Builder setPrimaryTextColor(int color) {
            primaryTextColor = color;
            return this;
        }

        public Builder setWidthMaxDp(int widthMaxDp) {
            this.widthMaxDp = widthMaxDp;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        public Builder setShowButtons(boolean show) {
            showButtons = show;
            return this;
        }

        public Builder setShowNegativeButton(boolean show) {
            showNegativeButton = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MDDialog create() {
            return new MDDialog(this);
        }
    }
}
