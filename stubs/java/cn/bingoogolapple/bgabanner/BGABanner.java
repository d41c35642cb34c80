// Stand-in for BGABanner (cn.bingoogolapple:bga-banner; Maven Central's 2.1.7 needs the old support
// library, which is not served): a pager over the given views; the enter view on the last page
// calls the guide delegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BGABanner extends FrameLayout {
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager pager;
    private List<View> views;
    private View enterView;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(-1, -1));
    }

    public void setData(List<View> views) {
        this.views = views;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showEnter();
            }
        });
        showEnter();
    }

    /** The enter view (a sibling in the activity's layout) shows on the last page only. */
    public void setEnterSkipViewIdAndDelegate(int enterViewId, int skipViewId, GuideDelegate delegate) {
        // The skip view id is ignored in this stub, so no skip view is found, wired or hidden.
        // BGABanner shows a skip view on the pages before the last and calls the same delegate
        // when it is clicked.
        enterView = ((View) getParent()).findViewById(enterViewId);
        enterView.setOnClickListener(v -> delegate.onClickEnterOrSkip());
        showEnter();
    }

    private void showEnter() {
        if (enterView != null && views != null) {
            enterView.setVisibility(pager.getCurrentItem() == views.size() - 1 ? VISIBLE : GONE);
        }
    }
}
