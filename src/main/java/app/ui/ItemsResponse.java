/*
 * Plain data holder for a title and a list of items, each with one label.
 */
package app.ui;

import java.util.List;

public class ItemsResponse {

    public String title;

    public List<Item> items;

    public static class Item {

        public String label;
    }
}
