package com.gizwits.heatzy.widget.slideMenu;

import android.content.Context;

/**
 * What one menu item shows: an icon over a title, on an optional background. Sizes are in pixels,
 * the title size in sp; 0 leaves a size to its content.
 */
public class SwipeMenuItem {

    private int icon;
    private int background;
    private int width;
    private int iconWidth;
    private int iconHeight;
    private String title;
    private int titleColor;
    private int titleSize;

    /**
     * The context is not kept: the menu view builds the item's views with its own.
     */
    public SwipeMenuItem(Context context) {
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
