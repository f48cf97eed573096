/*
 * Opens files under the app's assets folder and turns image assets into Drawables. A lazily
 * created singleton keeps the first Context and its AssetManager. openAsset is the shared way in,
 * and getDrawable reads from the drawable/ subfolder through it and closes the stream when done.
 */
package com.privilin.loginplugin.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.privilin.lib.Utils.Logger2;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
    private AssetManager assets;
    private Context context;
    private static ResourceLoader instance = null;

    private ResourceLoader(Context context) {
        this.context = context;
        assets = context.getAssets();
    }

    public static ResourceLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceLoader.class) {
                if (instance == null)
                    instance = new ResourceLoader(context);
            }
        }

        return instance;
    }

    public final Drawable getDrawable(String filename) {
        Resources resources = context.getResources();

        // openAsset returns null when the asset cannot be opened, and that null is passed on to
        // createFromResourceStream.
        InputStream is = openAsset("drawable/" + filename);

        TypedValue tv = new TypedValue();

        Drawable d;
        try {
            d = Drawable.createFromResourceStream(resources, tv, is, null);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.error("关闭Asset文件输入流错误:" + e);
                }
            }
        }

        return d;
    }

    /**
     * 获取Asset文件资源
     *
     * @param fileName Asset assets文件夹之后的路径
     */
    public final InputStream openAsset(String fileName) {
        // Errors are logged rather than thrown, so callers must handle a null return.
        InputStream is = null;
        try {
            is = assets.open(fileName);
        } catch (IOException e) {
            Logger2.error("获取Asset文件输入流错误:" + e);
        }
        return is;
    }
}
