package com.cyvidor.xycfapiao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvidor.xycfapiao.Activity.MainActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app as a debug build, opens each tab, prints what it shows and saves a screenshot of
 * each to target/. Run it with the command in README.md.
 */
public class Launcher extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity main = startMain();
        int[] tabs = {R.id.id_menu_home, R.id.id_menu_range, R.id.id_menu_setting};
        String[] names = {"home", "invoices", "settings"};
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < tabs.length; i++) {
            ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tabs[i]);
            // Sleeping and idling 20 times at 50 ms gives background loading about a second before
            // text is read and the screen drawn.
            for (int wait = 0; wait < 20; wait++) {
                Thread.sleep(50);
                idle();
            }
            System.out.println("== " + names[i] + ": " + texts(root));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream throws if target/ does not exist, because it does not create
            // directories.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
