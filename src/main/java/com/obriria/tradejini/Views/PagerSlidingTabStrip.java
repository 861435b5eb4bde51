/*
 * Builds one equal-width TextView tab per page of a ViewPager and draws an underline beneath the
 * tab the pager is showing. setViewPager creates the tabs and registers the inner PageListener.
 * That listener records the scroll position and offset that onDraw reads to place the underline,
 * and it keeps the strip scrolled to follow the pager. After the strip's own handling, each page
 * event is passed on to any listener set through setOnPageChangeListener.
 */
package com.obriria.tradejini.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, titled by its adapter's getPageTitle. A tap opens that page, and
 * an underline follows the pager while it scrolls. setViewPager must be called after the pager has
 * its adapter.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Child index equals page index; onDraw, updateSelection and the click handlers all rely on
     * that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Underline thickness is 3 dp in pixels, for example 9 px at density 3.0.
     */
    private final int indicatorHeight;
    private final ViewPager.OnPageChangeListener pageListener = new PageListener();
    /**
     * Optional and may stay null; it receives each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    /**
     * The page at or left of the current scroll. Together with currentPositionOffset, which runs
     * from 0 up to but not including 1, it places the underline.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the weighted tabs share the full width when they fit.
        // setWillNotDraw(false) lets onDraw run so the underline is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing the listener first keeps a repeated call from registering it twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // getAdapter must not be null here. Width 0 with weight 1 makes the tabs split the
        // container's width equally.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field, so a tap moves whichever pager was given to setViewPager
                    // last.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Places the underline on the pager's current page with no offset, before any scroll event
        // arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateSelection(currentPosition);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Marks only the selected tab and dims every other tab to 60% opacity.
     */
    private void updateSelection(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == selected);
            tabsContainer.getChildAt(i).setAlpha(i == selected ? 1f : 0.6f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing when there are no tabs or the stored position is past the last tab, for
        // example after a pager with fewer pages is set.
        if (count == 0 || currentPosition >= count) return;
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // Between two pages, both edges move linearly toward the next tab. With left 0, next left
        // 200 and offset 0.25, left becomes 50.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The underline takes the tab's current text color, so it follows any colors that depend
        // on the tab's state.
        indicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stores the state that onDraw reads; the invalidate call below triggers the repaint.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // getChildAt returns null for an index out of range, and in that case the strip does
            // not scroll.
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Keeps the tab being scrolled to in the middle of the strip.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Selection styling follows onPageSelected, while the underline follows
            // onPageScrolled.
            updateSelection(position);
            if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
