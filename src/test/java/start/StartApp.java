package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import bank.BankStandIn;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.DispatcherActivity;
import com.bm.android.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The start command (README): runs the app in Robolectric as Android would start it, from the launcher or from
 * a deep link (-Dstart.uri=...), and prints what the screen shows. With -Dstart.press=TEXT it then taps the
 * button showing TEXT, as a user would, and prints the screen that follows. The app's files are kept in
 * target/app-state between runs, so a second run starts where the first one left off. The bank's servers are
 * the stand-in of stubs/bank, started on this machine for the run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    private static final Path STATE = Paths.get("target", "app-state");

    @Test
    public void run() throws Exception {
        BankStandIn bank = AppRun.bank();
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.kutxabank.android-dataDir");
        copyTree(STATE, dataDir);
        RuntimeEnvironment.getApplication();
        // the manifest's providers run at process start on a device; Robolectric leaves that to its caller
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.kutxabank.android.lifecycle-process");
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.kutxabank.android.firebaseinitprovider");

        String uri = System.getProperty("start.uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        .setClassName(RuntimeEnvironment.getApplication(), DispatcherActivity.class.getName());
        Activity shown = settle(start(intent));
        System.out.println(screen(shown));
        String press = System.getProperty("start.press", "");
        if (!press.isEmpty()) {
            Button button = findButton(shown, press);
            if (button == null) {
                throw new IllegalArgumentException("no button \"" + press + "\" on this screen");
            }
            button.performClick();
            shown = settle(shown);
            System.out.println(screen(shown));
        }
        copyTree(dataDir, STATE);
        bank.stop();
    }

    /** Lets the app run for a while, runs the services and follows the activities it starts; returns the one on top. */
    private static Activity settle(Activity shown) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppRun.runStartedServices();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                shown = start(next);
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            }
        }
        return shown;
    }

    private static List<View> windows(Activity shown) {
        List<View> windows = new java.util.ArrayList<>();
        windows.add(shown.getWindow().getDecorView());
        if (shown instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        return windows;
    }

    private static String screen(Activity shown) {
        StringBuilder screen = new StringBuilder("\n===== " + shown.getClass().getSimpleName() + " =====\n");
        List<View> windows = windows(shown);
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                screen.append("----- dialog -----\n");
            }
            print(windows.get(i), screen, "  ");
        }
        return screen.append("=====\n").toString();
    }

    private static Button findButton(Activity shown, String text) {
        List<View> windows = windows(shown);
        for (int i = windows.size() - 1; i >= 0; i--) {
            Button button = findButton(windows.get(i), text);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private static Button findButton(View view, String text) {
        return (Button) AppRun.views(view).stream().filter(v -> v instanceof Button && v.isShown()
                && text.contentEquals(((Button) v).getText())).findFirst().orElse(null);
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Visible texts, buttons in brackets. */
    private static void print(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            out.append(indent).append(view instanceof Button ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out, indent);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            Path target = to.resolve(from.relativize(file).toString());
            Files.createDirectories(target.getParent());
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
