/*
 * Shows one movie or TV title: it takes the title id, name, year, synopsis, poster path, type and
 * language from the launching Intent, draws what it already has, then fills in the rest from the
 * remote API. Each fetch runs RemoteFetch.getJSON on a new background thread and posts the result
 * through the main-thread handler to a matching render method, which may start the next fetch.
 * Details lead to credits and certification, and certification leads, outside Brazil, to a
 * certification meaning list. Render methods share state through fields such as generos,
 * linguaCert and the last certification read, so the genre string is set before credits are
 * requested and the rating before its meaning is looked up. A share button builds plain text from
 * whatever the views hold at click time.
 */
package com.sysavik.moviepatrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sysavik.moviepatrol.network.RemoteFetch;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmeActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Every background fetch posts its toast or render call through it, because views may
     * only be touched on that thread.
     */
    Handler handler = new Handler();
    /**
     * Read from the api_key string resource in onCreate and appended as a query parameter to every
     * request path.
     */
    private String apiKey ;
    private String titulo;
    private String tipo;
    /**
     * Language tag passed in the Intent; it is sent as the language query parameter and cut down
     * to linguaCert.
     */
    private String lingua;
    private String sinopse;
    private String posterURL;
    private String anoProducao;
    private String generos;
    /**
     * Two-letter region taken from lingua. It is matched against iso_3166_1 in the rating results
     * and used as the key into the certification meaning lists.
     */
    private String linguaCert;
    /**
     * Holds the country code during the TV rating scan and, once a match is found, the TV rating
     * that renderDetCertificacaoTV compares against. renderCertificacaoFilme also writes it.
     */
    private String certificacaoIndividual;
    /**
     * Movie certification chosen by renderCertificacaoFilme; renderDetCertificacaoFilme looks up
     * its meaning by this value.
     */
    private String certificacao2Individual;
    private String detCertificacaoIndividual;
    /**
     * Filled by the credit render methods; each of the cast and director lists stops at five
     * names.
     */
    private ArrayList<String> castLista;
    private ArrayList<String> diretorLista;
    private ArrayList<String> generosLista;
    private TextView sinopseTV;
    private TextView anoProducaoTV;
    private TextView duracaoTV;
    private TextView classificacaoEtariaTV;
    private TextView detalheClassificacaoTV;
    private Toolbar toolbarFilme;
    private AdView mAdView;
    /**
     * Title id from the Intent; it is 0 when the extra is absent.
     */
    private int tituloId;
    private ImageView poster;
    private Button botaoCompartilhar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filme);

        Intent intent = getIntent();
        // A missing tituloId extra yields 0, and that 0 still ends up in every request path.
        tituloId = intent.getIntExtra("tituloId", 0);
        titulo = intent.getStringExtra("titulo");
        anoProducao = intent.getStringExtra("anoProducao");
        sinopse = intent.getStringExtra("sinopse");
        posterURL = intent.getStringExtra("poster") ;
        tipo = intent.getStringExtra("tipo");
        lingua = intent.getStringExtra("lingua");

        apiKey = this.getResources().getString(R.string.api_key);
        // Assumes lingua has at least five characters with the region at indexes 3 and 4, e.g.
        // pt-BR gives BR. A shorter or null lingua throws here and onCreate fails.
        linguaCert = lingua.substring(3,5); //para definir o tipo de certificação: JP, US, BR, etc.

        generosLista = new ArrayList<>();
        castLista = new ArrayList<>();
        diretorLista = new ArrayList<>();

        //Instanciando objeto AdView
        mAdView = findViewById(R.id.adView);
        // An empty ad request; the banner is loaded before any other view setup.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        poster = findViewById(R.id.posterId);
        sinopseTV = findViewById(R.id.sinopseId);
        anoProducaoTV = findViewById(R.id.anoProducaoId);
        duracaoTV = findViewById(R.id.duracaoId);
        classificacaoEtariaTV = findViewById(R.id.classificacaoEtariaId);
        detalheClassificacaoTV = findViewById(R.id.detalheClassificacaoId);
        toolbarFilme = findViewById(R.id.toolbar_filme);
        botaoCompartilhar = findViewById(R.id.botaoCompartilhar);

        //Dimensoes poster
        int hPixels = getResources().getDisplayMetrics().widthPixels * 2/5;
        int vPixels = hPixels * 3/2;
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = hPixels;
        params.height = vPixels;

        //URL para carga da imagem do poster
        String posterResizedURL = (System.getProperty("tmdb.images", "https://image.tmdb.org/t/p/w500")+posterURL);

        // The bundled poster drawable is scaled to the same box and used both as placeholder while
        // loading and as the error image. The cast assumes the resource is a bitmap.
        Drawable drawable = this.getResources().getDrawable(R.drawable.poster);
        Bitmap bitmapOrig = ((BitmapDrawable)drawable).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, hPixels, vPixels, true);
        BitmapDrawable drawableResized = new BitmapDrawable(getResources(), bitmapResized);

        // Lets the synopsis and the rating detail scroll inside their fixed-size views.
        sinopseTV.setMovementMethod(new ScrollingMovementMethod());
        detalheClassificacaoTV.setMovementMethod(new ScrollingMovementMethod());
        toolbarFilme.setTitle(titulo);
        toolbarFilme.setTitleTextColor(getResources().getColor(R.color.primary_light));
        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null. The Up arrow enabled next is handled in onOptionsItemSelected.
        setSupportActionBar(toolbarFilme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon exists only once Up is enabled above, so this tint must stay after
        // those two calls.
        toolbarFilme.getNavigationIcon().setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP);

        // The image URL is the base read from the tmdb.images system property, or its built-in
        // default, followed directly by posterURL with no separator added. Both Picasso caches are
        // bypassed, so the poster is downloaded anew each time, and resize with height 0 keeps the
        // aspect ratio at width hPixels.
        Picasso.get().load(posterResizedURL).placeholder(drawableResized).error(drawableResized).memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).resize(hPixels, 0).into(poster);

        anoProducaoTV.setText(anoProducao);

        // Any tipo other than movie is treated as TV; a null tipo throws here.
        if (tipo.equals("movie")){
            // Starts the chain: details first, and their render then requests credits and
            // certification. E.g. id 550 with pt-BR builds movie/550?api_key=...&language=pt-BR.
            buscaPrograma("movie/"+ tituloId +"?api_key=" + apiKey + "&language=" + lingua);
        } else {
            buscaPrograma("tv/"+ tituloId +"?api_key=" + apiKey + "&language=" + lingua);
        }

        botaoCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Built from the views at click time, so a fetch that has not finished adds its
                // current text, which may be empty. The synopsis view may already include the
                // direction, cast and genre blocks.
                String shareBody = titulo + "\n\n" + sinopseTV.getText()
                        .toString()+ "\n\n" + getString(R.string.ano_texto)
                        + " " + anoProducao + "\n\n" + getString(R.string.duracao_texto)
                        + " " + duracaoTV.getText().toString() + "\n\n" + getString(R.string.classificacao_texto)
                        + " " + classificacaoEtariaTV.getText().toString()
                        + "\n" + detalheClassificacaoTV.getText().toString()
                        + "\n\n" + getString(R.string.shareSubTextFilme)
                        + "\n\n" + getString(R.string.shareBodyTextFilme);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubTextFilme));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick the app that receives the text.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilharPor)));

            }
        });

    }

    //Funcoes para habilitar botao de voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up button (android.R.id.home) is handled, and it acts like Back.
        // Other items return false so default handling continues.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }


    /**
     * Runs the fetch on a new, unpooled thread because network calls are not allowed on the main
     * thread. Both outcomes are posted back to the handler, so the toast or the rendering runs
     * there. The same pattern repeats in each busca method below.
     */
    private void buscaPrograma(final String programa){
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, programa);
                // A null result from RemoteFetch.getJSON is the only failure that is checked. It
                // shows the generic error toast and ends this branch of the chain.
                if (json == null){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this,getResources().getString(R.string.mensagem_erro),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderPrograma(json);
                        }
                    });
                }
            }
        }.start();
    }

    private void renderPrograma(JSONObject json) {
        try {

            // getString on an array field returns its JSON text, which is then parsed again into a
            // JSONArray.
            String genreIndividual = json.getString("genres");
            JSONArray genreJAArray = new JSONArray(genreIndividual);
            int totalGenres = genreJAArray.length();
            for (int i = 0; i < totalGenres; i++) {
                JSONObject genreJAObject = genreJAArray.getJSONObject(i);
                genreIndividual = genreJAObject.getString("name");
                generosLista.add(genreIndividual);
            }
            // List.toString with the brackets removed gives a comma list, e.g. [Drama, Crime]
            // becomes Drama, Crime. It must be set before the credits render reads it, which holds
            // because credits are requested only further down.
            generos = generosLista.toString().replace("[", "").replace("]", "");

            if (tipo.equals("movie")){
                // A missing or zero runtime leaves the duration blank instead of showing 0 min.
                int runtime = json.optInt("runtime", 0);
                if (runtime == 0){
                    duracaoTV.setText("");
                } else{
                    duracaoTV.setText(runtime + " min");
                }

                //Busca Elenco e Direção
                buscaCreditosFilme("movie/" + tituloId+ "/credits?api_key="+apiKey);
                //Busca a Certificação
                buscaCertificacaoFilme("movie/" + tituloId + "/release_dates?api_key=" + apiKey);

            } else {
                // TV shows use the first entry of episode_run_time; an empty array leaves the
                // duration view untouched.
                String runtime_run = json.getString("episode_run_time");
                JSONArray runtimeTV = new JSONArray(runtime_run);
                if (runtimeTV.length() > 0){
                    runtime_run = runtimeTV.getString(0);
                    duracaoTV.setText(runtime_run + " min");
                }

                //Busca elenco
                buscaCreditosTV("tv/" + tituloId + "/credits?api_key=" + apiKey + "&language=" + lingua);
                //Busca a Certificação
                buscaCertificacaoTV("tv/"+ tituloId +"/content_ratings?api_key=" + apiKey + "&language=" + lingua);
            }
        } catch (Exception e){
            // Any missing key or parse error aborts the rest of this render, including the
            // follow-up fetches, and is only logged.
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }

    }

    private void buscaCreditosFilme(final String creditosFilme) {
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, creditosFilme);
                if (json == null){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this,getResources().getString(R.string.mensagem_erro),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderCreditosFilme(json);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Takes the first five cast names in array order and the first five crew members whose job is
     * exactly Director. It then rewrites the synopsis view as the synopsis followed by direction,
     * cast and genre blocks.
     */
    private void renderCreditosFilme(JSONObject json) {
        try {
            String crewIndividual = json.getString("crew");
            JSONArray crewJAArray = new JSONArray(crewIndividual);
            int totalCrew = crewJAArray.length();
            JSONObject crewJAObject;

            String castIndividual = json.getString("cast");
            JSONArray castJAArray = new JSONArray(castIndividual);
            int totalCast = castJAArray.length();
            JSONObject castJAObject;

            for (int i = 0; i < totalCast; i++) {
                castJAObject = castJAArray.getJSONObject(i);
                castIndividual = castJAObject.getString("name");
                castLista.add(castIndividual);
                // The check follows the add, so the list stops at five names; a shorter array
                // simply ends the loop.
                if (castLista.size() == 5){
                    break;
                }
            }

            for (int i = 0; i < totalCrew; i++) {
                crewJAObject = crewJAArray.getJSONObject(i);
                crewIndividual = crewJAObject.getString("job");
                // Other crew jobs are skipped; with no director the direction line is left empty
                // after its label.
                if (crewIndividual.equals("Director")){
                    crewIndividual = crewJAObject.getString("name");
                    diretorLista.add(crewIndividual);
                    if (diretorLista.size() == 5){
                        break;
                    }
                }
            }

            String castGeral = castLista.toString().replace("[", "").replace("]","");
            String crewGeral = diretorLista.toString().replace("[", "").replace("]","");
            // E.g. directors [A, B] become A, B after the brackets are removed and follow the
            // direcao label. generos comes from renderPrograma.
            sinopseTV.setText(sinopse + "\n\n" + getResources().getString(R.string.direcao) + crewGeral + "\n\n" + getResources().getString(R.string.elenco) + castGeral + "\n\n" + getResources().getString(R.string.genero) + generos);

        } catch (Exception e){
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }
    }



    private void buscaCreditosTV(final String creditosTV) {
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, creditosTV);
                if (json == null){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this,getResources().getString(R.string.mensagem_erro),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderCreditosTV(json);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Same as the movie credits, but without a direction block.
     */
    private void renderCreditosTV(JSONObject json) {
        try {
            String castIndividual = json.getString("cast");
            JSONArray castJAArray = new JSONArray(castIndividual);
            int totalCast = castJAArray.length();
            JSONObject castJAObject;

            for (int i = 0; i < totalCast; i++) {
                castJAObject = castJAArray.getJSONObject(i);
                castIndividual = castJAObject.getString("name");
                castLista.add(castIndividual);
                if (castLista.size() == 5){
                    break;
                }
            }
             String castGeral = castLista.toString().replace("[", "").replace("]","");
            // The synopsis view is rewritten as the synopsis followed by the cast and genre
            // blocks.
            sinopseTV.setText(sinopse + "\n\n" + getResources().getString(R.string.elenco) + castGeral + "\n\n" + getResources().getString(R.string.genero) + generos);

        } catch (Exception e){
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }
    }


    private void buscaCertificacaoFilme(final String certificacaoFilme) {
        new Thread() {
            public void run() {
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, certificacaoFilme);
                if (json == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this, getResources().getString(R.string.mensagem_erro), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            renderCertificacaoFilme(json);
                        }
                    });
                }
            }
        }.start();
    }


        /**
         * Scans the release results for the entry whose iso_3166_1 equals linguaCert and takes the
         * first non-empty certification among its release dates. A Brazilian rating is explained
         * from the built-in table; any other country triggers a fetch of the certification meaning
         * list.
         */
        private void renderCertificacaoFilme(JSONObject json) {
            try {
                JSONObject jsonObject;
                String results = json.getString("results");
                JSONArray jsonArray = new JSONArray(results);
                int total = jsonArray.length();
                for (int i = 0; i < total; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    certificacaoIndividual = jsonObject.getString("iso_3166_1");
                    if (certificacaoIndividual.equals(linguaCert)) {
                        certificacaoIndividual = jsonObject.getString("release_dates");
                        JSONArray jsonArray2 = new JSONArray(certificacaoIndividual);
                        int total2 = jsonArray2.length();
                        for (int j = 0; j < total2; j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            certificacao2Individual = jsonObject2.getString("certification");
                            // Release dates with an empty certification are skipped, so the first
                            // rated release wins.
                            if (certificacao2Individual.equals("")) {
                                continue;
                            } else {
                                classificacaoEtariaTV.setText(certificacao2Individual);
                                if (linguaCert.equals("BR")){
                                    detCertificacaoBR(certificacao2Individual);
                                } else{
                                    buscaDetCertificacaoFilme("certification/movie/list?api_key=" +apiKey);
                                }
                                // Breaks only the release-date loop; the outer loop keeps scanning
                                // countries.
                                break;
                            }
                        }
                    }
                }
                // If no rating was written, the view's text is still empty and it gets the
                // Not_Rated text.
                if (classificacaoEtariaTV.getText().toString().equals("")){
                    classificacaoEtariaTV.setText(getResources().getString(R.string.Not_Rated));
                }
            } catch (Exception e) {
                Log.e("Movie Patrol", "One or more fields not found in the JSON data");
            }
        }

    private void buscaDetCertificacaoFilme(final String detCertificacaoFilme) {
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, detCertificacaoFilme);
                if (json == null){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this,getResources().getString(R.string.mensagem_erro),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderDetCertificacaoFilme(json);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Looks up the certification list for linguaCert and writes the meaning of every entry whose
     * code equals certificacao2Individual. There is no break, so the last match wins. A country
     * missing from certifications throws, and the detail stays as it was.
     */
    private void renderDetCertificacaoFilme(JSONObject json) {
        try {
            JSONObject jsonObject;
            String certifications = json.getJSONObject("certifications").getJSONArray(linguaCert).toString();
            JSONArray jsonArray = new JSONArray(certifications);
            int total = jsonArray.length();
            for (int i = 0; i < total; i++){
                jsonObject = jsonArray.getJSONObject(i);
                detCertificacaoIndividual = jsonObject.getString("certification");
                if (detCertificacaoIndividual.equals(certificacao2Individual)){
                    detCertificacaoIndividual = jsonObject.getString("meaning");
                    detalheClassificacaoTV.setText(detCertificacaoIndividual);
                }
            }
        } catch (Exception e){
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }
    }



    private void buscaCertificacaoTV(final String certificacaoTV) {
        new Thread() {
            public void run() {
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, certificacaoTV);
                if (json == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this, getResources().getString(R.string.mensagem_erro), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            renderCertificacaoTV(json);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * TV ratings are one string per country under rating, without the nested release dates that
     * movies have.
     */
    private void renderCertificacaoTV(JSONObject json) {
        try {
            JSONObject jsonObject;
            String results = json.getString("results");
            JSONArray jsonArray = new JSONArray(results);
            int total = jsonArray.length();
            for (int i = 0; i < total; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                certificacaoIndividual = jsonObject.getString("iso_3166_1");
                if (certificacaoIndividual.equals(linguaCert)) {
                    certificacaoIndividual = jsonObject.getString("rating");
                    // An empty rating for the region skips to the next entry.
                    if (certificacaoIndividual.equals("")){
                        continue;
                    } else{
                        classificacaoEtariaTV.setText(certificacaoIndividual);
                        if (linguaCert.equals("BR")){
                            detCertificacaoBR(certificacaoIndividual);
                        } else {
                            // Uses the TV certification list rather than the movie one.
                            buscaDetCertificacaoTV("certification/tv/list?api_key=" + apiKey);
                        }
                        break;
                    }
                }
            }
            if (classificacaoEtariaTV.getText().toString().equals("")){
                classificacaoEtariaTV.setText(getResources().getString(R.string.Not_Rated));
            }
        } catch (Exception e) {
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }
    }


    private void buscaDetCertificacaoTV(final String detCertificacaoTV) {
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(FilmeActivity.this, detCertificacaoTV);
                if (json == null){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(FilmeActivity.this,getResources().getString(R.string.mensagem_erro),Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    handler.post(new Runnable(){
                        public void run(){
                            renderDetCertificacaoTV(json);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Same lookup as the movie version, but it compares against certificacaoIndividual, which here
     * holds the TV rating.
     */
    private void renderDetCertificacaoTV(JSONObject json) {
        try {
            JSONObject jsonObject;
            String certifications = json.getJSONObject("certifications").getJSONArray(linguaCert).toString();
           JSONArray jsonArray = new JSONArray(certifications);
            int total = jsonArray.length();
            for (int i = 0; i < total; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                detCertificacaoIndividual = jsonObject.getString("certification");
                if (detCertificacaoIndividual.equals(certificacaoIndividual)) {
                    detCertificacaoIndividual = jsonObject.getString("meaning");
                    detalheClassificacaoTV.setText(detCertificacaoIndividual);
                }
            }
        } catch (Exception e) {
            Log.e("Movie Patrol", "One or more fields not found in the JSON data");
        }
    }

    /**
     * Maps the Brazilian codes L, 10, 12, 14, 16 and 18 to fixed Portuguese descriptions without
     * any network call. Any other code replaces the shown rating with the Not_Rated text and
     * clears the detail.
     */
    private void detCertificacaoBR(String certificacao) {
        switch (certificacao){
            case "L":
                detalheClassificacaoTV.setText("Livre para todos os públicos. Não expõe as crianças a conteúdo potencialmente prejudicial.");
                break;
            case "10":
                detalheClassificacaoTV.setText("Não recomendado para menores de dez anos. Conteúdo violento ou linguagem inapropriada para crianças, mesmo que de menor intensidade.");
                break;
            case "12":
                detalheClassificacaoTV.setText("Não recomendado para menores de 12 anos. As cenas podem incluir agressão física, uso de drogas legais e insinuações sexuais.");
                break;
            case "14":
                detalheClassificacaoTV.setText("Não recomendado para menores de quatorze anos. Material mais violento, referências sexuais mais fortes e / ou nudez.");
                break;
            case "16":
                detalheClassificacaoTV.setText("Não recomendado para menores de dezesseis anos. Cenas com produção, tráfico e/ou uso de drogas ilegais, sexo hiper-realista, violência sexual, aborto, tortura, mutilação, suicídio, trivialização da violência e pena de morte.");
                break;
            case "18":
                detalheClassificacaoTV.setText("Não recomendado para menores de dezoito anos. Cenas com sexo explícito, incesto, pedofilia, incitação ao uso de drogas ilegais e violência com forte impacto nas imagens.");
                break;
            default:
                classificacaoEtariaTV.setText(getResources().getString(R.string.Not_Rated));
                detalheClassificacaoTV.setText("");
                break;
        }
    }
}
