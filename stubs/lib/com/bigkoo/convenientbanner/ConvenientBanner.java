// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a small pager of holder pages with dots,
// turned by a Handler; a tap on a page reports its position.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private OnItemClickListener onItemClickListener;
    private int[] indicator;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 0) {
                // There is no endless loop here: after the last page the pager jumps back to the
                // first, where the real banner scrolls on seamlessly.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        creator = holderCreator;
        data = datas;
        pager.setAdapter(new PageAdapter());
        showDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        indicator = pageIndicatorId;
        showDots();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    /**
     * Turning here goes on while the user touches the banner; the real one stops on touch and
     * starts again on release.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        turningTime = autoTurningTime;
        handler.postDelayed(turn, turningTime);
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dots.addView(dot);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is just the data size; the real adapter can report a much larger count so
            // pages loop endlessly.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
