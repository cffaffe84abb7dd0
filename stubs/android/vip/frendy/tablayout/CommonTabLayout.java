// Stand-in for vip.frendy.tablayout.CommonTabLayout: a bar of icon-over-title tabs, each showing one fragment.
package vip.frendy.tablayout;

import android.content.Context;
import android.support.v4.app.*;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.*;
import java.util.ArrayList;
import vip.frendy.tablayout.listener.*;

/**
 * Icon size, title size and colours are fixed here (24dp icons, 11sp titles, red for the selected
 * tab, grey for the rest), and no indicator is drawn; CommonTabLayout reads these from its XML
 * attributes instead.
 */
public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fm;
    private OnTabSelectListener listener;
    private int current, last;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> data, FragmentActivity fa, int containerViewId, ArrayList<Fragment> frags) {
        entities = data;
        fragments = frags;
        fm = fa.getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            Fragment restored = fm.findFragmentByTag("tab" + i);
            if (restored != null) t.remove(restored);
            t.add(containerViewId, frags.get(i), "tab" + i);
        }
        t.commitNowAllowingStateLoss();
        removeAllViews();
        int icon = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()), new LayoutParams(icon, icon));
            TextView title = new TextView(getContext());
            title.setText(data.get(i).getTabTitle());
            title.setTextSize(11);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(v -> tap(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(current);
    }

    public void setOnTabSelectListener(OnTabSelectListener l) { listener = l; }
    public int getCurrentTab() { return current; }
    public int getLastTab() { return last; }

    public void setCurrentTab(int index) {
        last = current;
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity e = entities.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(i == index ? e.getTabSelectedIcon() : e.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? 0xFFE53935 : 0xFF888888);
        }
        if (fm == null) return;
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) t.show(fragments.get(i)); else t.hide(fragments.get(i));
        }
        t.commitNowAllowingStateLoss();
    }

    private void tap(int index) {
        boolean reselect = index == current;
        if (!reselect) setCurrentTab(index);
        if (listener != null && reselect) listener.onTabReselect(index);
        else if (listener != null) listener.onTabSelect(index);
    }
}
