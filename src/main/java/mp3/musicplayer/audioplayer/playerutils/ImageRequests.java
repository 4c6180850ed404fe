package mp3.musicplayer.audioplayer.playerutils;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.R;

/**
 * Every factory builds on the application context from AppConfig, so no request holds on to an
 * activity. Each call returns a new request.
 */
public class ImageRequests {

    public static d.g.a.b_2 createGrey800Request(d.g.a.c.a icon) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.i(R.color.grey800);
        request.u(5);
        request.C(32);
        return request;
    }

    public static d.g.a.b_2 createTintedRequest(d.g.a.c.a icon, int color) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.g(color);
        request.u(5);
        request.C(32);
        return request;
    }

    public static d.g.a.b_2 createWhiteRequest(d.g.a.c.a icon) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.i(R.color.white);
        request.u(5);
        request.C(32);
        return request;
    }

    /**
     * Same as createWhiteRequest, except the caller supplies the value given to C instead of the
     * fixed 32.
     */
    public static d.g.a.b_2 createWhiteSizedRequest(d.g.a.c.a icon, int size) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.i(R.color.white);
        request.u(5);
        request.C(size);
        return request;
    }

    public static d.g.a.b_2 createGrey700Request(d.g.a.c.a icon) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.i(R.color.grey700);
        request.u(10);
        request.C(35);
        return request;
    }

    public static d.g.a.b_2 createGrey600Request(d.g.a.c.a icon) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.i(R.color.grey600);
        request.u(1);
        request.C(24);
        return request;
    }

    public static d.g.a.b_2 createRoundedRequest(d.g.a.c.a icon, int color) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.x(50);
        request.b(color);
        request.i(R.color.white);
        request.u(6);
        request.C(24);
        return request;
    }

    /**
     * Identical to createRoundedRequest except that the colour goes through c instead of b.
     */
    public static d.g.a.b_2 createRoundedIconRequest(d.g.a.c.a icon, int color) {
        d.g.a.b_2 request = new d.g.a.b_2(AppConfig.getAppContext());
        request.n(icon);
        request.x(50);
        request.c(color);
        request.i(R.color.white);
        request.u(6);
        request.C(24);
        return request;
    }

}
