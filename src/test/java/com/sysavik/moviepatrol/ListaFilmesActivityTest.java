/*
 * Builds ListaFilmesActivity from the intent MainActivity would send and checks the rows and
 * toolbar that the server's search/multi pages yield. open waits until both the row count and the
 * toolbar's count reach the expected number; rows are then rebuilt through the adapter's getView
 * to read their fields.
 */
package com.sysavik.moviepatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaFilmesActivityTest extends AppTest {

    private ListaFilmesActivity activity;
    private ListView list;

    /** Opens the list as MainActivity does, and waits until the toolbar counts the rows. */
    private void open(String filme, int rows) throws InterruptedException {
        // filme carries the words joined by "+", as MainActivity sends them.
        Intent intent = new Intent().putExtra("filme", filme).putExtra("lingua", "en-US");
        activity = Robolectric.buildActivity(ListaFilmesActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_listaFilmes);
        // The "(" + rows + " " check matches both "(5 results)" and "(1 result)".
        waitFor(() -> list.getCount() == rows && title().contains("(" + rows + " "));
    }

    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar_lista)).getTitle());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachTitleYearAndTypeAndCountsThem() throws Exception {
        open("star+wars", 5);
        // The toolbar shows the query with "+" turned back into spaces.
        assertEquals("star wars (5 results)", title());
        // A null convertView makes getView build a fresh row, so the check does not depend on
        // which rows the ListView has laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Star Wars", text(first, R.id.titleId));
        assertEquals("1977", text(first, R.id.yearId));
        assertEquals("movie", text(first, R.id.typeId));
        View show = list.getAdapter().getView(4, null, list);
        assertEquals("Star Wars: The Clone Wars", text(show, R.id.titleId));
        assertEquals("tv", text(show, R.id.typeId));
    }

    @Test
    public void everyPageIsFetchedAndOtherMediaTypesLeftOut() throws Exception {
        // 23 results on two pages: 20 films, then two TV shows and a person.
        open("star", 22);
        // Gives any late reply time to add rows, so the next assert proves the count stays at 22.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(22, list.getCount());
        // The last film of page one has no date, as unreleased titles often lack one.
        View undated = list.getAdapter().getView(19, null, list);
        assertEquals("Star Kid", text(undated, R.id.titleId));
        assertEquals("", text(undated, R.id.yearId));
        // Index 20 is the first of page two; the person is dropped, which is why 23 results make
        // 22 rows.
        assertEquals("Star Trek: The Next Generation",
                text(list.getAdapter().getView(20, null, list), R.id.titleId));
    }

    @Test
    public void typeIsShownInPortugueseUnderPtBr() throws Exception {
        Locale before = Locale.getDefault();
        try {
            // The default locale is restored in finally, so later tests in the same JVM keep the
            // old one.
            Locale.setDefault(new Locale("pt", "BR"));
            open("star+wars", 5);
            assertEquals("filme", text(list.getAdapter().getView(0, null, list), R.id.typeId));
            assertEquals("série", text(list.getAdapter().getView(4, null, list), R.id.typeId));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void failedFetchShowsTheError() throws Exception {
        // Pointing at a dead port before the build makes the very first fetch fail.
        serverDown();
        activity = Robolectric.buildActivity(ListaFilmesActivity.class,
                new Intent().putExtra("filme", "matrix").putExtra("lingua", "en-US")).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mensagem_erro), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_listaFilmes)).getCount());
    }

    @Test
    public void upLeadsToTheSearchScreen() throws Exception {
        open("matrix", 1);
        // One result takes the singular.
        assertEquals("matrix (1 result)", title());
        // Up opens the manifest's parent; Robolectric doesn't carry out navigateUpTo itself.
        assertEquals(MainActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensThatTitle() throws Exception {
        open("matrix", 1);
        // Clicking a row built by getView, outside the ListView, still starts the title, so the
        // listener must sit on the row itself.
        list.getAdapter().getView(0, null, list).performClick();
        Intent title = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmeActivity.class.getName(), title.getComponent().getClassName());
        assertEquals(101, title.getIntExtra("tituloId", 0));
        assertEquals("The Matrix", title.getStringExtra("titulo"));
        assertEquals("1999", title.getStringExtra("anoProducao"));
        assertEquals("/matrix.png", title.getStringExtra("poster"));
        assertEquals("movie", title.getStringExtra("tipo"));
        assertEquals("en-US", title.getStringExtra("lingua"));
        // Only the start of the overview is checked.
        assertTrue(title.getStringExtra("sinopse").startsWith("A hacker"));
    }
}
