// Stand-in for the tab strip library (shanyao.tabpagerindictor), which no registry serves: one
// tab per page title of a ViewPager, a tap selects that page, a page change moves the selection,
// and the selected tab is drawn in its own colour over an underline.
package shanyao.tabpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabPageIndicator extends LinearLayout {

    public enum IndicatorMode {
        /** Tabs of equal width that fill the strip. */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private int indicatorColor = 0xFF333333;
    private int indicatorHeight = 4;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF999999;
    private int textColorSelected = 0xFF333333;
    private int textSize = 36;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    /**
     * This stub ignores the mode argument and always gives tabs equal weights, while the library
     * lays its tabs out according to the mode it is given.
     */
    public void setIndicatorMode(IndicatorMode mode) {
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabs();
    }

    public void setTextSize(int size) {
        textSize = size;
        updateTabs();
    }

    private void updateTabs() {
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == current ? textColorSelected : textColor);
            tab.setSelected(i == current);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(underlineColor);
        canvas.drawRect(0, getHeight() - 2, getWidth(), getHeight(), paint);
        if (viewPager == null || getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(viewPager.getCurrentItem());
        paint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
    }
}
