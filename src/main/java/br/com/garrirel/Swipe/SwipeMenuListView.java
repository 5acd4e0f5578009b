/*
 * Lets each row of the list slide left to uncover a strip of menu buttons built by the
 * SwipeMenuCreator, and drives that slide from the list's own touch events. setAdapter puts every
 * row the given adapter returns inside a MenuRow, a frame holding that view above the strip, and
 * closes the row each time it is bound. onTouchEvent notes the row under the finger on
 * ACTION_DOWN, turns a mostly sideways drag past the touch slop into a swipe that moves only that
 * row, and on release opens or closes the row by comparing the travel with half the strip's width.
 * openRow is shared by all rows and holds the one open row, so a touch on another row closes it.
 * The creator must be set before the first row is built, because each MenuRow constructor calls
 * it.
 */
package br.com.garrirel.Swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped to the left, uncover the menu that the SwipeMenuCreator filled for
 * that row. A tap on a menu item calls the OnMenuItemClickListener with the row's position and the
 * item's index, and the menu closes when that returns false.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Returning true keeps the menu open; returning false, or having no listener at all, closes
     * the row after the tap.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onSwipeStart fires once per gesture, on the move that turns the drag into a swipe;
     * onSwipeEnd fires on the up or cancel that ends that swipe. Both receive the row's adapter
     * position.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    /**
     * A distance in pixels, scaled for the screen density; sideways travel must exceed it before a
     * drag counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * How far the touched row was already swiped when the finger went down.
     */
    private float startOffset;
    /**
     * Set on the move that crosses the slop and cleared on up or cancel; while it is set the
     * list's own touch handling is skipped.
     */
    private boolean swiping;
    /**
     * Null when the touch did not land on a MenuRow, for example on empty space below the last
     * row; a null row never starts a swipe.
     */
    private MenuRow touchedRow;
    /**
     * At most one row at a time: open() sets it and close() clears it only when it is the closing
     * row.
     */
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * Wraps each row of the given adapter with its menu; the given adapter's own observers, such as
     * notifyDataSetInvalidated, still reach the list.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Count, items, ids and observers all go straight to the given adapter; only getView
        // differs. BaseAdapter reports a single view type, so every recycled view handed back here
        // is a MenuRow.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuRow row = convertView == null ? new MenuRow() : (MenuRow) convertView;
                // The row's previous content is passed as convertView so the wrapped adapter can
                // reuse it; setContent swaps children only when a different view comes back.
                row.setContent(adapter.getView(position, row.content, parent));
                // Must be refreshed on every bind, because a recycled row now stands for another
                // position, and the click and swipe listeners read this field when they fire.
                row.position = position;
                // Without this, a row that was open when it scrolled away would show its menu at
                // its new position.
                row.close();
                return row;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index; on a miss it returns -1, the index comes
                // out negative, and getChildAt returns null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A touch on the row that is already open leaves it open, so the drag can carry on
                // from its current offset.
                if (openRow != null && openRow != touchedRow) {
                    openRow.close();
                }
                // The content's translation is negative when the row is swiped, so negating it
                // gives the distance already uncovered: an open row with a 200 px menu starts at
                // 200.
                startOffset = touchedRow == null ? 0 : -touchedRow.content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive for a drag to the left.
                float dx = downX - ev.getX();
                // With a slop of 16 px, 30 px left and 10 px down starts a swipe, while 10 px left
                // and 30 px down does not. The test runs only until swiping is set, so a drag that
                // began as a swipe stays one.
                if (touchedRow != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list stops its own scroll or tap for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // Only the copy goes back to the pool; ev belongs to the caller.
                    cancel.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchedRow.position);
                    }
                }
                if (swiping) {
                    // Travel adds to the starting offset: an open 200 px row dragged 50 px to the
                    // right gives 200 + (-50) = 150. Returning true keeps the list from scrolling
                    // during the swipe.
                    touchedRow.swipe(startOffset + dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200 px menu, a closed row released 120 px to the left opens (120 > 100),
                // and one released at 80 px closes; an open row must be dragged back past 100 px
                // to close.
                if (swiping) {
                    swiping = false;
                    // Past half the menu's width it opens, otherwise it closes again.
                    if (startOffset + downX - ev.getX() > touchedRow.menuView.getWidth() / 2f) {
                        touchedRow.open();
                    } else {
                        touchedRow.close();
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchedRow.position);
                    }
                    return true;
                }
                break;
        }
        // Every event that is not part of a swipe reaches the ListView, which keeps its scrolling
        // and item clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * A row: the adapter's view over the width of the list, and its menu at the right, hidden
     * until the row is swiped.
     */
    private class MenuRow extends FrameLayout {
        /**
         * Filled once, when the row is built; a recycled row keeps its menu. The creator receives
         * only the menu, never a position.
         */
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        View content;
        int position;

        MenuRow() {
            super(SwipeMenuListView.this.getContext());
            // menuCreator must already be set at this point.
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            // The loop counter becomes the item's index, so indexes follow the order of
            // SwipeMenu.items.
            for (int i = 0; i < menu.items.size(); i++) {
                menuView.addView(itemView(menu.items.get(i), i));
            }
            // WRAP_CONTENT makes the strip as wide as all its item widths added together, and
            // Gravity.END pins it to the row's right edge.
            addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        private View itemView(SwipeMenuItem item, final int index) {
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.background);
            // The width is in pixels; an item whose width was never set gets a zero-width button.
            view.setLayoutParams(new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            // Icon and title are stacked vertically and each is optional, so an item can show
            // either one, both or neither.
            if (item.icon != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.icon);
                view.addView(icon);
            }
            if (item.title != null) {
                TextView title = new TextView(getContext());
                title.setText(item.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                title.setTextColor(item.titleColor);
                view.addView(title);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is read when the tap happens, so it reflects the row's latest
                    // binding, not the one at construction.
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        close();
                    }
                }
            });
            return view;
        }

        void setContent(View view) {
            // When the wrapped adapter returns the same view it was given, nothing is re-added.
            if (view != content) {
                removeView(content);
                content = view;
                // Inserted at index 0 so the menu strip stays at child index 1.
                addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * Moves the content left by dx, as far as the menu is wide, and the menu in behind it.
         */
        void swipe(float dx) {
            int width = menuView.getWidth();
            // getWidth() is 0 before the first layout, which clamps every swipe to 0. With a 200
            // px strip, 250 becomes 200 and -30 becomes 0.
            dx = Math.max(0, Math.min(dx, width));
            content.setTranslationX(-dx);
            // The strip starts one full width past the right edge and slides in by the same amount
            // the content slides out, so its left edge follows the content's right edge.
            menuView.setTranslationX(width - dx);
            // Once fully closed the strip is made invisible, so it receives no taps.
            menuView.setVisibility(dx > 0 ? VISIBLE : INVISIBLE);
        }

        void open() {
            swipe(menuView.getWidth());
            // A row opened earlier is not closed here; the ACTION_DOWN that started this gesture
            // already closed it.
            openRow = this;
        }

        void close() {
            swipe(0);
            // Closing a recycled row that is not the open one leaves openRow alone.
            if (openRow == this) {
                openRow = null;
            }
        }
    }
}
