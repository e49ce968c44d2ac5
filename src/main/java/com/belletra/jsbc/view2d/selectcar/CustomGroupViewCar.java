/*
 * Lays out its children side by side, each exactly one view wide, and scrolls between them as
 * pages with a Scroller. Child i sits at x = i * width, so page n rests at scrollX = n * width,
 * and onSizeChanged and snapToScreen keep the scroll on that grid. During a touch the content
 * follows the finger. On release, velocity and drag distance decide whether to move one page;
 * snapToScreen starts the animation and computeScroll advances it each frame. The listener is told
 * only when the resting page really changes.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 选车的横向滑动视图, 每页一辆车, 滑动一次翻一页
 */
public class CustomGroupViewCar extends ViewGroup {

    private Scroller             mScroller;
    private VelocityTracker      mVelocityTracker;
    private int                  mSnapVelocity;
    /**
     * This is the page the view rests on or is animating to; snapToScreen sets it when the
     * animation starts, not when it ends.
     */
    private int                  mCurScreen;
    private int                  mTouchSlop;
    /**
     * Interception and dragging share this value, so a drag taken over mid-gesture is measured
     * from the down point.
     */
    private float                mLastMotionX;
    private OnViewChangeListener mOnViewChangeListener;

    /**
     * @param snapVelocity 超过该速度(像素/秒)的滑动即翻页
     * @param curScreen 初始显示的页
     */
    public CustomGroupViewCar(Context context, AttributeSet attrs, int snapVelocity, int curScreen) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mSnapVelocity = snapVelocity;
        mCurScreen = curScreen;
        // A finger must move more than this platform distance before onInterceptTouchEvent treats
        // the movement as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is forced to exactly the group's width, so one child fills one page; the
            // parent's height spec passes through unchanged.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // The group takes the tallest child's height, then resolveSize fits that to what the
            // parent's height spec allows.
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit in a gapless row. With width 800, child 2 spans 1600 to 2400 and shows
            // when scrollX is 1600.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any running snap is stopped, because its target was computed from the old width.
        mScroller.forceFinished(true);
        // Keeps the current page in view after a size change; for example, page 2 at a new width
        // of 1280 scrolls to 2560.
        scrollTo(mCurScreen * w, 0);
    }

    /** 滚动到指定的页 */
    public void snapToScreen(int whichScreen) {
        // Clamps to the existing pages, so swiping past the first or last page snaps back. With no
        // children the upper bound is -1 and max turns it into 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 400 px snap takes 400
        // ms and a zero distance ends at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        // mCurScreen changes before the scroll ends, so a listener called right after already sees
        // the target page.
        mCurScreen = whichScreen;
        // The redraw triggers computeScroll, which starts the movement.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // This runs during each draw. While the Scroller is still moving it scrolls to the
        // interpolated position and asks for another frame, so the animation drives itself until
        // computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down is never intercepted, but its x is recorded so a later move can be measured
            // against it.
            mLastMotionX = ev.getX();
        }
        // 横向移动超过阈值时由本视图处理, 否则交给车的图片(点击购买)
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            // A tracker is obtained lazily for each gesture and recycled on up or cancel.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger landing during a snap stops the animation where it is, and the drag
                // continues from there.
                mScroller.abortAnimation();
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left (x decreasing) raises scrollX, so the content follows the
                // finger. Nothing bounds the drag; the snap on release brings it back.
                scrollBy((int) (mLastMotionX - x), 0);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in pixels per second, the same unit as mSnapVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // dx is how far the content has been dragged from the current page's rest
                // position; positive means toward the next page.
                int dx = getScrollX() - mCurScreen * getWidth();
                int whichScreen = mCurScreen;
                // The velocity test comes first, so a fast rightward fling goes back even if dx
                // points forward. With width 800 and snap velocity 600, a slow release at dx = 500
                // goes to the next page, while a release at 700 px/s rightward goes back one page.
                if (velocityX > mSnapVelocity || dx < -getWidth() / 2) {
                    whichScreen--;
                } else if (velocityX < -mSnapVelocity || dx > getWidth() / 2) {
                    whichScreen++;
                }
                // The listener fires only if clamping leaves a different page, so an edge swipe
                // that snaps back raises no callback.
                int oldScreen = mCurScreen;
                snapToScreen(whichScreen);
                if (mCurScreen != oldScreen && mOnViewChangeListener != null) {
                    mOnViewChangeListener.OnViewChange(mCurScreen);
                }
                // The tracker goes back to the pool after each gesture, and the next event obtains
                // a fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Consuming every event, including down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
