/*
 * Stand-in for the com.d3rich slide-menu list the app was built with: builds the menu of each
 * list row (called once per row view, with the row's view type).
 */
package com.d3rich.sliderlistview;

public interface SliderMenuCreator {
    void create(SliderMenu menu);
}
