/*
 * Callback interface whose implementation fills a given swipe menu with items.
 */
package br.com.garrirel.Swipe;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
