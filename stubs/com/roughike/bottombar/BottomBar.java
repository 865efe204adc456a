// Stand-in for the BottomBar library com.roughike.bottombar.BottomBar: a bottom navigation bar whose tabs come from an xml resource.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tabs come from the xml resource named by the layout attribute app:bb_tabXmlResource, written
 * as &lt;tabs&gt;&lt;tab id="@+id/x" icon="@drawable/y" title="..."/&gt;...&lt;/tabs&gt; (title may
 * also be a @string reference). One tab per entry, side by side; the first is selected at start.
 * Tapping a tab, selectTabWithId or setDefaultTab selects it; the OnTabSelectListener hears every
 * change of the selected tab, and on being set it hears the tab selected then.
 */
public class BottomBar extends LinearLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String TAB_XML_ATTR = "bb_tabXmlResource";

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int tabsXml = tabXmlResource(attrs);
        if (tabsXml != 0) loadTabs(tabsXml);
    }

    private static int tabXmlResource(AttributeSet attrs) {
        if (attrs == null) return 0;
        int res = attrs.getAttributeResourceValue(RES_AUTO, TAB_XML_ATTR, 0);
        if (res != 0) return res;
        // The namespace may have been rewritten to the app's package when the layout was compiled.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (TAB_XML_ATTR.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        }
        return 0;
    }

    private void loadTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) addTab(parser);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the BottomBar tabs xml " + getResources().getResourceName(xmlRes), e);
        } finally {
            parser.close();
        }
        if (!tabs.isEmpty()) tabs.get(0).setActive(true);
    }

    private void addTab(XmlResourceParser parser) {
        int id = NO_ID;
        int icon = 0;
        CharSequence title = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if ("id".equals(name)) {
                id = parser.getAttributeResourceValue(i, NO_ID);
            } else if ("icon".equals(name)) {
                icon = parser.getAttributeResourceValue(i, 0);
            } else if ("title".equals(name)) {
                int titleRes = parser.getAttributeResourceValue(i, 0);
                title = titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(i);
            }
        }
        BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
        int position = tabs.size();
        tab.setOnClickListener(v -> selectTabAtPosition(position));
        tabs.add(tab);
        addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /** The listener is told the selected tab's id at once (when there are tabs), then on each change. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) listener.onTabSelected(tabs.get(currentPosition).getId());
    }

    /** Selects the tab with this id; an id no tab has is ignored. */
    public void setDefaultTab(int tabId) {
        selectTabWithId(tabId);
    }

    /** Selects the tab with this id; an id no tab has is ignored. */
    public void selectTabWithId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                selectTabAtPosition(i);
                return;
            }
        }
    }

    /** The tab with this id, or null. */
    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) return tab;
        }
        return null;
    }

    private void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) return;
        boolean changed = position != currentPosition;
        tabs.get(currentPosition).setActive(false);
        tabs.get(position).setActive(true);
        currentPosition = position;
        if (changed && onTabSelectListener != null) onTabSelectListener.onTabSelected(tabs.get(position).getId());
    }
}
