/*
 * Search screen: the user types a title, picks a country whose spinner position sets the query
 * language, and presses search. The click handler builds a query and buscaListaFilmes runs it on a
 * background thread. Back on the main thread, renderListaFilmes opens ListaFilmesActivity with the
 * encoded title and the language only when the response reports at least one result, and on about
 * half of those launches also shows an interstitial ad. The search button stays disabled until the
 * interstitial has loaded or failed to load. The spinner choice is saved in shared preferences and
 * restored on the next start; the options menu opens dialogs, links and a share sheet.
 */
package com.sysavik.moviepatrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sysavik.moviepatrol.network.RemoteFetch;

import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Button botaoBusca;
    private EditText caixaBusca;
    /**
     * filmeEscolhido is the full query string, filmeDigitado the encoded title also handed to the
     * list screen, and lingua is set only by the spinner listener.
     */
    private String filmeEscolhido, filmeDigitado, lingua;
    private Toolbar toolbarPrincipal;
    private AdView mAdView;
    private Spinner spinnerPais;
    private ImageView logo;
    /**
     * meuPais holds the spinner labels and linguaPais the language codes at the same positions.
     */
    private String[] meuPais, linguaPais;
    private AlertDialog.Builder dialog;
    private InterstitialAd mInterstitialAd;
    /**
     * codLingua is the spinner position restored at start; pais is the position last chosen.
     */
    private int numPaginas, pais, codLingua;

    /**
     * Built on the main thread with the activity, so runnables posted from the fetch thread run on
     * the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onRestart() {
        // Runs when the user returns from the list screen, so each new search starts with an
        // empty, focused box.
        super.onRestart();
        caixaBusca.setText("");
        caixaBusca.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Initializes the ads library; the completion callback is empty and the ad requests below
        // are sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Preloaded now so it can be shown after a search; the listener attached further down
        // enables the search button once this load ends.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        caixaBusca = findViewById(R.id.caixa_busca);
        botaoBusca = findViewById(R.id.botao_busca);
        logo = findViewById(R.id.logoId);
        toolbarPrincipal = findViewById(R.id.toolbar_principal);
        spinnerPais = findViewById(R.id.spinnerPaisId);

        toolbarPrincipal.setTitle("");
        toolbarPrincipal.setTitleTextColor(getResources().getColor(R.color.primary_light));

        setSupportActionBar(toolbarPrincipal);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Square logo three fifths of the screen width, e.g. 1080 px gives 1080 * 3 / 5 = 648 px
        // per side; multiplying first keeps the integer division from losing precision early.
        int logoSize = width * 3/5;
        logo.getLayoutParams().width = logoSize;
        logo.getLayoutParams().height = logoSize;
        logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));

        String locale = Locale.getDefault().toString();

        SharedPreferences meuPref = getSharedPreferences("meu_pais", MODE_PRIVATE);

        // Default spinner position when nothing is saved: 0 for a pt_BR device locale, 4 for any
        // other; a position saved earlier wins in either case.
        if(locale.equals("pt_BR")){
            codLingua = meuPref.getInt("codLingua", 0);
        } else {
            codLingua = meuPref.getInt("codLingua", 4);
        }

        meuPais = getResources().getStringArray(R.array.pais);
        ArrayAdapter adapterPais = new ArrayAdapter<String>(this, R.layout.spinner_item, meuPais);
        adapterPais.setDropDownViewResource(R.layout.spinner_item);
        spinnerPais.setAdapter(adapterPais);

        // The spinner reports this selection through onItemSelected once laid out, which is what
        // first sets lingua.
        spinnerPais.setSelection(codLingua);

        spinnerPais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both arrays, so pais and linguaPais must keep the same
                // length and order; apply saves it asynchronously for the next start.
                pais = parent.getSelectedItemPosition();
                linguaPais = getResources().getStringArray(R.array.linguaPais);
                lingua = linguaPais[pais];
                SharedPreferences.Editor edit = getSharedPreferences("meu_pais", Context.MODE_PRIVATE).edit();
                edit.putInt("codLingua", pais);
                edit.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Searching is turned off here; only the interstitial listener below turns the
                // button back on.
                botaoBusca.setEnabled(false);
            }
        });

        caixaBusca.setText("");
        caixaBusca.requestFocus();
        // Disabled until the interstitial listener reports that the first ad loaded or failed.
        botaoBusca.setEnabled(false);

        botaoBusca.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String apiKey = getResources().getString(R.string.api_key);
                // Percent-encoded, so "&" or "#" stay part of the title, with spaces as "+", which
                // the query reads as a space and the list screen's toolbar shows as one.
                filmeDigitado = Uri.encode(caixaBusca.getText().toString(), " ").replace(" ", "+");
                // No page parameter: this request only checks whether the search has results, and
                // ListaFilmesActivity repeats the search from page 1 to list them.
                filmeEscolhido = "search/multi?api_key=" + apiKey + "&language=" + lingua
                        + "&query=" + filmeDigitado + "&include_adult=false";

                // Empty only when the box was empty, since encoding never shortens text; the
                // keyboard is closed before the toast.
                if(filmeDigitado.isEmpty()){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(botaoBusca.getWindowToken(), 0);
                    Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.busca_vazia),
                            Toast.LENGTH_LONG).show();
                } else {
                    buscaListaFilmes(filmeEscolhido);
                }
            }
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Either outcome of a load enables the button, so a failed ad never blocks
                // searching.
                botaoBusca.setEnabled(true);
            }

            @Override
            public void onAdClosed() {
                // Requests the next interstitial so one may be ready for a later search.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                botaoBusca.setEnabled(true);
                // Retries at once; every failure triggers another request.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    private void buscaListaFilmes(final String filme){

        Thread t = new Thread(){
            public void run() {
                // The fetch runs off the main thread; a null JSON counts as a failed request and
                // is reported with the keyboard hidden.
                final JSONObject json = RemoteFetch.getJSON(MainActivity.this, filme);
                if(json == null) {
                    handler.post(new Runnable(){
                        public void run(){

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(botaoBusca.getWindowToken(), 0);
                            Toast.makeText(MainActivity.this,
                                    getResources().getString(R.string.mensagem_erro),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderListaFilmes(json);
                        }
                    });
                }
            }
        };
        t.start();
    }

    private void renderListaFilmes(JSONObject json){
        try {

            // A response without total_results throws and is only logged below, so the user sees
            // no message then.
            int total_resultados = json.getInt("total_results");
            if (total_resultados > 0) {

                // The interstitial is shown on roughly half of the searches
                Random rd = new Random();
                // nextInt(2) returns 0 or 1; both branches open the list screen and only 1 also
                // tries the interstitial.
                int num = rd.nextInt(2);

                Intent it = new Intent(getApplicationContext(), ListaFilmesActivity.class);
                // The list screen gets the encoded title and the language and rebuilds the query
                // itself.
                it.putExtra("filme", filmeDigitado);
                it.putExtra("lingua", lingua);

                if (num == 0) {
                    startActivity(it);
                } else {
                    startActivity(it);

                    // Showing is skipped if the ad has not finished loading; the list screen still
                    // opens.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }

                }

            } else {

                // Zero results get the same error message as a failed request.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(botaoBusca.getWindowToken(), 0);
                Toast.makeText(this,
                        getResources().getString(R.string.mensagem_erro),
                        Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) {
            Log.e("Movie Patrol",
                    "One or more fields not found in the JSON data");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item falls through to return true at the end; any other id goes to the
        // superclass.
        if(item.getItemId() == R.id.ajuda) {

            dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.ajuda_titulo);
            dialog.setMessage(R.string.ajuda_texto);
            // Not cancelable, so the dialog closes only through its positive button, whose empty
            // listener leaves the button's default dismissal to do the work.
            dialog.setCancelable(false);
            dialog.setIcon(R.drawable.ajuda);
            dialog.setPositiveButton(R.string.ajuda_botao_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create();
            dialog.show();
        } else if(item.getItemId() == R.id.politica_de_privacidade){
            // Opens the policy page in whichever app handles web links.
            Uri webpage = Uri.parse("https://blog.example/2019/09/movie-patrol-privacy-policy.html");
            Intent it = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(it);
        } else if(item.getItemId() == R.id.sobre) {

            dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.sobre_titulo);
            dialog.setMessage(R.string.sobre_texto);
            dialog.setCancelable(false);
            dialog.setIcon(R.mipmap.movie_patrol_ad_icon_round);
            dialog.setPositiveButton(R.string.ajuda_botao_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create();
            dialog.show();
        } else if(item.getItemId() == R.id.compartilhar){

            // Plain-text share; createChooser lets the user pick the target app each time.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getString(R.string.shareBodyText);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubText));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.compartilharPor)));

        } else if(item.getItemId() == R.id.outros_aplicativos) {

            // Opens the developer's store listing through a view intent.
            Uri webpage = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
            Intent it = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(it);

        } else if(item.getItemId() == R.id.avaliar) {

            // Opens this app's own store page so the user can rate it.
            Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=com.sysavik.moviepatrol");
            Intent it = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(it);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
