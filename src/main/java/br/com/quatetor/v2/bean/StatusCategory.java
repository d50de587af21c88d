/*
 * Groups a titled list of StatusItem entries into one category; the list is stored and returned as
 * the same reference, so changes made through either side show in both.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;
import java.util.List;

public class StatusCategory implements Serializable {
    /**
     * Static constant, unlike the per-instance TAG of the other beans, so it is not serialized.
     */
    public static final String TAG = "StatusCategory";
    String categoryTitle;
    List<StatusItem> categoryItems;

    public StatusCategory(String categoryTitle, List<StatusItem> categoryItems) {
        this.categoryTitle = categoryTitle;
        // Serializing a category succeeds only if this list and its items are serializable.
        this.categoryItems = categoryItems;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public List<StatusItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(List<StatusItem> categoryItems) {
        this.categoryItems = categoryItems;
    }
}
