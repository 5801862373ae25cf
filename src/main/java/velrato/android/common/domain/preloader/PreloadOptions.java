/*
 * Lists the preload asset files and builds each one's path by putting its file name into a
 * localized path template taken from string resources.
 */
package velrato.android.common.domain.preloader;

import android.content.Context;

import androidx.annotation.NonNull;

import velrato.android.virtuagym.pro.nextlevelme.R;

public enum PreloadOptions {

    ACTIVITY_DEFINITIONS("act-definitions.json"),
    BODYMETRIC_DEFINITIONS("bodymetricdefs.json"),
    PLATFORM_PLAN_DEFINITIONS("plans.json");

    private String mFileName;
    PreloadOptions(String fileName) {
        mFileName = fileName;
    }

    @NonNull
    public String getFilePath(Context context) {
        // String.format puts mFileName into the template's single placeholder.
        return String.format(context.getString(R.string.assetpath_preload_i18n), mFileName);
    }

}
