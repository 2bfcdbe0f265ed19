/*
 * Builds a themed dialog from one inflated layout holding a title, two message labels, a content
 * area and submit, cancel and center buttons, and offers setters that change their text,
 * visibility, layout and click handling. The constructor inflates the layout, looks up the views
 * from the window's root view, then gives each button a handler that only dismisses; the
 * set*ButtonClickListener methods replace those handlers. Builder records settings and replays
 * them on a fresh dialog in create(). It wraps each given DialogInterface listener so the dialog
 * is dismissed before the listener runs with the matching button constant.
 */
package co.vellezo.offerwall.ui;

import offerwall.OfferwallIds;
import offerwall.OfferwallLayouts;
import offerwall.R;
import offerwall.ColorResources;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VellezoDialog extends Dialog {
    /**
     * The button codes reuse the platform DialogInterface values, so listeners passed through
     * Builder receive the same which codes as with standard dialogs.
     */
    public final static int BUTTON_SUBMIT = DialogInterface.BUTTON_POSITIVE;
    public final static int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;
    public final static int BUTTON_DO_NOT_SHOW = DialogInterface.BUTTON_NEUTRAL;

    /**
     * Set by a field initializer that runs after the Dialog constructor, so it holds the dialog's
     * own context from getContext(), not the constructor argument kept in hostContext; setSmall
     * reads its colors through it.
     */
    protected Context context = getContext();
    protected Context hostContext;
    /**
     * Stays null when the dialog is created from a non-Activity context.
     */
    protected Activity hostActivity;

    protected View contentWrapper;
    protected ViewGroup contentContainer;
    protected View innerWrapper;

    protected TextView titleLabel;
    protected TextView messageLabel;
    protected TextView secondMessageLabel;

    protected Button submitButton;
    protected Button cancelButton;
    protected TextView centerButton;
    protected View bottomButtons;

    protected View rootView;

    protected String pageName;

    /**
     * Hold whatever the set*ButtonClickListener methods installed; they stay null while the
     * dismiss-only defaults from registerUiActionHandler are in place.
     */
    protected View.OnClickListener submitListener = null;
    protected View.OnClickListener cancelListener = null;
    protected View.OnClickListener centerListener = null;

    public VellezoDialog(Context context) {
        super(context, R.style.Theme_VellezoDialog);
        this.hostContext = context;

        if(context instanceof Activity)
            this.hostActivity = (Activity) context;


        // The decor view's root is kept and made transparent; every later findViewById in
        // retrieveUiObjRefs searches from this view.
        rootView = getWindow().getDecorView().getRootView();
        rootView.setBackgroundResource(android.R.color.transparent);

        setContentView(OfferwallLayouts.view_vellezo_dialog);

        // Must follow setContentView: before inflation the lookups would return null, and
        // registerUiActionHandler would then throw a NullPointerException on the button fields.
        initLayout();
    }

    public void addContentView(View contentView) {
        contentContainer.addView(contentView);
    }

    public void compactCancelButton() {
        // Assumes the cancel button's layout params are LinearLayout.LayoutParams, otherwise the
        // cast throws ClassCastException; only the weight changes, width and height stay as they
        // were.
        LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        btnLp.weight = 0;
    }

    public String getPageName() {
        return pageName;
    }

    public View getRootView() {
        return rootView;
    }

    public void hideBottomButtons() {
        bottomButtons.setVisibility(View.GONE);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void hideMessageLabel() {
        messageLabel.setVisibility(View.GONE);
    }

    public void hideTitleLabel() {
        titleLabel.setVisibility(View.GONE);
    }

    public void initLayout() {
        // Lookup has to come first because registerUiActionHandler works on the fields that
        // retrieveUiObjRefs fills.
        retrieveUiObjRefs();

        registerUiActionHandler();
    }

    public void registerUiActionHandler() {
        // These defaults only dismiss; the set*ButtonClickListener methods overwrite them, so a
        // replacement listener that should also close the dialog must call dismiss itself.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { dismiss(); } catch (Exception e) {}
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { dismiss(); } catch (Exception e) {}
            }
        });

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { dismiss(); } catch (Exception e) {}
            }
        });
    }

    public void retrieveUiObjRefs() {
        // A field stays null if its id is missing from the inflated layout, and any later setter
        // on that field then throws a NullPointerException.
        contentWrapper = rootView.findViewById(OfferwallIds.wrapper_content);
        contentContainer = rootView.findViewById(OfferwallIds.view_content);

        innerWrapper = rootView.findViewById(OfferwallIds.wrapper_inner);

        titleLabel = rootView.findViewById(OfferwallIds.titleLabel);
        messageLabel = rootView.findViewById(OfferwallIds.messageLabel);

        submitButton = rootView.findViewById(OfferwallIds.submitButton);
        cancelButton = rootView.findViewById(OfferwallIds.cancelButton);
        centerButton = rootView.findViewById(OfferwallIds.btn_center);
        bottomButtons = rootView.findViewById(OfferwallIds.buttons);
        secondMessageLabel = rootView.findViewById(OfferwallIds.second_messageLabel);
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        // Installing the listener replaces the dismiss-only default; passing null leaves the
        // button with no click handler at all.
        cancelListener = listener;

        cancelButton.setOnClickListener(listener);
    }

    public void setCancelButtonMessage(int messageId) {
        cancelButton.setText(messageId);
    }

    public void setCancelButtonMessage(String message) {
        cancelButton.setText(message);
    }

    public void setCenterButtonClickListener(View.OnClickListener listener) {
        centerListener = listener;
        centerButton.setOnClickListener(listener);
    }

    public void setCenterButtonMessage(int messageId) {
        centerButton.setText(messageId);
    }

    public void setCenterButtonMessage(String message) {
        centerButton.setText(message);
    }

    public void setInnerWrapperPadding(int left, int top, int right, int bottom) {
        innerWrapper.setPadding(left, top, right, bottom);
    }

    public void setLongCancelButton(boolean one) {
        // true gives a wrap-content width with weight 0, so the button takes only its own width;
        // false gives MATCH_PARENT with weight 1, so it shares the row's leftover space by weight
        // with its siblings.
        if(one) {
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            cancelButton.setLayoutParams(btnLp);
        }
        else {
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            cancelButton.setLayoutParams(btnLp);
        }
    }

    public void setMessage(int messageId) {
        messageLabel.setText(messageId);
    }

    public void setMessage(Spanned message) {
        messageLabel.setText(message);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setMessageGravity(int gravity) {
        messageLabel.setGravity(gravity);
    }

    public void setSecondMessage(int messageId) {
        secondMessageLabel.setText(messageId);
    }

    public void setSecondMessage(Spanned message) {
        secondMessageLabel.setText(message);
    }

    public void setSecondMessage(String message) {
        secondMessageLabel.setText(message);
    }

    public void setLargeView() {

    }

    /**
     * 페이지명 설정 함수. 기본 이니셜, 페이지 명 순으로 설정
     *
     * @param prefix 페이지명 앞에 붙는 기본 페이지 명
     * @param pageName 페이지 명
     */
    public void setPageName(String pageName, String prefix) {
        // The prefix comes first, joined by an underscore: prefix "home" and pageName "list" give
        // "home_list"; a null argument is concatenated as the text "null".
        this.pageName = prefix + "_" + pageName;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setSmall(boolean isSmall) {
        // Only the true case changes anything, and it does not undo earlier styling, so passing
        // false keeps the current look.
        if(isSmall) {
            messageLabel.setTextSize(2, 12); // scale pixels
            // setTextAlignment exists from API 17 (JELLY_BEAN_MR1), the level named in the
            // TargetApi annotation.
            messageLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            messageLabel.setTextColor(Color.GRAY);

            submitButton.setBackgroundColor(context.getResources().getColor(ColorResources.fafafa));
            submitButton.setTextColor(context.getResources().getColor(ColorResources.colorVellezoOnSurface));
        }
    }

    public void setSubmitButtonClickListener(View.OnClickListener listener) {
        submitListener = listener;

        submitButton.setOnClickListener(listener);
    }

    public void setSubmitButtonMessage(int messageId) {
        submitButton.setText(messageId);
    }

    public void setSubmitButtonMessage(String message) {
        submitButton.setText(message);
    }

    @Override
    public void setTitle(int titleId) {
        titleLabel.setText(titleId);
    }

    /**
     * For String arguments this overload is chosen over Dialog's setTitle(CharSequence), so the
     * text goes to titleLabel; a null title shows as empty text.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setWindowAnimations(int animations) {
        // Writes into the window's current attributes object in place, without calling
        // setAttributes.
        getWindow().getAttributes().windowAnimations = animations;
    }

    @Override
    public void show() {
        try { super.show(); } catch (Exception e) {}
    }

    public void shake() {
    }

    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void showSecondMessageLabel() {
        secondMessageLabel.setVisibility(View.VISIBLE);
    }

    public void showCenterButton() {
        centerButton.setVisibility(View.VISIBLE);
    }

    public Dialog asDialog() {
        // Returns this same instance typed as Dialog, for callers that only need the platform
        // type.
        return this;
    }


    /**
     * Collects settings and applies them to a new VellezoDialog in create(). Each create() call
     * builds a separate dialog, and for a given button the last setter call wins.
     */
    public static class Builder {
        private boolean cancelable = true;
        /**
         * Set through setCancelButtonEnabled or hideCancelButton; when true, create() hides the
         * cancel button even if cancel text was given.
         */
        private boolean cancelButtonDisabled = false;
        private android.content.DialogInterface.OnClickListener cancelListener;
        private String cancelText;
        /**
         * Passed to Dialog.setOnCancelListener, so it fires when the dialog is cancelled (back
         * key, or a touch outside while cancelable), not when a button wrapper calls dismiss().
         */
        private OnCancelListener dismissListener;
        private Context context;
        private View contentView;
        /**
         * Applied to the message label on every create(), so the message is left-aligned unless
         * this is changed.
         */
        private int messageGravity = Gravity.LEFT;
        private String message;
        private boolean small = false;
        private android.content.DialogInterface.OnClickListener submitListener;
        private String submitText;
        private String title;
        private android.content.DialogInterface.OnClickListener neutralListener;
        private String neutralText;

        public Builder(Context context) {
            this.context = context;
        }


        public VellezoDialog create() {
            final VellezoDialog dialog = new VellezoDialog(context);

            dialog.setLargeView();

            // Title and message are applied even when null, which leaves the labels empty instead
            // of keeping the layout's own text.
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setMessageGravity(messageGravity);
            dialog.setSmall(small);
            if (contentView != null) {
                dialog.addContentView(contentView);
            }

            dialog.setOnCancelListener(dismissListener);

            // With no submit text the button keeps the layout's label and its dismiss-only
            // handler; with text but no listener it still only dismisses.
            if(submitText != null) {
                dialog.setSubmitButtonMessage(submitText);

                if(submitListener != null) {
                    dialog.setSubmitButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss runs before the caller's listener, so the listener receives
                            // a dialog that is already dismissed.
                            try { dialog.dismiss(); } catch (Exception e) {}

                            submitListener.onClick(dialog, BUTTON_SUBMIT);
                        }
                    });
                }
            }

            if(cancelText != null) {
                // Shown here before the check below, so the visibility decided by that check is
                // the final one.
                dialog.showCancelButton();

                dialog.setCancelButtonMessage(cancelText);

                if(cancelListener != null) {
                    dialog.setCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try { dialog.dismiss(); } catch (Exception e) {}

                            cancelListener.onClick(dialog, BUTTON_CANCEL);
                        }
                    });
                }
            }

            // Hides the button in three cases: no cancel text was set, the text is empty, or the
            // button was disabled through hideCancelButton or setCancelButtonEnabled(false).
            if(cancelText == null || cancelText.isEmpty() || cancelButtonDisabled)
                dialog.hideCancelButton();

            // Unlike the cancel button, an empty neutral text still shows the center button;
            // without neutral text its visibility is whatever the layout gives it.
            if(neutralText != null) {
                dialog.setCenterButtonMessage(neutralText);
                dialog.showCenterButton();

                if(neutralListener != null) {
                    dialog.setCenterButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try { dialog.dismiss(); } catch (Exception e) {}

                            neutralListener.onClick(dialog, BUTTON_DO_NOT_SHOW);
                        }
                    });
                }
            }

            // Applied last; with false, neither the back key nor an outside touch cancels the
            // dialog, so only the buttons close it.
            dialog.setCancelable(cancelable);

            return dialog;
        }

        public Builder hideCancelButton() {
            // Only records the flag; a later setCancelButtonEnabled(true) before create() shows
            // the button again.
            setCancelButtonEnabled(false);

            return this;
        }

        public Builder setCancelButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            // Resource ids are resolved to strings at once with the builder's context, so the text
            // is fixed at the time of the setter call.
            this.cancelText = context.getResources().getString(resId);
            this.cancelListener = listener;

            return this;
        }

        public Builder setCancelButton(String cancelText, android.content.DialogInterface.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;

            return this;
        }

        public Builder setCancelButtonEnabled(boolean buttonEnabled) {
            cancelButtonDisabled = !buttonEnabled;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;

            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;

            return this;
        }

        public Builder setDoNotShowButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.neutralText = context.getResources().getString(resId);
            this.neutralListener = listener;

            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getResources().getString(messageId);

            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;

            return this;
        }

        /**
         * Aliases setCancelButton: both write cancelText and cancelListener.
         */
        public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.cancelText = context.getResources().getString(resId);
            this.cancelListener = listener;

            return this;
        }

        public Builder setNegativeButton(String negativeText, android.content.DialogInterface.OnClickListener listener) {
            this.cancelText = negativeText;
            this.cancelListener = listener;

            return this;
        }

        /**
         * Aliases setDoNotShowButton: both fill the neutral fields that drive the center button.
         */
        public Builder setNeutralButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.neutralText = context.getResources().getString(resId);
            this.neutralListener = listener;

            return this;
        }

        public Builder setNeutralButton(String neutralText, android.content.DialogInterface.OnClickListener listener) {
            this.neutralText = neutralText;
            this.neutralListener = listener;

            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.dismissListener = listener;

            return this;
        }

        /**
         * Aliases setSubmitButton: both fill submitText and submitListener.
         */
        public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.submitText = context.getResources().getString(resId);
            this.submitListener = listener;

            return this;
        }

        public Builder setPositiveButton(String positiveText, android.content.DialogInterface.OnClickListener listener) {
            this.submitText = positiveText;
            this.submitListener = listener;

            return this;
        }

        public Builder setSmall(boolean small) {
            this.small = small;

            return this;
        }

        public Builder setSubmitButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            this.submitText = context.getResources().getString(resId);
            this.submitListener = listener;

            return this;
        }

        public Builder setSubmitButton(String submitText, android.content.DialogInterface.OnClickListener listener) {
            this.submitText = submitText;
            this.submitListener = listener;

            return this;
        }

        public Builder setTitle(int resId) {
            title = context.getResources().getString(resId);

            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public void show() {
            try { create().show(); } catch (Exception e) {}
        }
    }
}
