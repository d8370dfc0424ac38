/*
 * Opens FilmeActivity straight from a hand-built intent for titles in the test server's data and
 * checks the text it fills in as the details, credits and ratings replies arrive. open waits for
 * the rating and the cast line together, since they come from separate requests; waitForDetail
 * waits for the rating's meaning, which comes later for languages other than Brazil's.
 */
package com.sysavik.moviepatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilmeActivityTest extends AppTest {

    /**
     * Compared whole, so any change to the app's Brazilian text for 14 fails the Brazil test.
     */
    private static final String BR_14 = "Não recomendado para menores de quatorze anos. Material mais violento, "
            + "referências sexuais mais fortes e / ou nudez.";

    private FilmeActivity activity;

    /** Opens a title with the extras JSONData_Adapter sends, and waits for its rating. */
    private void open(int id, String titulo, String tipo, String lingua) throws InterruptedException {
        Intent intent = new Intent().putExtra("tituloId", id).putExtra("titulo", titulo)
                .putExtra("anoProducao", "1999").putExtra("sinopse", "Synopsis.")
                .putExtra("poster", "/poster.png").putExtra("tipo", tipo).putExtra("lingua", lingua);
        activity = Robolectric.buildActivity(FilmeActivity.class, intent).setup().get();
        // "Cast: " appears only once the credits reply has been added to the synopsis from the
        // extra.
        waitFor(() -> !text(R.id.classificacaoEtariaId).isEmpty() && text(R.id.sinopseId).contains("Cast: "));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the detail, fetched after the rating for countries other than Brazil. */
    private void waitForDetail() throws InterruptedException {
        waitFor(() -> !text(R.id.detalheClassificacaoId).isEmpty());
    }

    @Test
    public void filmShowsGenresRuntimeCreditsAndRatingWithItsMeaning() throws Exception {
        // 101 is The Matrix in the test server's data; en-US makes the app show the US rating.
        open(101, "The Matrix", "movie", "en-US");
        waitForDetail();
        assertEquals("136 min", text(R.id.duracaoId));
        // The synopsis extra comes first, then director, cast and genres, each after a blank line;
        // the cast stops at five names.
        assertEquals("Synopsis.\n\nDirected by: Lana Wachowski, Lilly Wachowski\n\n"
                + "Cast: Keanu Reeves, Laurence Fishburne, Carrie-Anne Moss, Hugo Weaving, Joe Pantoliano\n\n"
                + "Genres: Action, Science Fiction", text(R.id.sinopseId));
        assertEquals("R", text(R.id.classificacaoEtariaId));
        assertEquals("Under 17 requires accompanying parent or adult guardian.", text(R.id.detalheClassificacaoId));
    }

    @Test
    public void brazilSkipsAnEmptyCertificationAndTakesItsOwnTable() throws Exception {
        // pt-BR means Brazil, whose meaning comes from the app's own table together with the
        // rating, so no waitForDetail is needed.
        open(101, "The Matrix", "movie", "pt-BR");
        assertEquals("14", text(R.id.classificacaoEtariaId));
        assertEquals(BR_14, text(R.id.detalheClassificacaoId));
    }

    @Test
    public void noCertificationForTheCountryIsNotRatedAndRuntimeZeroIsBlank() throws Exception {
        // 102 has no Brazilian certification in the data and 106 none for the US, so both show
        // Not_Rated.
        open(102, "Star Wars", "movie", "pt-BR");
        assertEquals(activity.getString(R.string.Not_Rated), text(R.id.classificacaoEtariaId));

        open(106, "Star Trek", "movie", "en-US");
        assertEquals(activity.getString(R.string.Not_Rated), text(R.id.classificacaoEtariaId));
        // A runtime of 0 leaves the field empty instead of showing "0 min".
        assertEquals("", text(R.id.duracaoId));
    }

    @Test
    public void tvShowShowsGenresRunTimeCastAndRatingWithItsMeaning() throws Exception {
        open(201, "Breaking Bad", "tv", "en-US");
        waitForDetail();
        // For a show the length comes from episode_run_time; 47 gives "47 min".
        assertEquals("47 min", text(R.id.duracaoId));
        // Shows get no "Directed by" line, only cast and genres.
        assertEquals("Synopsis.\n\nCast: Bryan Cranston, Aaron Paul, Anna Gunn, Dean Norris, Betsy Brandt\n\n"
                + "Genres: Drama, Crime", text(R.id.sinopseId));
        assertEquals("TV-MA", text(R.id.classificacaoEtariaId));
        assertEquals("For mature audiences; may be unsuitable under 17.", text(R.id.detalheClassificacaoId));
    }

    @Test
    public void tvRatingSkipsEmptyOnesAndIsNotRatedWithoutOne() throws Exception {
        open(201, "Breaking Bad", "tv", "pt-BR");
        assertEquals("16", text(R.id.classificacaoEtariaId));
        assertTrue(text(R.id.detalheClassificacaoId).startsWith("Não recomendado para menores de dezesseis anos."));

        // 202 has no rating for Brazil, so Not_Rated is shown.
        open(202, "Star Trek: The Next Generation", "tv", "pt-BR");
        assertEquals(activity.getString(R.string.Not_Rated), text(R.id.classificacaoEtariaId));
    }

    @Test
    public void unknownTitleShowsTheError() throws Exception {
        // 999 is not in the data, so the server answers 404 and only the error toast appears; no
        // poster or synopsis extras are given here.
        Intent intent = new Intent().putExtra("tituloId", 999).putExtra("titulo", "?")
                .putExtra("anoProducao", "").putExtra("tipo", "movie").putExtra("lingua", "en-US");
        activity = Robolectric.buildActivity(FilmeActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mensagem_erro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsWhatTheScreenShows() throws Exception {
        open(101, "The Matrix", "movie", "en-US");
        waitForDetail();
        activity.findViewById(R.id.botaoCompartilhar).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is what gets checked.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("The Matrix\n\nSynopsis.\n\nDirected by: Lana Wachowski"));
        // Year, running time and the rating with its meaning follow the synopsis, matching what
        // the screen shows.
        assertTrue(shared, shared.contains("Year: 1999\n\nRunning time: 136 min\n\nRating: R\n"
                + "Under 17 requires accompanying parent or adult guardian."));
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        open(101, "The Matrix", "movie", "en-US");
        // Up on this screen finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
