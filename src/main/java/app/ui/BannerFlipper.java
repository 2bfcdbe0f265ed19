/*
 * Cycles banner titles from TitleStore through two views that swap roles, with one showing the
 * current title while the other waits off-screen. A ValueAnimator drives each slide: it binds the
 * next title on start, moves both views on each frame, then swaps roles on end and restarts
 * itself. currentIndex and isFirstVisible are the shared state read by getCurrentView, getNextView
 * and bindTitle. The constructor starts the loop at once, and stop and start pause and resume it.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import app.dravitor.TitleStore;
import app.dravitor.TitleStore.TitleItem;

import com.bridelio.picaplay.R;

import java.util.List;

public class BannerFlipper {

    private final View firstView;
    private final View secondView;

    private int currentIndex = 0;
    /**
     * True while firstView is the one on screen. It is toggled only in swapViews.
     */
    private boolean isFirstVisible = true;

    private ValueAnimator animator;
    /**
     * Set when a cycle starts and by start(), and cleared by stop, so start does not restart a
     * running loop.
     */
    private boolean running = false;
    /** Set by stop(): the cancel it makes must not start the next cycle. */
    private boolean stopped = false;

    private boolean direction = true; // true = 위로 넘김, false = 아래로 넘김

    private View getNextView() {
        return isFirstVisible ? secondView : firstView;
    }
    private View getCurrentView() {
        return isFirstVisible ? firstView : secondView;
    }
    /**
     * 생성자에서 초기화
     */
    public BannerFlipper(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        initViews();
        startFlipping(); // 내부적으로 애니메이션 반복 시작(무한루프 플리핑)
    }
    /**
     * 초기 View 설정
     */
    private void initViews() {
        List<TitleItem> titles = TitleStore.getInstance().getItem();
        if (titles != null && !titles.isEmpty()) {
            bindTitle(firstView, currentIndex);
        }

        secondView.setVisibility(View.INVISIBLE);
        // Parks the second view one view-height below the first, which is where an upward slide
        // brings it in from.
        secondView.setTranslationY(firstView.getHeight());
    }

    /**
     * 애니메이션 시작
     */
    private void startFlipping() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(this::updateTranslation);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
                List<TitleItem> titles = TitleStore.getInstance().getItem();
                if (titles == null || titles.isEmpty()) return;

                View next = getNextView();
                // Example: with 3 titles and currentIndex 2, the incoming view shows title 0.
                bindTitle(next, (currentIndex + 1) % titles.size());
                next.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each cycle restarts itself. The slide takes 1 s and the pause 4 s, so after the
                // initial 5 s delay a new title comes every 5 s. A cancel by stop() ends it here.
                if (stopped) return;
                swapViews();
                // Later cycles use a 4 s delay. This value persists, so a start() after the first
                // cycle also waits 4 s, while one before it waits the initial 5 s.
                animator.setStartDelay(4000);
                animator.start(); // 계속 반복
            }
        });

        animator.setStartDelay(5000); // 처음 딜레이 5초
        animator.start();
    }
    /**
     * View 스왑 처리
     */
    private void swapViews() {
        View current = getCurrentView();
        View next = getNextView();

        current.setVisibility(View.INVISIBLE);
        next.setVisibility(View.VISIBLE);

        if (direction) {
            // The outgoing view is parked on the side the next view will enter from: below when
            // sliding up, above when sliding down.
            current.setTranslationY(current.getHeight());
            next.setTranslationY(0);
        } else {
            current.setTranslationY(-current.getHeight());
            next.setTranslationY(0);
        }

        // 인덱스 증가
        List<TitleItem> titles = TitleStore.getInstance().getItem();
        if (titles != null && !titles.isEmpty()) {
            // The index advances only here, after the slide ends, and wraps to 0 after the last
            // title.
            currentIndex = (currentIndex + 1) % titles.size();
        }

        isFirstVisible = !isFirstVisible;
    }

    /**
     * 텍스트 바인딩
     */
    private void bindTitle(View itemRoot, int index) {
        List<TitleItem> titles = TitleStore.getInstance().getItem();
        if (titles == null || titles.isEmpty()) return;

        TextView txt  = null;
        // Each root has its own label id, so the lookup depends on which view is passed in. A
        // missing label is skipped.
        if (itemRoot == firstView) {
            txt = itemRoot.findViewById(R.id.banner_title_firstlabel);
        } else {
            txt = itemRoot.findViewById(R.id.banner_title_secondlabel);
        }

        if (txt != null) txt.setText(titles.get(index).getTitle());
    }

    /**
     * 애니메이션 프레임별 동작
     */
    private void updateTranslation(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        View current = getCurrentView();
        View next = getNextView();

        if (direction) {
            // Example: at value 0.5 with a height of 40, the current view sits at -20 and the next
            // at 20. At value 1 they reach -40 and 0.
            current.setTranslationY(-value * current.getHeight());
            next.setTranslationY((1f - value) * next.getHeight());
        } else {
            current.setTranslationY(value * current.getHeight());
            next.setTranslationY(-(1f - value) * next.getHeight());
        }
    }

    /**
     * 현재 항목 반환
     */
    public TitleItem getCurrentItem() {
        List<TitleItem> titles = TitleStore.getInstance().getItem();
        if (titles == null || titles.isEmpty()) return null;
        // During a slide, currentIndex still names the outgoing title.
        return titles.get(currentIndex);
    }

    public void setDirect(boolean val){
        // The direction is read on every frame, so a change takes effect in the middle of a slide.
        direction = val;
    }
    public void start() {
        // start does nothing while the flipping runs; stop cancels it at any point.
        if (animator != null && !running) {
            stopped = false;
            animator.start();
            running = true;
        }
    }

    public void stop() {
        if (animator != null) {
            stopped = true;
            // Cancelling also ends the animation and reaches onAnimationEnd, where the stopped
            // flag keeps the loop from restarting.
            animator.cancel();
            running = false;
        }
    }
}
