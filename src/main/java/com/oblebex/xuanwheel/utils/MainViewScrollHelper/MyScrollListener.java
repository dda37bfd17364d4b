/*
 * Gives a horizontal RecyclerView page-by-page snapping. onScrolled adds each dx into offsetX, and
 * when scrolling goes idle the distance from startX decides whether to move one page or spring
 * back. A reused ValueAnimator then scrolls to that page edge, and the callback is told the new
 * page index. setImageViewPgv and setPageChangeCallBack must both be called before the first
 * scroll, because onScrolled and the animator use those references without null checks.
 */
package com.oblebex.xuanwheel.utils.MainViewScrollHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;

public class MyScrollListener extends RecyclerView.OnScrollListener {
    private int offsetX = 0;
    private int startX = 0;
    private OnPageChangeCallBack mCallBack;
    private ValueAnimator mAnimator = null;
    private RecyclerView mImageViewPgv;

    public void setPageChangeCallBack(OnPageChangeCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        //根据SCROLL_STATE_IDLE 状态来判断什么时候用户滑动操作结束
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A drag counts as a page turn only past half the view's width: in a 1080-pixel view,
            // moving 600 pixels picks ±1000, while moving 400 picks 0 and snaps back.
            boolean isFling = Math.abs(offsetX - startX) > recyclerView.getWidth() / 2;
            int velocity = 0;
            //用startX(滑动操作开始时的偏移量)和offsetX计算是否需要进行越限自动滑动
            if (isFling) {
                velocity = offsetX - startX < 0 ? -1000 : 1000;
            }
            onFling(velocity);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx == 0){
            // A zero dx rewinds by the whole accumulated offset and zeroes both counters, so the
            // page reported right after is 0.
            mImageViewPgv.scrollBy(-offsetX,0);
            offsetX = 0;
            startX = 0;
            mCallBack.onPageChanged(getPageIndex());
        }
        offsetX += dx;
        // Stops the scroll once it has run more than 1080 pixels from the page where it started.
        if (Math.abs(offsetX-startX) > 1080){
            mImageViewPgv.stopScroll();
        }
    }

    /**
     * 根据 velocity 的方向计算目标页，并用动画滚动到该页的边缘
     *
     * @param velocity 小于0向后翻页，大于0向前翻页，等于0回到当前页
     */
    private boolean onFling(int velocity) {
        //计算将要滑动到的界面号
        int startPageIndex = getStartPageIndex();
        int endX = offsetX;
        if (velocity < 0) {
            //后滑动
            startPageIndex--;
        }else if (velocity>0){
            //向前滑动
            startPageIndex++;
        }
        //获得最接近当前可视界面的边缘值
        endX = startPageIndex * mImageViewPgv.getWidth();
        // Going back from page 0 would give a negative edge, so the target is held at 0.
        if (endX < 0) {
            endX = 0;
        }
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
            // The animator and its listeners are created only once; later flings reuse it with new
            // start and end values.
            mAnimator = ValueAnimator.ofInt(offsetX, endX);
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentX = (Integer) animation.getAnimatedValue();
                    // Scrolls by the gap between the animated value and offsetX; onScrolled then
                    // adds that dx, so offsetX follows the animated value. For example, with
                    // offsetX 300 heading to 0 and an animated value of 200, the list scrolls by
                    // -100.
                    int dx = currentX - offsetX;
                    mImageViewPgv.scrollBy(dx, 0);
                }
            });

            mAnimator.addListener(new AnimatorListenerAdapter() {
                // cancel() ends the animation mid-way too; the fling that cancelled it reports the page
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        mCallBack.onPageChanged(getPageIndex());
                    }
                    canceled = false;
                }
            });
        }else {
            //干掉之前的动画
            mAnimator.cancel();
            //设置新动画的起始值
            mAnimator.setIntValues(offsetX, endX);
        }
        //启动动画
        mAnimator.start();
        // The next drag is measured from the target page edge, not from where this fling began.
        startX = endX;
        return true;
    }

    private int getPageIndex() {
        int index = offsetX / mImageViewPgv.getWidth();
        // Rounds a partial page up: with width 1080, offsetX 1200 gives page 2, and 2160 also
        // gives exactly 2.
        return offsetX % mImageViewPgv.getWidth() == 0 ? index : index +1;
    }
    private int getStartPageIndex() {
        // Unlike getPageIndex this rounds down, giving the page the drag started from.
        return startX / mImageViewPgv.getWidth();
    }

    public void setImageViewPgv(RecyclerView recyclerView){
        mImageViewPgv = recyclerView;
    }

    public interface OnPageChangeCallBack{
        void onPageChanged(int page);
    }
}
