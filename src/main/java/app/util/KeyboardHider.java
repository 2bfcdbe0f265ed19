/*
 * Hides the soft keyboard when the user presses down anywhere outside the focused EditText. init
 * builds an instance whose constructor attaches touch listeners to the root layout. Walking its
 * children, it also attaches them to scrolling containers and clickable plain TextViews. Each
 * listener forwards to dispatchTouchEvent and returns false, so the touch still reaches the view.
 * No reference to the instance is kept; it stays alive only through these listeners.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class KeyboardHider {

    private KeyboardHider(final Activity activity, ViewGroup layout) {
        // A null layout falls back to the activity's content frame.
        if(layout == null){
            layout = activity.findViewById(android.R.id.content);
        }
        attachTouchListeners(layout, activity);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatchTouchEvent(activity,event);
                return false;
            }
        });
    }

    /**
     * Each setOnTouchListener replaces any listener the view already had. Recursion goes only into
     * plain ViewGroups, so children of a ScrollView, AbsListView or RecyclerView get no listener
     * of their own.
     */
    private void attachTouchListeners(ViewGroup viewGroup, final Activity activity) {
        if(viewGroup==null) return;

        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ScrollView) {
                ((ScrollView) v).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(activity,event);
                        return false;
                    }
                });
            }else if (v instanceof AbsListView) {
                ((AbsListView) v).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(activity,event);
                        return false;
                    }
                });
            }else if (v instanceof RecyclerView) {
                ((RecyclerView) v).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(activity,event);
                        return false;
                    }
                });
            }else if (v instanceof ViewGroup) {
                attachTouchListeners((ViewGroup) v,activity);
            }

            // This check runs for every child after the type branch. EditText extends TextView, so
            // it is excluded explicitly and never receives this listener.
            if(v.isClickable()){
                if(v instanceof TextView && !(v instanceof EditText)){
                    v.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dispatchTouchEvent(activity,event);
                            return false;
                        }
                    });
                }
            }
        }
    }

    private void hideKeyboard(Activity activity, IBinder localIBinder) {
        // Skips the call when the focused view has no window token.
        if (localIBinder != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localIBinder, 2);
        }
    }

    /**
     * Returns true for any view that is not an EditText. The event's raw coordinates and the
     * focused view's bounds are both compared in screen coordinates.
     */
    private boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Rect.contains treats right and bottom as exclusive. For an EditText at screen (10,
            // 200) sized 300x50, a raw touch at (150, 220) is inside, so the method returns false
            // and the keyboard stays.
            Rect localRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (localRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                return false;
            }
        }
        return true;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Unlike the listeners, this hides the keyboard whenever some view has focus, wherever the
        // user touched.
        View view = activity.getCurrentFocus();
        if(view!=null){
            ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void init(final Activity activity){
        new KeyboardHider(activity,null);
    }

    public static void init(final Activity activity,ViewGroup layout){
        new KeyboardHider(activity,layout);
    }

    public boolean dispatchTouchEvent(Activity activity,MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag or lift never hides the keyboard. If focus is on
        // something other than an EditText, the keyboard is hidden on any press. The return value
        // is always false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = activity.getCurrentFocus();
            if (v != null && isOutsideEditText(v, ev)) {
                hideKeyboard(activity, v.getWindowToken());
            }
        }
        return false;
    }

}
