/*
 * Shows the photographer's page, with logo, name and a horizontal row of link buttons, and leads
 * to the portfolio and to the client gallery. The gallery button opens the gallery when a client
 * is logged in and the login screen otherwise. Its label is set again on every resume, so it
 * follows logins and logouts done on other screens.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.adapter.LinkAdapter;
import com.solrovia.tinalantrat.entity.LinkInfo;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;
import com.solrovia.tinalantrat.view.TopNavigationBar;

/** The photographer's page: logo, name, link buttons, and the way to the portfolio and the gallery. */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PhotographerInfo info = WZApplication.photographerInfo;
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(info.txtPhotographer);
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), info.logo);
        setTextOfView(R.id.tv_name, info.name);
        RecyclerView rvLinks = (RecyclerView) findViewById(R.id.rv_links);
        rvLinks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLinks.setAdapter(new LinkAdapter(this, info.links));
        setTextOfView(R.id.btn_portfolio, info.txtportfolio);
        // The gallery button appears only when the photographer's info allows a login.
        setVisibleView(R.id.btn_gallery, info.availableLoginButton());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, for example back from the gallery after a login, so
        // the label switches between txtLogin and txtAlbum.
        setTextOfView(R.id.btn_gallery, WZApplication.userInfo.isLogined() ? WZApplication.photographerInfo.txtAlbum : WZApplication.photographerInfo.txtLogin);
    }

    public void onPortfolioClick(View v) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onGalleryClick(View v) {
        startActivity(new Intent(this, WZApplication.userInfo.isLogined() ? UserGalleryActivity.class : LoginActivity.class));
    }

    /** A link button: opens the link's page. */
    @Override
    public void onClick(View v) {
        // A view with no LinkInfo tag is ignored; otherwise the link's content is parsed as a URI
        // and opened with ACTION_VIEW.
        LinkInfo info = (LinkInfo) v.getTag();
        if (info != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.content)));
    }
}
