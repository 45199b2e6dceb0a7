// 替代 PhotoPicker 0.9.12 (me.iwf.photopicker:PhotoPicker) 的 PhotoPicker：该库无法从仓库获得。
// builder 组装参数后以 startActivityForResult 打开 PhotoPickerActivity（相册）；
// 结果 Intent 用 KEY_SELECTED_PHOTOS 携带所选图片路径的 ArrayList<String>。
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private final static String EXTRA_MAX_COUNT = "MAX_COUNT";
    private final static String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    private final static String EXTRA_SHOW_GIF = "SHOW_GIF";
    private final static String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int mPhotoCount = 9;
        private boolean mShowCamera = true;
        private boolean mShowGif = false;
        private boolean mPreviewEnabled = true;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPhotoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mShowCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mShowGif = showGif;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPreviewEnabled = previewEnabled;
            return this;
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, mPhotoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, mShowCamera);
            intent.putExtra(EXTRA_SHOW_GIF, mShowGif);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, mPreviewEnabled);
            return intent;
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(getIntent(context), requestCode);
        }
    }
}
