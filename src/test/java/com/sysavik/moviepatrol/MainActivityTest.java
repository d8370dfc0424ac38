/*
 * Each test gets a fresh MainActivity through the field initialisers and drives it as a person
 * would: choose a country, type, press search, use the menu. search returns the intent the button
 * started, or null when only a toast appeared, so one helper covers success and failure alike;
 * asynchronous results are awaited with waitFor.
 */
package com.sysavik.moviepatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * The controller is kept so comingBackEmptiesTheSearchBox can run the activity through its
     * lifecycle.
     */
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity activity = controller.get();

    private Intent search(String title) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.caixa_busca)).setText(title);
        activity.findViewById(R.id.botao_busca).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        // Takes the intent off the queue, so a second search in the same test sees only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsToolbarLogoCountriesAndEnablesSearchOnceTheAdReports() {
        assertTrue(activity.findViewById(R.id.toolbar_principal).isShown());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(((ImageView) activity.findViewById(R.id.logoId)).getDrawable());
        Spinner spinner = activity.findViewById(R.id.spinnerPaisId);
        // Ten countries, with United States the default under the usual locale; the last assert of
        // defaultCountryIsBrazilUnderPtBrOnly finds it at position 4.
        assertEquals(10, spinner.getCount());
        assertEquals("United States", spinner.getSelectedItem());
        // The InterstitialAd stub always reports loaded, so the button is expected to be enabled
        // by now.
        assertTrue(activity.findViewById(R.id.botao_busca).isEnabled());
    }

    @Test
    public void countryIsSavedSetsTheSearchLanguageAndIsRestored() throws Exception {
        ((Spinner) activity.findViewById(R.id.spinnerPaisId)).setSelection(0);
        // Idling runs the spinner's selection callback, which saves the choice.
        shadowOf(activity.getMainLooper()).idle();
        // The pref holds the chosen position, 0 for Brazil; -1 would mean nothing was saved.
        assertEquals(0, activity.getSharedPreferences("meu_pais", Context.MODE_PRIVATE).getInt("codLingua", -1));
        // Brazil maps to pt-BR, which the list intent carries as lingua.
        assertEquals("pt-BR", search("matrix").getStringExtra("lingua"));

        // A new activity reads the saved position and shows Brazil again.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Brazil", ((Spinner) next.findViewById(R.id.spinnerPaisId)).getSelectedItem());
    }

    @Test
    public void defaultCountryIsBrazilUnderPtBrOnly() {
        Locale before = Locale.getDefault();
        try {
            // Launching saves the country shown, so the next launch starts without a choice.
            activity.getSharedPreferences("meu_pais", Context.MODE_PRIVATE).edit().clear().commit();
            // Changed only inside try and restored in finally, so other tests keep the default
            // locale.
            Locale.setDefault(new Locale("pt", "BR"));
            MainActivity brazilian = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With no saved choice, pt-BR starts on Brazil at position 0.
            assertEquals(0, ((Spinner) brazilian.findViewById(R.id.spinnerPaisId)).getSelectedItemPosition());
        } finally {
            Locale.setDefault(before);
        }
        // Under the restored locale the activity built for this test still shows position 4,
        // United States.
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spinnerPaisId)).getSelectedItemPosition());
    }

    @Test
    public void searchOpensTheListWithBothWordsAndTheLanguage() throws Exception {
        Intent list = search("star wars");
        assertEquals(ListaFilmesActivity.class.getName(), list.getComponent().getClassName());
        // The space becomes "+" in the filme extra.
        assertEquals("star+wars", list.getStringExtra("filme"));
        assertEquals("en-US", list.getStringExtra("lingua"));

        // A "#" in the title reaches the server, and the list's toolbar shows it as typed.
        ListaFilmesActivity shown = Robolectric.buildActivity(ListaFilmesActivity.class,
                search("#alive")).setup().get();
        Toolbar toolbar = shown.findViewById(R.id.toolbar_lista);
        waitFor(() -> toolbar.getTitle().toString().endsWith("(1 result)"));
        assertEquals("#alive (1 result)", toolbar.getTitle().toString());
    }

    @Test
    public void noResultsOrNoServerShowTheErrorAndOpenNothing() throws Exception {
        // "zzzz" matches nothing in the server's data; the error toast appears and no list opens.
        assertNull(search("zzzz"));
        assertEquals(activity.getString(R.string.mensagem_erro), ShadowToast.getTextOfLatestToast());

        // Clears the first toast, or the next waitFor would end at once on it.
        ShadowToast.reset();
        serverDown();
        assertNull(search("matrix"));
        assertEquals(activity.getString(R.string.mensagem_erro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyBoxShowsBuscaVaziaAndSendsNothing() throws Exception {
        // A dead server would make any request fail with mensagem_erro, so seeing busca_vazia
        // proves the box is checked before any fetch.
        serverDown();
        ((EditText) activity.findViewById(R.id.caixa_busca)).setText("");
        activity.findViewById(R.id.botao_busca).performClick();
        // Read without waitFor: the toast is shown during the click itself.
        assertEquals(activity.getString(R.string.busca_vazia), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void comingBackEmptiesTheSearchBox() {
        EditText box = activity.findViewById(R.id.caixa_busca);
        box.setText("star wars");
        // A stop and restart round trip, as when coming back from the list, must leave the box
        // empty.
        controller.pause().stop().restart().start().resume();
        assertEquals("", box.getText().toString());
    }

    private AlertDialog dialogOf(int item) {
        shadowOf(activity).clickMenuItem(item);
        // The latest dialog is the one the menu item has just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void menuHelpShowsAjuda() {
        AlertDialog dialog = dialogOf(R.id.ajuda);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ajuda_texto), shadowOf(dialog).getMessage());
    }

    @Test
    public void menuAboutShowsSobre() {
        AlertDialog dialog = dialogOf(R.id.sobre);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sobre_texto), shadowOf(dialog).getMessage());
    }

    @Test
    public void menuShareOpensAChooserWithShareBodyText() {
        shadowOf(activity).clickMenuItem(R.id.compartilhar);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shareBodyText), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Intent viewOf(int item) {
        shadowOf(activity).clickMenuItem(item);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Every link item must start an ACTION_VIEW intent; callers then check only its address.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void menuPrivacyPolicyOpensItsPage() {
        assertTrue(viewOf(R.id.politica_de_privacidade).getDataString().endsWith("movie-patrol-privacy-policy.html"));
    }

    @Test
    public void menuOtherAppsOpensTheStore() {
        assertTrue(viewOf(R.id.outros_aplicativos).getDataString().startsWith("https://play.google.com/store/apps/dev"));
    }

    @Test
    public void menuRateOpensTheAppsStorePage() {
        assertEquals("https://play.google.com/store/apps/details?id=com.sysavik.moviepatrol",
                viewOf(R.id.avaliar).getDataString());
    }
}
