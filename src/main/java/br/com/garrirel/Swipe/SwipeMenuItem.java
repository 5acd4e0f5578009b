package br.com.garrirel.Swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title and/or an icon on a background, with a fixed width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    String title;
    int titleSize = 14;
    int titleColor = Color.BLACK;
    Drawable icon;
    Drawable background;
    /**
     * Has no default: left at 0, the button gets zero width and cannot be seen or tapped.
     */
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * A drawable or colour resource.
     */
    public void setBackground(int resId) {
        // Resolved at once with the constructor's context, so the item holds a drawable rather
        // than the id.
        this.background = context.getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * In sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int resId) {
        // Resolved at once, like setBackground(int); with no icon set, the button shows only its
        // title.
        this.icon = context.getDrawable(resId);
    }
}
