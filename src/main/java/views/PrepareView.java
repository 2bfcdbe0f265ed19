package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The overlay shown over the list before its first use, with the reward there is to earn. It
 * calls onPrepareViewHide once it has hidden itself.
 */
public abstract class PrepareView extends FrameLayout {
    private Function0<Unit> onPrepareViewHide;

    public PrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Function0<Unit> getOnPrepareViewHide() {
        return onPrepareViewHide;
    }

    public void setOnPrepareViewHide(Function0<Unit> onPrepareViewHide) {
        this.onPrepareViewHide = onPrepareViewHide;
    }

    public abstract void setAvailableReward(String name, String rewardUnit, int point);
}
