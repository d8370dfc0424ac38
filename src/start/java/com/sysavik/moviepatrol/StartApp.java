/*
 * Drives the three screens in order, each built from the intent the previous one started:
 * MainActivity takes the search, ListaFilmesActivity shows the rows, FilmeActivity the chosen
 * title. Between steps it polls with AppTest.waitFor. settle then lets late replies land before
 * show draws the decor view into a PNG and printTexts walks the view tree.
 */
package com.sysavik.moviepatrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the app in Robolectric, its host here, against the TMDB stand-in
 * (AppTest starts it and does the host's part). It does a person's part: picks the country
 * given by -Dcountry, types the title given by -Dtitle, presses search and opens the first row,
 * then writes a PNG of each screen under target/ and prints the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner countries = main.findViewById(R.id.spinnerPaisId);
        // Selects every item equal to -Dcountry; without that property getProperty gives null,
        // nothing matches, and the saved or default country stays.
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals(System.getProperty("country"))) {
                countries.setSelection(i);
            }
        }
        ((EditText) main.findViewById(R.id.caixa_busca)).setText(System.getProperty("title", "star wars"));
        settle();
        show(main, "1-search");

        main.findViewById(R.id.botao_busca).performClick();
        // Either a started list or a toast ends the wait; peek leaves the intent queued so that
        // the next line can take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        // No intent means MainActivity refused the search, as it does for no results or an
        // unreachable server, so only the toast is printed.
        if (listIntent == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Robolectric records the started intent but does not launch it, so the list is built here
        // from that intent.
        ListaFilmesActivity list = Robolectric.buildActivity(ListaFilmesActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.lv_listaFilmes);
        waitFor(() -> rows.getChildCount() > 0);
        settle();
        show(list, "2-list");

        rows.getChildAt(0).performClick();
        FilmeActivity title = Robolectric.buildActivity(FilmeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // A filled rating is the sign that FilmeActivity has its replies; settle then waits for
        // the later ones.
        waitFor(() -> ((TextView) title.findViewById(R.id.classificacaoEtariaId)).length() > 0);
        settle();
        show(title, "3-title");
    }

    /** Lets the remaining replies (further pages, details, posters) arrive. */
    private static void settle() throws InterruptedException {
        // Waits a fixed 1.5 s of wall time while waitFor keeps running the looper; at 10 ms a
        // round this stays far below waitFor's 1000-round limit.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Files.write does not create directories, so target must already exist.
        Files.write(Paths.get("target", name + ".png"), png.toByteArray());
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png) ==");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // Skips invisible and gone views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints in depth-first order; buttons are TextViews too, so their labels appear.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
