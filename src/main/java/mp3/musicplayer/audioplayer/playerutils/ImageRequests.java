/*
 * Builds IconicsDrawable objects from an icon using the application context from AppConfig, each
 * factory setting a glyph colour, padding and size in dp. Most use 5dp padding at 32dp, while the
 * grey700, grey600, rounded and drawer variants use other values. The rounded variants add a
 * coloured background with a 50dp corner radius and a white glyph. Each call returns a new
 * drawable.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.R;

public class ImageRequests {

    public static IconicsDrawable createGrey800Request(IIcon icon) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        // colorRes takes a colour resource id, unlike createTintedRequest, whose color call takes
        // a resolved ARGB int.
        request.colorRes(R.color.grey800);
        request.paddingDp(5);
        request.sizeDp(32);
        return request;
    }

    public static IconicsDrawable createTintedRequest(IIcon icon, int color) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        // The color argument must be an ARGB colour value, not a resource id.
        request.color(color);
        request.paddingDp(5);
        request.sizeDp(32);
        return request;
    }

    public static IconicsDrawable createWhiteRequest(IIcon icon) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.colorRes(R.color.white);
        request.paddingDp(5);
        request.sizeDp(32);
        return request;
    }

    /**
     * Same as createWhiteRequest, except the caller supplies the value given to sizeDp instead of the
     * fixed 32.
     */
    public static IconicsDrawable createWhiteSizedRequest(IIcon icon, int size) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.colorRes(R.color.white);
        request.paddingDp(5);
        request.sizeDp(size);
        return request;
    }

    public static IconicsDrawable createGrey700Request(IIcon icon) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.colorRes(R.color.grey700);
        request.paddingDp(10);
        request.sizeDp(35);
        return request;
    }

    public static IconicsDrawable createGrey600Request(IIcon icon) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.colorRes(R.color.grey600);
        // Only 1dp of padding in a 24dp box, so the glyph fills almost the whole icon.
        request.paddingDp(1);
        request.sizeDp(24);
        return request;
    }

    public static IconicsDrawable createRoundedRequest(IIcon icon, int color) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.roundedCornersDp(50);
        // Here color must be an ARGB value.
        request.backgroundColor(color);
        request.colorRes(R.color.white);
        request.paddingDp(6);
        request.sizeDp(24);
        return request;
    }

    /**
     * Identical to createRoundedRequest except that the colour goes through backgroundColorRes instead of backgroundColor.
     */
    public static IconicsDrawable createRoundedIconRequest(IIcon icon, int color) {
        IconicsDrawable request = new IconicsDrawable(AppConfig.getAppContext());
        request.icon(icon);
        request.roundedCornersDp(50);
        // Because backgroundColorRes resolves its argument, color must be a colour resource id
        // here.
        request.backgroundColorRes(color);
        request.colorRes(R.color.white);
        request.paddingDp(6);
        request.sizeDp(24);
        return request;
    }

    /**
     * Drawer icon: the drawer adapter tints it, so only the glyph, size and padding are set here.
     */
    public static Drawable createIcon(IIcon icon) {
        // Each chained call returns the same IconicsDrawable, so this one expression builds it the
        // same way the step-by-step factories do.
        return new IconicsDrawable(AppConfig.getAppContext()).icon(icon).paddingDp(2).sizeDp(24);
    }

}
