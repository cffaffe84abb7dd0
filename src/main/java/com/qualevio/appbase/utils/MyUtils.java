/*
 * Holds the application context given to init and uses it for screen metrics, dp conversion and
 * toasts, so init must run before those calls or they fail on a null context. It formats numbers
 * with Locale.US so digits and the decimal point stay ASCII whatever the device language. It also
 * opens deep links into two shopping apps, all through the one open helper.
 */
package com.qualevio.appbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

public class MyUtils {
    static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static int getScreenWidth() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }

    public static String formatPosition2(int position) {
        // The width is a minimum: 7 gives "07", while 123 stays "123".
        return String.format(Locale.US, "%02d", position);
    }

    public static String formatPosition3(int position) {
        return String.format(Locale.US, "%03d", position);
    }

    public static String formatDouble2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The new-task flag lets a non-activity context, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String jd(String params) {
        // The category field and the given fields form one JSON object that is URL-encoded whole;
        // gotoJdAppShop("12") sends {"category":"jump","des":"jshopMain","shopId":"12"} encoded
        // after params=.
        return "openapp.jdmobile://virtual?params=" + Uri.encode("{\"category\":\"jump\"," + params + "}");
    }

    public static void gotoJdAppShop(Context context, String shopId) {
        open(context, jd("\"des\":\"jshopMain\",\"shopId\":\"" + shopId + "\""));
    }

    public static void gotoJdAppGoods(Context context, String goodsId) {
        open(context, jd("\"des\":\"productDetail\",\"skuId\":\"" + goodsId + "\""));
    }

    public static void gotoTmAppShop(Context context, String shopId) {
        open(context, "tmall://page.tm/shop?shopId=" + Uri.encode(shopId));
    }

    public static void gotoTmAppGoods(Context context, String goodsId) {
        open(context, "tmall://page.tm/itemDetail?id=" + Uri.encode(goodsId));
    }
}
