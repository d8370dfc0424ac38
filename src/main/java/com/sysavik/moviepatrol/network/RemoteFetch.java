package com.sysavik.moviepatrol.network;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//class used to fetch the JSON from the API
public class RemoteFetch {

    private static String TMDB_API = null;

    /**
     * The endpoint fills the base URL, so "movie/550" becomes ".../3/movie/550". Any failure,
     * including HTTP errors or malformed JSON, returns null.
     */
    public static JSONObject getJSON(Context context, String endpoint) {
        HttpURLConnection connection = null;
        try {
            //set API address according to current sdk version (https only from sdk 21 on)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                TMDB_API = "https://api.themoviedb.org/3/%s";
            } else {
                TMDB_API = "http://api.themoviedb.org/3/%s";
            }
            // A setting may point the app at another server, such as the TMDB stand-in in stubs/.
            TMDB_API = System.getProperty("tmdb.api", TMDB_API);
            URL url = new URL(String.format(TMDB_API, endpoint));
            connection =
                    (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder json = new StringBuilder(1024);
            String tmp = "";
            // readLine strips line breaks, so each line is joined back with "\n".
            while((tmp = reader.readLine()) != null)
                json.append(tmp).append("\n");
            reader.close();
            return new JSONObject(json.toString());
        }catch(Exception e){
            return null;
        }finally{
            // Also releases the stream and socket when a fetch fails midway.
            if(connection != null)
                connection.disconnect();
        }
    }
}
