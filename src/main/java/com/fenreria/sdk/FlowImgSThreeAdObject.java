/*
 * Ad object whose fields each carry a numeric AdAssetId and are read through getters. isValid
 * accepts it only when it has at least three images, each with a non-empty URL, and the base
 * AdObject check also passes.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class FlowImgSThreeAdObject extends AdObject {

    @AdAssetId(id = 1)
    private AdAsset.Text title;
    @AdAssetId(id = 2)
    private AdAsset.Tag tag;
    @AdAssetId(id = 3)
    private AdAsset.Button button;

    @AdAssetId(id = 4)
    private AdAsset.ImageGroup images;

    @AdAssetId(id = 8)
    private AdAsset.Text desc;

    @AdAssetId(id = 21)
    private AdAsset.AdChoices adchoices;

    @AdAssetId(id = 23)
    private AdAsset.Sponsor sponsor;

    @Override
    public boolean isValid() {
        // The null and size checks come first so the loop below can read the array safely. More
        // than three images is allowed, e.g. two images fail here, while four go on to the URL
        // check.
        if (images == null || images.getImages()==null || images.getImages().length <3 ){
            return false;
        }
        AdAsset.Image[] imageList =  images.getImages();
        for (AdAsset.Image item: imageList) {
            // A single image with an empty URL rejects the whole ad, even when the other images
            // are fine.
            if (TextUtils.isEmpty(item.getUrl())){
                return false;
            }
        }
        return super.isValid();
    }

    public AdAsset.AdChoices getAdchoices() {
        return adchoices;
    }

    public AdAsset.Button getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.ImageGroup getImages() {
        return images;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.Text getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "FlowImgSThreeAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
