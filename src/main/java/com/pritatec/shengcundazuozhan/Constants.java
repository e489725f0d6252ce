package com.pritatec.shengcundazuozhan;

/** The ad placement ids: placeholders until the real ones are set. */
public class Constants {
    public static String getInsertId() {
        return "YOUR_INSERT_AD_ID";
    }

    public static String getBannerId() {
        return "YOUR_BANNER_AD_ID";
    }

    public static String getVedioId() {
        return "YOUR_VEDIO_AD_ID";
    }

    public static String getSplashId() {
        return "YOUR_SPLASH_AD_ID";
    }
}
