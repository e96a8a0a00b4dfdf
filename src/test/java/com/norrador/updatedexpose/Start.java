package com.norrador.updatedexpose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrador.updatedexpose.gui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric, its host here, on a tablet and on a phone
 * configuration against the replacement server, prints what the home screen shows and saves a
 * screenshot of each under target/. Not part of the test run (run it with -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tablet() throws Exception {
        show("tablet", AppHost.startHome());
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void phone() throws Exception {
        show("phone", AppHost.startHome());
    }

    private static void show(String name, MainActivity activity) throws Exception {
        AppHost.runFor(2000);
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== home screen (" + name + "): " + activity.getThumbnailList().size() + " projects ==" + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
