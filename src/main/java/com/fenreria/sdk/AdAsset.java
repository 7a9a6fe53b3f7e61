/*
 * Nests small holder types, one for each kind of asset content. Each holds one private field and a
 * toString that prints that field. None has a constructor or setter, so the fields can only be set
 * from outside the class by reflection, such as JSON deserialization. Only the image, image group
 * and video types expose their value through a getter.
 */
package com.fenreria.sdk;

import java.util.Arrays;

/**
 * admnative.assets 中的素材
 */
public class AdAsset {

    public static class Text {
        private String text;

        @Override
        public String toString() {
            return "Text(text=" + this.text + ")";
        }
    }

    public static class Tag {
        private String text;

        @Override
        public String toString() {
            return "Tag(text=" + this.text + ")";
        }
    }

    public static class Button {
        private String text;

        @Override
        public String toString() {
            return "Button(text=" + this.text + ")";
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Image(url=" + this.url + ")";
        }
    }

    /**
     * getImages returns the backing array itself, and returns null when the field was never set.
     * In that case Arrays.toString prints the text "null" rather than throwing.
     */
    public static class ImageGroup {
        private Image[] images;

        public Image[] getImages() {
            return images;
        }

        @Override
        public String toString() {
            return "ImageGroup(images=" + Arrays.toString(this.images) + ")";
        }
    }

    public static class Video {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Video(url=" + this.url + ")";
        }
    }

    public static class AdChoices {
        private String url;

        @Override
        public String toString() {
            return "AdChoices(url=" + this.url + ")";
        }
    }

    public static class Sponsor {
        private String name;

        @Override
        public String toString() {
            return "Sponsor(name=" + this.name + ")";
        }
    }
}
