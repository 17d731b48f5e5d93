/*
 * The README's start command (mvn test -Dtest=Start): runs the app under Robolectric, its host here,
 * against the stub news server; prints the tabs and the rows on screen and saves a screenshot to
 * target/screen.png. It asserts nothing and is left out of the test run.
 */
package com.beldevia.multinews;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        NewsServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recylcerView);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < MainActivity.tabs.getTabCount(); i++) {
            tabs.append(" [").append(MainActivity.tabs.getTabAt(i).getText()).append(']');
        }
        System.out.println(tabs);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.textViewTitle), src = row.findViewById(R.id.textViewSrc),
                    date = row.findViewById(R.id.textViewDate), ad = row.findViewById(R.id.ad_headline);
            System.out.println(title != null ? src.getText() + " | " + date.getText() + " | " + title.getText()
                    : ad != null ? "Ad: " + ad.getText() : "(loading row)");
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
