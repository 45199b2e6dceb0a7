/*
 * Replays a scripted user session against the app and saves the final screen as a picture. run
 * launches the app through AppDriver and reads the steps file, one step per line in the form
 * verb:argument. It hands each step to perform, which maps the verb onto an AppDriver action, a
 * stub-server lookup or a library call, and it prints the screen after each step. At the end it
 * draws the activity window, and any dialog on top of it, onto one bitmap and writes that bitmap
 * as a PNG.
 */
package com.ralbelio.careworker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (start.sh): Robolectric creates MyApplication and MainActivity from the manifest, the clock runs
 * through the splash, then the user steps in target/start-steps.txt run in order; the screen is printed after each
 * and saved, with a dialog that shows, as target/start-screen.png at the end. Not a test: surefire runs it only when
 * named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        File stepsFile = new File("target/start-steps.txt");
        // If the steps file is missing, the list is empty, so the run only launches the app and
        // pictures the start screen.
        List<String> steps = stepsFile.exists()
                ? Files.readAllLines(stepsFile.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        AppDriver app = new AppDriver().launch();
        System.out.println("== start\n" + app.screen());
        for (String step : steps) {
            // Blank lines are skipped, but any other line with an unknown verb throws in perform
            // and ends the run.
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            perform(app, step);
            System.out.println(app.screen());
        }
        View decor = app.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen set by
        // the @Config qualifiers.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        if (app.dialog() != null) { // a dialog shows in its own window, over the middle of the screen
            View top = app.dialog().getWindow().getDecorView();
            // The dialog is drawn centered: for a 720 px wide bitmap and a 600 px wide dialog, the
            // canvas shifts (720 - 600) / 2 = 60 px to the right.
            canvas.translate((bmp.getWidth() - top.getWidth()) / 2f, (bmp.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start-screen.png");
    }

    private void perform(AppDriver app, String step) {
        // The step is split at its first colon: "tap:btn_login" gives verb tap and argument
        // btn_login, and a step with no colon, such as "back", gets an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap": app.tap(arg); break;
            case "text": app.tapText(arg); break;
            case "type": {
                int eq = arg.indexOf('=');
                // "type:et_password=123456" types 123456 into et_password; an argument without '='
                // makes indexOf return -1, and substring then throws.
                app.type(arg.substring(0, eq), arg.substring(eq + 1));
                break;
            }
            case "sms": { // the user types the code the server last sent to that phone
                int eq = arg.indexOf('=');
                app.type(arg.substring(0, eq), AppDriver.server.lastSms(arg.substring(eq + 1)));
                break;
            }
            case "item": {
                // The last colon separates the position, so "item:can_content_view:3" taps
                // position 3 of that list.
                int c = arg.lastIndexOf(':');
                app.item(arg.substring(0, c), Integer.parseInt(arg.substring(c + 1)));
                break;
            }
            case "back": app.back(); break;
            // The argument is in seconds and may have a fraction: "wait:1.5" settles 1500 ms.
            case "wait": app.settle((long) (Double.parseDouble(arg) * 1000)); break;
            case "restart": app.restart(); break;
            case "photo": {
                ArrayList<String> photos = new ArrayList<>();
                // The photo reaches the waiting screen both as the intent's data Uri and as a
                // one-element SELECTED_PHOTOS list holding its absolute path.
                photos.add(new File(arg).getAbsolutePath());
                app.answer(new Intent().setData(android.net.Uri.fromFile(new File(arg).getAbsoluteFile()))
                        .putStringArrayListExtra("SELECTED_PHOTOS", photos));
                break;
            }
            case "push": {
                Map<String, String> extras = new HashMap<>();
                // The lookahead splits only at a comma that is followed by a key and '=', so
                // "after_open=go_url,open_param=8001,1" gives after_open=go_url and
                // open_param=8001,1.
                for (String kv : arg.split(",(?=[^,=]*=)")) { // a value may hold commas (open_param "omId,…")
                    int eq = kv.indexOf('=');
                    extras.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
                com.umeng.message.PushAgent.getInstance(app.activity).deliverNotificationClick(app.activity, extras);
                app.settle();
                break;
            }
            case "js": {
                // "js:vito.openFileChooser(onUpload,7)" splits into ["vito.openFileChooser",
                // "onUpload", "7"], giving object vito, method openFileChooser and arguments
                // onUpload and 7; for "js:vito.back()", Java drops the trailing empty parts, so
                // the method gets no arguments.
                String[] p = arg.split("[(),]");
                int dot = p[0].indexOf('.');
                app.js(p[0].substring(0, dot), p[0].substring(dot + 1), java.util.Arrays.copyOfRange(p, 1, p.length));
                break;
            }
            case "location":
                com.baidu.location.LocationClient.setDevicePosition(arg, 0, 0);
                app.settle();
                break;
            case "answer": {
                Intent data = new Intent();
                // Here the split is at every comma, so a value cannot hold one; each key=value
                // pair becomes a string extra.
                for (String kv : arg.split(",")) data.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                app.answer(data);
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
