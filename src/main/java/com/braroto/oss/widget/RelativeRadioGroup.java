/*
 * A RelativeLayout that acts as a radio group by tracking one checked RadioButton id. The
 * constructor installs a hierarchy listener that gives each direct RadioButton child a generated
 * id when it has none, and attaches a shared checked-state tracker to it. When a button checks
 * itself, the tracker unchecks the previously recorded button, records the new id and notifies the
 * group listener. The tracker, check, addView and onFinishInflate raise mProtectFromCheckedChange
 * around the state changes they make themselves, so the tracker ignores those callbacks.
 */
package com.braroto.oss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public final class RelativeRadioGroup extends RelativeLayout {
  public static final RelativeRadioGroup.Companion Companion = new RelativeRadioGroup.Companion();
  private static final int DEFAULT_HORIZONTAL_PADDING = 10;
  private static final int DEFAULT_VERTICAL_PADDING = 10;
  /**
   * -1 means no button is checked; check(-1) and clearCheck restore it.
   */
  private int checkedRadioButtonId = -1;
  private OnCheckedChangeListener mOnCheckedChangeListener;
  private PassThroughHierarchyChangeListener mPassThroughListener;
  /**
   * Without this guard, unchecking the old button inside the tracker would re-enter the tracker
   * and record the old button's id.
   */
  private boolean mProtectFromCheckedChange;
  private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;

  public RelativeRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Installed once through super, so the override below only replaces the listener it forwards
    // to, and child wiring keeps working.
    PassThroughHierarchyChangeListener passThroughListener = new PassThroughHierarchyChangeListener();
    this.mPassThroughListener = passThroughListener;
    this.mChildOnCheckedChangeListener = new CheckedStateTracker();
    super.setOnHierarchyChangeListener(passThroughListener);
  }

  public RelativeRadioGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RelativeRadioGroup(Context context) {
    this(context, null, 0);
  }

  @Override
  protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
    // Both -1 values are MATCH_PARENT for width and height.
    return new RelativeLayout.LayoutParams(-1, -1);
  }

  @Override
  public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new RelativeLayout.LayoutParams(this.getContext(), attrs);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof RelativeLayout.LayoutParams;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child instanceof RadioButton) {
      RadioButton button = (RadioButton)child;
      // A button added already checked becomes the group's choice; the previous button is
      // unchecked under the guard so the tracker stays silent.
      if (button.isChecked()) {
        this.mProtectFromCheckedChange = true;
        if (this.checkedRadioButtonId != -1) {
          this.setCheckedStateForView(this.checkedRadioButtonId, false);
        }

        this.mProtectFromCheckedChange = false;
        this.setCheckedId(button.getId());
      }
    }

    super.addView(child, index, params);
  }

  public final int getCheckedRadioButtonId() {
    return this.checkedRadioButtonId;
  }

  public final void check(int id) {
    // Re-checking the current id returns early, but check(-1) always runs; for example clearCheck
    // with nothing checked still notifies the listener with -1.
    if (id != -1 && id == this.checkedRadioButtonId) {
      return;
    } else {
      // The old button is unchecked before the new one is checked.
      if (this.checkedRadioButtonId != -1) {
        this.setCheckedStateForView(this.checkedRadioButtonId, false);
      }

      if (id != -1) {
        this.setCheckedStateForView(id, true);
      }

      this.setCheckedId(id);
    }
  }

  public final void clearCheck() {
    this.check(-1);
  }

  /**
   * Every change of the recorded id goes through here, so the listener is called even when the id
   * did not change.
   */
  private final void setCheckedId(int id) {
    this.checkedRadioButtonId = id;
    OnCheckedChangeListener listener = this.mOnCheckedChangeListener;
    if (listener != null) {
      listener.onCheckedChanged(this, this.checkedRadioButtonId);
    }

  }

  private final void setCheckedStateForView(int viewId, boolean checked) {
    // An id that is not found, or is not a RadioButton, changes nothing here, though callers still
    // record it.
    View checkedView = this.findViewById(viewId);
    if (checkedView instanceof RadioButton) {
      ((RadioButton)checkedView).setChecked(checked);
    }

  }

  @Override
  public CharSequence getAccessibilityClassName() {
    // Accessibility services see this view as a standard RadioGroup.
    return RadioGroup.class.getName();
  }

  public final void setOnCheckedChangeListener(OnCheckedChangeListener mOnCheckedChangeListener) {
    this.mOnCheckedChangeListener = mOnCheckedChangeListener;
  }

  @Override
  public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
    // The pass-through listener stays installed and forwards to the caller's listener
    PassThroughHierarchyChangeListener passThroughListener = this.mPassThroughListener;
    passThroughListener.setMOnHierarchyChangeListener(listener);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Re-applies the checked state to the recorded button after inflation, then notifies the
    // listener.
    if (this.checkedRadioButtonId != -1) {
      this.mProtectFromCheckedChange = true;
      this.setCheckedStateForView(this.checkedRadioButtonId, true);
      this.mProtectFromCheckedChange = false;
      this.setCheckedId(this.checkedRadioButtonId);
    }

  }

  private final class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Skips callbacks caused by the group's own setChecked calls.
      if (RelativeRadioGroup.this.mProtectFromCheckedChange) {
        return;
      }

      RelativeRadioGroup.this.mProtectFromCheckedChange = true;
      if (RelativeRadioGroup.this.getCheckedRadioButtonId() != -1) {
        RelativeRadioGroup.this.setCheckedStateForView(RelativeRadioGroup.this.getCheckedRadioButtonId(), false);
      }

      RelativeRadioGroup.this.mProtectFromCheckedChange = false;
      // The id of whichever button fired becomes the recorded id, even if the callback came from
      // an uncheck.
      int id = buttonView.getId();
      RelativeRadioGroup.this.setCheckedId(id);
    }
  }

  private final class PassThroughHierarchyChangeListener implements OnHierarchyChangeListener {
    private OnHierarchyChangeListener mOnHierarchyChangeListener;

    @Override
    public void onChildViewAdded(View parent, View child) {
      // Only direct children of this group are wired; the parent check excludes any other parent.
      if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
        // A generated id lets the group find the button later through findViewById.
        if (child.getId() == -1) {
          child.setId(View.generateViewId());
        }

        ((RadioButton)child).setOnCheckedChangeListener(RelativeRadioGroup.this.mChildOnCheckedChangeListener);
      }

      // The caller's listener runs after the group's own wiring.
      OnHierarchyChangeListener listener = this.mOnHierarchyChangeListener;
      if (listener != null) {
        listener.onChildViewAdded(parent, child);
      }

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
      // Detaching stops a removed button from changing the group's state.
      if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
        ((RadioButton)child).setOnCheckedChangeListener(null);
      }

      OnHierarchyChangeListener listener = this.mOnHierarchyChangeListener;
      if (listener != null) {
        listener.onChildViewRemoved(parent, child);
      }

    }

    public final OnHierarchyChangeListener getMOnHierarchyChangeListener() {
      return this.mOnHierarchyChangeListener;
    }

    public final void setMOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
      this.mOnHierarchyChangeListener = listener;
    }
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public interface OnCheckedChangeListener {
    /**
     * checkedId is -1 after the selection is cleared.
     */
    void onCheckedChanged(RelativeRadioGroup group, int checkedId);
  }
}
