/*
 * Lays the login screen out at a fixed 480 by 800 pixels and collects its texts through
 * Host.texts. It then draws the screen to a bitmap of the same size, with native graphics so the
 * drawing is actually rendered. The run asserts nothing; its only output is the printed texts and
 * the image file.
 */
package br.com.quatetor.v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.view.LoginActivity;

/**
 * The app's start under Robolectric (README): launcher StartApp → LoginActivity; prints the texts the login
 * screen shows and saves it as target/login.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {

    @Test
    public void start() throws Exception {
        Host.prepare();
        LoginActivity login = Host.startToLogin(null).get();
        View root = Host.root(login);
        // Measure and layout at the bitmap's exact size must come before draw, so that the views
        // have the bounds the canvas covers.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        Host.texts(root, texts);
        System.out.println("Login screen shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it;
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/login.png");
    }
}
