/*
 * Holds the content of one onboarding page: an image and an icon resource id, subtitle, title and
 * description texts with a size for each, and a list of feature lines. Every field is final and
 * set once in the constructor; the feature list starts empty and grows through addFeature. Unlike
 * the other beans here it is not Serializable.
 */
package br.com.quatetor.v2.bean;

import java.util.ArrayList;
import java.util.List;

public class OnboardingItem {
    private final int imageResId;
    private final int iconResId;
    private final String subtitle;
    private final float subtitleSizeSp;
    private final String title;
    private final float titleSizeSp;
    private final String description;
    private final float descriptionSizeSp;
    private final List<Feature> features;

    public OnboardingItem(
            int imageResId,
            int iconResId,
            String subtitle,
            float subtitleSizeSp,
            String title,
            float titleSizeSp,
            String description,
            float descriptionSizeSp) {
        this.imageResId = imageResId;
        this.iconResId = iconResId;
        this.subtitle = subtitle;
        this.subtitleSizeSp = subtitleSizeSp;
        this.title = title;
        this.titleSizeSp = titleSizeSp;
        this.description = description;
        this.descriptionSizeSp = descriptionSizeSp;
        // Always starts empty; features only enter through addFeature.
        this.features = new ArrayList<>();
    }

    public float getSubtitleSizeSp() {
        return subtitleSizeSp;
    }

    public float getTitleSizeSp() {
        return titleSizeSp;
    }

    public float getDescriptionSizeSp() {
        return descriptionSizeSp;
    }

    /**
     * Appends in call order, so the list keeps features in the order they were added.
     */
    public void addFeature(int iconResId, String text, float textSizeSp) {
        features.add(new Feature(iconResId, text, textSizeSp));
    }

    public int getImageResId() { return imageResId; }

    public int getIconResId() {
        return iconResId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove items change this page's
     * features.
     */
    public List<Feature> getFeatures() {
        return features;
    }

    /**
     * One feature line: an icon resource id, its text and a text size, all fixed at construction.
     */
    public static class Feature {
        private final int iconResId;
        private final String text;
        private final float textSizeSp;

        public Feature(int iconResId, String text, float textSizeSp) {
            this.iconResId = iconResId;
            this.text = text;
            this.textSizeSp = textSizeSp;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getText() {
            return text;
        }

        public float getTextSizeSp() {
            return textSizeSp;
        }
    }
}
