/*
 * Shows the album styles in a single-choice list, with the photos of the chosen style in a grid
 * below it. The first task call passes no guid to fetch the list. Tapping a row calls the same
 * task with that style's guid. Both answers come back through onAlbumStyles, which rebuilds the
 * list and the grid from the server's reply.
 */
package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.adapter.AlbumGalleryGridAdapter;
import com.solrovia.tinalantrat.entity.AlbumStyleInfo;
import com.solrovia.tinalantrat.network.GetAlbumStylesTask;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.util.ArrayList;

/** The album styles: the chosen one is checked and its photos shown; tapping another chooses it on the server. */
public class AlbumStyleActivity extends BaseActivity implements GetAlbumStylesTask.OnAlbumStylesListener {
    ListView lvStyles;
    GridView gridStylePhotos;
    ArrayList<AlbumStyleInfo> styles = new ArrayList<AlbumStyleInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_style);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtAlbumStyle);
        lvStyles = (ListView) findViewById(R.id.lv_styles);
        gridStylePhotos = (GridView) findViewById(R.id.grid_style_photos);
        lvStyles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes styles, which onAlbumStyles replaces together with the
                // list's adapter, so the tapped row and the style match.
                new GetAlbumStylesTask(AlbumStyleActivity.this, styles.get(position).guid, true, AlbumStyleActivity.this).execute();
            }
        });
        new GetAlbumStylesTask(this, null, true, this).execute();
    }

    @Override
    public void onAlbumStyles(ArrayList<AlbumStyleInfo> result) {
        // A null answer keeps the current styles, list and grid.
        if (result == null) return;
        styles = result;
        ArrayList<String> names = new ArrayList<String>();
        for (AlbumStyleInfo style : styles) names.add(style.name);
        lvStyles.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // Each style marked selected checks its row and replaces the grid's adapter. If several
        // are marked, the last one's photos show; if none is, the grid keeps what it showed
        // before.
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).selected) {
                lvStyles.setItemChecked(i, true);
                gridStylePhotos.setAdapter(new AlbumGalleryGridAdapter(this, styles.get(i), false));
            }
        }
    }
}
