package com.solvenix.dogefut20.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class JsonUtils {

    /**
     * Returns the asset file's exact contents decoded as UTF-8; nothing is trimmed or changed.
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            return new String(StringUtils.inputSteamToBytes(inputStream), "UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
