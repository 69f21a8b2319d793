package com.solrovia.tinalantrat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.dialog.QuickAlbumAlertDlg;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.entity.UserInfo;
import com.solrovia.tinalantrat.fragment.MenuListFragment;
import com.solrovia.tinalantrat.network.CompleteProductTask;
import com.solrovia.tinalantrat.utils.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every screen's base: the side menu (MenuListFragment in a DrawerLayout) for screens laid out with
 * setContentView(int), the top bar's button actions, the finish-selection flow and small helpers.
 */
public class BaseActivity extends FragmentActivity {
    public WZApplication application;
    public MenuListFragment mSlideFrag;
    /** Set when a selection changed, so the menu's rows are rebuilt when it opens next. */
    public boolean isMenuRefresh;
    DrawerLayout mDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /** withMenu false lays the screen out without the side menu. */
    public void setContentView(int layoutResID, boolean withMenu) {
        if (!withMenu) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_base);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_frame));
        mSlideFrag = (MenuListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        if (mSlideFrag == null) {
            mSlideFrag = new MenuListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mSlideFrag).commit();
        }
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) refreshMenu();
            }
        });
    }

    void refreshMenu() {
        if (isMenuRefresh) {
            mSlideFrag.setMenuItems();
            isMenuRefresh = false;
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    /** Closes the side menu. */
    public void showContent() {
        if (mDrawer != null) mDrawer.closeDrawers();
    }

    /** The top bar's left button: opens or closes the side menu. */
    public void onTopLeftClick(View v) {
        if (mDrawer == null) return;
        View menu = findViewById(R.id.menu_frame);
        if (mDrawer.isDrawerOpen(menu)) {
            mDrawer.closeDrawer(menu);
        } else {
            refreshMenu();
            mDrawer.openDrawer(menu);
        }
    }

    public void onTopRightClick(View v) {
    }

    /** Back to the start (the splash) when the session is lost. */
    public void startOver() {
        startActivity(new Intent(this, UnderActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("MoveTo", 2));
        finish();
    }

    /** The menu's login row (android:onClick in item_menu_login_*). */
    public void onMenuLoginClick(View v) {
        showContent();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** The menu's logout row: forgets the saved login and the client, then shows the login. */
    public void onMenuLogoutClick(View v) {
        PrefManager.removePref(this, "UserName");
        PrefManager.removePref(this, "UserPassword");
        application.setUserInfo(new UserInfo());
        startActivity(new Intent(this, UnderActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("MoveTo", 3));
        finish();
    }

    /** Back to the gallery after a selection was finished or a product chosen. */
    public void startSuccessfulFinishSelection() {
        startActivity(new Intent(this, UserGalleryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public boolean shouldHideLegacyBottomLayout() {
        UserInfo u = WZApplication.userInfo;
        return u.isFeatureMoodBoardEnable() || u.isFeatureQuickAlbumEnable() || u.isFeatureNormalSelectionEnable();
    }

    /**
     * Moodboard clients go on to design their album, normal selection is completed on the server,
     * and the quick album opens once it holds its minimum of photos.
     */
    public void onCreateAlbumDesignOrFinishSelectionClick() {
        UserInfo u = WZApplication.userInfo;
        if (u.isFeatureMoodBoardEnable()) {
            if (u.isAbleToCreateDesignAlbum())
                startActivity(CreateDesignAlbumActivity.newIntent(this));
            else
                showInformDialog(WZApplication.photographerInfo.txtSelectinNotFinished);
        } else if (u.isFeatureNormalSelectionEnable()) {
            if (u.isAbleToFinishSelection()) {
                new CompleteProductTask(this, true).execute();
                u.setDoneGallery(true);
                u.showTheme = 0;
                isMenuRefresh = true;
                startSuccessfulFinishSelection();
            } else {
                showInformDialog(WZApplication.photographerInfo.txtSelectinNotFinished);
            }
        } else if (u.isFeatureQuickAlbumEnable()) {
            if (u.isAbleToFinishSelectionForQuickAlbum())
                startActivity(QuickAlbumSlideShowActivity.newIntent(this));
            else
                new QuickAlbumAlertDlg(this, false).show();
        }
    }

    /** Every product is full: offers to go on to the album design. */
    public void showMoodboardFinishSelectionConfirmationDlg() {
        new AlertDialog.Builder(this)
                .setMessage(WZApplication.photographerInfo.txtCreateYourAlbum)
                .setPositiveButton(WZApplication.userInfo.txtConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(CreateDesignAlbumActivity.newIntent(BaseActivity.this));
                    }
                })
                .setNegativeButton(WZApplication.userInfo.txtPleaseNotNow, null)
                .show();
    }

    public void showInformDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setTextOfView(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public void setVisibleView(int viewId, boolean visible) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A chooser over the apps that handle prototype, leaving out the forbidden packages. */
    public Intent generateCustomChooserIntent(Intent prototype, String[] forbiddenPackages) {
        ArrayList<Intent> targets = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(prototype, 0)) {
            if (!Arrays.asList(forbiddenPackages).contains(info.activityInfo.packageName))
                targets.add(new Intent(prototype).setPackage(info.activityInfo.packageName));
        }
        if (targets.isEmpty())
            return Intent.createChooser(prototype, null);
        Intent chooser = Intent.createChooser(targets.remove(0), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return chooser;
    }

    /** The photographer can be reached by phone or e-mail. */
    public boolean hasSupport() {
        return !TextUtils.isEmpty(WZApplication.photographerInfo.sapakPhone) || !TextUtils.isEmpty(WZApplication.photographerInfo.emailSupport);
    }

    /** Offers the photographer's phone and e-mail. */
    public void openSupportMenu() {
        final PhotographerInfo p = WZApplication.photographerInfo;
        final ArrayList<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(p.sapakPhone)) items.add(p.txtContact);
        if (!TextUtils.isEmpty(p.emailSupport)) items.add(p.txtContactUsEmail);
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0 && !TextUtils.isEmpty(p.sapakPhone))
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + p.sapakPhone)));
                else
                    MenuListFragment.openGmail(BaseActivity.this);
            }
        }).show();
    }
}
