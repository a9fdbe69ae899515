/*
 * Static bridge to the App activity: show opens the achievements screen, and send turns an
 * achievement id into its string name and unlocks it.
 */
package com.g5e.pilotbr1;

public class AmazonGameCircle {
    private static String LOG_TAG = "pilots_AGS";

    public static void initialize() {
    }

    public static void show() {
        App.sActivity.showAchievements();
    }

    public static void send(int id) {
        try {
            // Ids past the end of the table are skipped, and any other exception is swallowed.
            if (id <= ResPack.achievement_names.length - 1) {
                String name = App.sActivity.getString(ResPack.achievement_names[id]);
                App.sActivity.sendAchive(name);
            }
        } catch (Exception e) {
        }
    }

    public static void release() {
    }
}
