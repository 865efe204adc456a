// Stand-in for the BottomBar library com.roughike.bottombar.BottomBarTab: one tab of a BottomBar (icon, title, badge).
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab's view id is the id given in the tabs xml. The badge shows a count above the icon while
 * the count is above 0 and the tab is not the selected one.
 */
public class BottomBarTab extends LinearLayout {

    private static final float INACTIVE_ALPHA = 0.6f;

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private int badgeCount;
    private boolean active;

    BottomBarTab(Context context, int id, int iconRes, CharSequence titleText) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);

        FrameLayout iconFrame = new FrameLayout(context);
        icon = new ImageView(context);
        if (iconRes != 0) icon.setImageResource(iconRes);
        int iconSize = dp(24);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        badge.setBackground(background);
        badge.setVisibility(View.GONE);
        iconFrame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.END));
        addView(iconFrame, new LinearLayout.LayoutParams(dp(40), dp(28)));

        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setActive(false);
    }

    /** Shows count on the badge; 0 or less removes it. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badgeCount = count;
        badge.setText(String.valueOf(count));
        updateBadge();
    }

    public void removeBadge() {
        badgeCount = 0;
        updateBadge();
    }

    void setActive(boolean active) {
        this.active = active;
        setSelected(active);
        icon.setAlpha(active ? 1f : INACTIVE_ALPHA);
        title.setAlpha(active ? 1f : INACTIVE_ALPHA);
        updateBadge();
    }

    private void updateBadge() {
        badge.setVisibility(badgeCount > 0 && !active ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
