/*
 * Holds the data of a text-type banner (title, body, colours, ads id and image) on top of
 * AdBanner. prepare() passes the banner to one static TextBannerLoader shared by all instances.
 * execute() hands the image to BitmapUtils.recycleBitmap and then drops the reference. toString
 * builds a tagged, line-per-field dump that ends with each AdItem's own text.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import java.io.IOException;
import android.graphics.Bitmap;

import java.util.Iterator;

public class BannerAd extends AdBanner
{
    public BannerAd()
    {
        // With no argument the banner is created as BannerType.Text.
        super(BannerType.Text);
    }

    public BannerAd(BannerType type)
    {
        super(type);
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public String getBody()
    {
        return body;
    }

    public String getTitle()
    {
        return title;
    }

    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public void prepare(Context context) throws IOException, InterruptedException
    {
        // Uses the single static loader, so every BannerAd is loaded by the same TextBannerLoader
        // instance with the given context.
        renderer.loadBanner(this, context);
    }

    public String getAdsId()
    {
        return adsId;
    }

    public int getFontBodyColor()
    {
        return fontBodyColor;
    }

    public int getFontTitleColor()
    {
        return fontTitleColor;
    }

    public void setAdsId(String idx)
    {
        adsId = idx;
    }

    public void setFontBodyColor(int color)
    {
        fontBodyColor = color;
    }

    public void setFontTitleColor(int color)
    {
        fontTitleColor = color;
    }

    public Bitmap getImage()
    {
        return image;
    }

    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    @Override
    public void execute()
    {
        // The image is passed to BitmapUtils.recycleBitmap before the field is cleared, so
        // getImage() returns null afterwards.
        BitmapUtils.recycleBitmap(getImage());
        setImage(null);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<banner>").append('\n');
        sb.append("bannerType:").append(this.getOwner()).append('\n');
        sb.append("idx:").append(this.getWidth()).append('\n');
        sb.append("adsID:").append(this.getLandingUrl()).append('\n');
        sb.append("mNotifiableUrlClick:").append(this.getImageUrl()).append('\n');
        sb.append("title:").append(this.getTitle()).append('\n');
        sb.append("body:").append(this.getBody()).append('\n');
        sb.append("fontTitleColor:").append(this.getFontTitleColor()).append('\n');
        sb.append("fontBodyColor:").append(this.getFontBodyColor()).append('\n');
        sb.append("backgroundColor:").append(this.getBackgroundColor()).append('\n');

        // Each AdItem from iterateItems() contributes its own toString between the opening and
        // closing banner tags.
        Iterator it = iterateItems();
        while(it.hasNext()) {
            AdItem item = (AdItem)it.next();
            sb.append(item.toString());
        }

        sb.append("</banner>").append('\n');

        return sb.toString();
    }

    /**
     * Static and final: a single loader instance serves all banners.
     */
    private static final BannerLoader renderer = new TextBannerLoader();
    private String title;
    private String body;
    private int backgroundColor;
    private int fontTitleColor;
    private int fontBodyColor;
    private String adsId;
    /**
     * Package-private, unlike the other fields, and reached through getImage and setImage here.
     */
    Bitmap image;
}
