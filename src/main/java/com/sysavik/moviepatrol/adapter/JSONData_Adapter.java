package com.sysavik.moviepatrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.moviepatrol.FilmeActivity;
import com.sysavik.moviepatrol.ListaFilmesActivity;
import com.sysavik.moviepatrol.R;
import com.sysavik.moviepatrol.model.JSONData_Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows each movie as a row with poster, title, year and type; tapping a row opens FilmeActivity
 * with that movie's data.
 */
public class JSONData_Adapter extends ArrayAdapter<JSONData_Model> {

    private String anoProducao;
    private Context context;
    private ArrayList<JSONData_Model> filmes;

    //constructor, call on creation
    public JSONData_Adapter(Context context, ArrayList<JSONData_Model> filmes) {
        super(context, 0, filmes);
        this.filmes = filmes;
        this.context = context;
    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (filmes != null) {
            //inflate the layout for each list row
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so the incoming convertView is never reused.
            convertView = inflater.inflate(R.layout.custom_listview, parent, false);
            final TextView title = convertView.findViewById(R.id.titleId);
            TextView year = convertView.findViewById(R.id.yearId);
            TextView type = convertView.findViewById(R.id.typeId);
            ImageView poster = convertView.findViewById(R.id.posterId);

            //calculate image width based on screen width
            int w = context.getResources().getDisplayMetrics().widthPixels / 5;
            //image height based on 0.66 ratio
            int h = w * 3/2;

            //apply calculated width and height to the respective layout elements
            poster.getLayoutParams().width = w;
            // The poster is a fifth of the screen wide and 1.5 times as tall, multiplied before
            // dividing, so 1080 px gives 216 x 324.
            poster.getLayoutParams().height = h;

            //fetch the current list element and its data
            final JSONData_Model dados = filmes.get(position);
            String url = System.getProperty("tmdb.images", "https://image.tmdb.org/t/p/w500")+dados.getPoster();

            //def image should have a 0.66 ratio
            Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.poster)).getBitmap();
            // The default image is scaled to the same w x h so rows without a poster keep the same
            // size.
            Bitmap imageDefault = Bitmap.createScaledBitmap(bitmap, w, h, true);
            //convert that bitmap to a bitmapdrawable
            BitmapDrawable bdrawable = new BitmapDrawable(context.getResources(), imageDefault);

            //set the default image if the item has no poster, otherwise load the graph from the internet
            title.setText(dados.getTitle());
            year.setText(dados.getYear());
            //verify how to present the type (if in pt_BR, present it in this lang, otherwise present it directly from the json)
            String lang = Locale.getDefault().toString();
            // This matches the full locale string only, so "pt" or "pt_PT" falls through to the
            // raw type.
            if(lang.equals("pt_BR")){
                if(dados.getType().equals("movie")){
                    type.setText("filme");
                }else {
                    // Any type other than "movie" is shown as "série".
                    type.setText("série");
                }
            } else {
                type.setText(dados.getType());
            }
            // A height of 0 keeps the image's own aspect ratio at width w, and the default image
            // shows while loading and when loading fails.
            Picasso.get().load(url).placeholder(bdrawable).error(bdrawable).resize(w,0).into(poster);

            //make the list elements into a dynamic button (by adding a clickhandler)
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                //on item selection, transfer all available data from the json to the next activity
                public void onClick(View v) {
                    final Intent intent = new Intent(context, FilmeActivity.class);
                    int tituloId = dados.getId();
                    String titulo = dados.getTitle();
                    //extrai ano do dado
                    if(!dados.getYear().equals("")){
                        // This keeps the first four characters, so a non-empty year needs at least
                        // four, and "2019-05-01" gives "2019".
                        anoProducao = dados.getYear().substring(0, 4);
                    } else{
                        anoProducao = "";
                    }
                    // anoProducao is one field shared by all rows, set again on each click before
                    // it is sent.
                    intent.putExtra("anoProducao", anoProducao);
                    String sinopse = dados.getOverview();
                    String poster = dados.getPoster();
                    String tipo = dados.getType();
                    intent.putExtra("tituloId", tituloId);
                    intent.putExtra("titulo", titulo);
                    intent.putExtra("sinopse", sinopse);
                    intent.putExtra("poster", poster);
                    intent.putExtra("tipo", tipo);
                    intent.putExtra("lingua", ListaFilmesActivity.lingua);
                    context.startActivity(intent);
                }
            });
        } else {
            convertView = null;
        }
        //return the rendered list
        return convertView;

    }
}
