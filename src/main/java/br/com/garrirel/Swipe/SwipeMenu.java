package br.com.garrirel.Swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one list row's swipe menu, in the order they were added; that order is the index
 * given to SwipeMenuListView.OnMenuItemClickListener.
 */
public class SwipeMenu {

    /**
     * MenuRow reads this list directly and builds one button per item, in this order.
     */
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
