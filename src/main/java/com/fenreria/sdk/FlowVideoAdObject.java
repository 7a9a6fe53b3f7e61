/*
 * Video ad object whose fields each carry a numeric AdAssetId. The ids for title, tag, button,
 * desc, adchoices and sponsor match those in FlowImgSThreeAdObject, while 6 marks the video and 20
 * the social text.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class FlowVideoAdObject extends AdObject {

    @AdAssetId(id = 1)
    private AdAsset.Text title;
    @AdAssetId(id = 2)
    private AdAsset.Tag tag;
    @AdAssetId(id = 3)
    private AdAsset.Button button;

    @AdAssetId(id = 6)
    private AdAsset.Video video;

    @AdAssetId(id = 8)
    private AdAsset.Text desc;

    @AdAssetId(id = 20)
    private AdAsset.Text social;

    @AdAssetId(id = 21)
    private AdAsset.AdChoices adchoices;

    @AdAssetId(id = 23)
    private AdAsset.Sponsor sponsor;

    @Override
    public boolean isValid() {
        // A video with an empty URL is rejected just like a missing one, and only then does the
        // base AdObject check run. No other asset is required here.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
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

    public AdAsset.Text getSocial() {
        return social;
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

    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "FlowVideoAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", video=" + this.getVideo() + ", desc=" + this.getDesc() + ", social=" + this.getSocial() + ", adchoices=" + this.getAdchoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
