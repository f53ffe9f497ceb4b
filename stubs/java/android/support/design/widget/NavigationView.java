// Stand-in for the design library's NavigationView: a list that scrolls, with the header of
// app:headerLayout on top and one row for each entry of app:menu, section titles before their
// entries; a tap on an entry is handed to the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends ListView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Menu menu;
    private final View header;
    private final List<MenuItem> entries = new ArrayList<>();
    private b_2 listener;

    // OnNavigationItemSelectedListener
    public interface b_2 {
        boolean a(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(
                attrs.getAttributeResourceValue(APP_NS, "headerLayout", 0), this, false);
        addHeaderView(header, null, false);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(attrs.getAttributeResourceValue(APP_NS, "menu", 0), menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            entries.add(item);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    entries.add(item.getSubMenu().getItem(j));
                }
            }
        }
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.a(entries.get(position - getHeaderViewsCount()));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        List<CharSequence> titles = new ArrayList<>();
        for (MenuItem item : entries) {
            titles.add(item.getTitle());
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    // getHeaderView
    public View a(int index) {
        return header;
    }

    public Menu getMenu() {
        return menu;
    }

    // The entries have no icons to tint.
    public void setItemIconTintList(ColorStateList tint) {
    }

    public void setNavigationItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }
}
