// The start command's host: brings up the app in Robolectric with the host stand-ins in place.
// It starts the manifest's launcher activity, or the one named by -Dscreen= (a class name of the
// app, e.g. FileManagerSmallActivity, with -Dextra= for the XBHFM string extra), runs the services
// the app starts, prints the texts on the screen and writes a PNG of it under target/.
// Run: mvn -q test -Dtest=HostStart [-Dscreen=...] [-Dextra=...]
package com.talrarex.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrarex.filemanager.FileManagerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    @Test
    public void start() throws Exception {
        Host.install();
        sampleFiles();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " started; middleware "
                + (FileManagerApplication.mMiddleWareAidlInterface != null ? "handed over" : "missing"));

        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity");
                return;
            }
            screen = found.get(0).activityInfo.name;
        } else {
            intent = new Intent();
            if (!screen.contains(".")) screen = findClass(app, screen);
        }
        Class<?> cls;
        try {
            cls = Class.forName(screen);
        } catch (ClassNotFoundException e) {
            System.out.println("Screen " + screen + " is not in the build yet; the application alone is up.");
            return;
        }
        intent.setClassName(app, screen);
        String extra = System.getProperty("extra");
        if (extra != null) intent.putExtra("XBHFM", extra);

        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        settle(app);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + cls.getSimpleName() + ":");
        printTexts(root, "  ");
        writePng(root, cls.getSimpleName());
    }

    /** Runs the services the app started, then the main looper, until both are quiet. */
    private static void settle(Application app) throws InterruptedException {
        for (int round = 0; round < 20; round++) {
            Host.runStartedServices(app);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String findClass(Application app, String simpleName) {
        for (String pkg : new String[]{"ui.view", "view.activity"}) {
            String name = app.getPackageName() + "." + pkg + "." + simpleName;
            try {
                Class.forName(name);
                return name;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return simpleName;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    private static void writePng(View root, String name) throws IOException {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /** A few real folders and files on internal storage and on a "USB" volume. */
    private static void sampleFiles() throws IOException {
        File internal = HostStorage.all().get(0).dir;
        File usb = HostStorage.addUsb("sdb1", "USB").dir;
        for (File root : new File[]{internal, usb}) {
            new File(root, "Documents").mkdirs();
            new File(root, "whiteboard").mkdirs();
            write(new File(root, "Documents/notes.txt"), "notes");
            write(new File(root, "report.pdf"), "%PDF-1.4");
            write(new File(root, "song.mp3"), "ID3");
        }
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(text.getBytes());
        }
    }
}
