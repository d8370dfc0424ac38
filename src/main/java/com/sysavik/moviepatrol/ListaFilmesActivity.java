/*
 * Shows the search results for a title typed on the previous screen as a list of movies and TV
 * shows. onCreate reads the encoded title and the language from the launching intent, builds the
 * first-page query and passes it to buscaListaFilmes. buscaListaFilmes fetches on a background
 * thread and posts the parsed JSON back to the main thread through handler. renderListaFilmes
 * appends each movie or tv result to filmes, the list behind adapter, and at the end of each page
 * requests the next one, until the last page or 100 entries. After each page it rewrites the
 * toolbar title with the running count.
 */
package com.sysavik.moviepatrol;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sysavik.moviepatrol.adapter.JSONData_Adapter;
import com.sysavik.moviepatrol.model.JSONData_Model;
import com.sysavik.moviepatrol.network.RemoteFetch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaFilmesActivity extends AppCompatActivity  {

    private ArrayList<JSONData_Model> filmes;
    private JSONData_Adapter adapter;
    private ListView lvListaFilmes;
    private AdView mAdView;
    private Toolbar toolbarLista;
    /**
     * Scratch values for the result being parsed in renderListaFilmes; they are overwritten item
     * by item and read only when the item is a movie or tv entry.
     */
    private String nomeFilme, apiKey, filmeEscolhido, title, overview, poster, year, type;
    /**
     * Static, so it holds the language from the most recent onCreate of this activity; every page
     * request reads it.
     */
    public static String lingua;
    /**
     * pagAtual is the page last requested, starting at 1; pagTotais is read from each response's
     * total_pages.
     */
    private int pagAtual, pagTotais, id, numResultados;

    /**
     * Created with the activity on the main thread, so the runnables posted by the fetch thread
     * run there, where views and the adapter may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_filmes);

        Intent it = getIntent();
        nomeFilme = it.getStringExtra("filme");
        lingua = it.getStringExtra("lingua");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        lvListaFilmes = findViewById(R.id.lv_listaFilmes);
        toolbarLista = findViewById(R.id.toolbar_lista);
        // Provisional title; renderListaFilmes appends the result count after each page.
        toolbarLista.setTitle(Uri.decode(nomeFilme.replace("+", " ")));
        toolbarLista.setTitleTextColor(getResources().getColor(R.color.primary_light));
        setSupportActionBar(toolbarLista);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarLista.getNavigationIcon().setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP);

        // filmes is the adapter's backing list: it is filled later, and the adapter learns of new
        // entries through notifyDataSetChanged.
        filmes = new ArrayList<>();
        adapter = new JSONData_Adapter(this, filmes);
        lvListaFilmes.setAdapter(adapter);

        pagAtual = 1;
        apiKey = getResources().getString(R.string.api_key);
        filmes.clear();
        // The name comes encoded and goes into the query unchanged. The toolbar title later shows
        // it decoded, with any "+" in it as a space.
        filmeEscolhido = "search/multi?api_key=" + apiKey + "&language=" + lingua
                + "&query=" + nomeFilme + "&page=" + pagAtual + "&include_adult=false";
        buscaListaFilmes(filmeEscolhido);
    }

    private void buscaListaFilmes(final String filme){

        Thread t = new Thread(){
            public void run() {
                // Network call off the main thread; a null result counts as a failed fetch and is
                // only reported by a toast.
                final JSONObject json = RemoteFetch.getJSON(ListaFilmesActivity.this, filme);
                if(json == null) {
                    handler.post(new Runnable(){
                        public void run(){
                            Toast.makeText(ListaFilmesActivity.this,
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
            String resultArray = json.getString("results");
            JSONArray filmeArray = new JSONArray(resultArray);
            // Read on every page, since the loop compares pagAtual against it before asking for
            // more.
            pagTotais = json.getInt("total_pages");

            for(int i = 0, tam = filmeArray.length(); i < tam; i++){
                JSONObject filmeObj = filmeArray.getJSONObject(i);
                type = filmeObj.getString("media_type");
                id = filmeObj.getInt("id");

                // Only movie and tv entries are kept; other media types match neither branch and
                // the add below skips them.
                if(type.equals("movie")) {
                    title = filmeObj.getString("title");
                    overview = filmeObj.getString("overview");
                    poster = filmeObj.getString("poster_path");
                    year = filmeObj.optString("release_date");
                    // Keeps only the year, e.g. "2019-09-15" becomes "2019". An empty or missing
                    // date stays empty.
                    if(!year.equals("")) {
                        year = year.substring(0, 4);
                    } else {
                        year = "";
                    }
                } else if(type.equals("tv")) {
                    // TV entries carry their title in name and their date in first_air_date, but
                    // fill the same model fields as movies.
                    title = filmeObj.getString("name");
                    overview = filmeObj.getString("overview");
                    poster = filmeObj.getString("poster_path");
                    year = filmeObj.optString("first_air_date");
                    if(!year.equals("")) {
                        year = year.substring(0, 4);
                    } else {
                        year = "";
                    }
                }

                if(type.equals("movie") || type.equals("tv")) {
                    filmes.add(new JSONData_Model(title, year, type, id, overview, poster));
                }

                // Checked after each item and before the next-page request, so reaching 100
                // entries ends this page and any further fetching.
                if(filmes.size() == 100) {
                    break;
                }

                // After the last item of this page, fetch the next page if there is one
                if(i+1 == tam && pagAtual < pagTotais) {
                    pagAtual = pagAtual + 1;
                    // Each render starts at most one fetch and all renders run on the main thread,
                    // so pages are appended in order; with 3 total pages, pages 1 and 2 each
                    // request the next and page 3 requests none.
                    buscaListaFilmes("search/multi?api_key=" + apiKey + "&language=" + lingua
                            + "&query=" + nomeFilme + "&page=" + pagAtual + "&include_adult=false");
                }
            }

            adapter.notifyDataSetChanged();
            
        } catch(Exception e) {
            // Entries added from this page before the failing field stay in filmes, and the title
            // below is still updated.
            Log.e("Movie Patrol",
                    "One or more fields not found in the JSON data");
        }

        numResultados = filmes.size();
        String numRes;
        // Plural label only above one result; zero and one both use the singular string.
        if(numResultados > 1){
            numRes = getResources().getString(R.string.resultados_toolbar);
        } else {
            numRes = getResources().getString(R.string.resultado_toolbar);
        }

        // For example "Star+Wars" with 42 entries gives "Star Wars (42 " plus the plural label and
        // ")".
        toolbarLista.setTitle(Uri.decode(nomeFilme.replace("+", " ")) + " (" + numResultados + " " + numRes + ")");
    }
}
