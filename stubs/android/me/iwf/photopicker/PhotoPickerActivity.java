// 替代 PhotoPicker 0.9.12 (me.iwf.photopicker:PhotoPicker) 的 PhotoPickerActivity：该库无法从仓库获得。
// 相册是设备的一部分：这里没有相册界面，启动后直接以 RESULT_CANCELED 结束（未选图片）；
// 运行环境（设备）可直接以 RESULT_OK 和 PhotoPicker.KEY_SELECTED_PHOTOS 应答这次 startActivityForResult。
package me.iwf.photopicker;

import android.app.Activity;
import android.os.Bundle;

public class PhotoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builder extras such as MAX_COUNT go unread here; PhotoPicker's own activity applies
        // them.
        setResult(RESULT_CANCELED);
        finish();
    }
}
