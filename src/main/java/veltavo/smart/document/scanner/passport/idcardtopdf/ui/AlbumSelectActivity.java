/*
 * Lets the user pick photos from device albums and save them as documents. onCreate reads whether
 * the screen was opened from the main screen, and otherwise takes a Doc from the intent. It then
 * either sets up the album at once or waits for the storage permission result. setupAlbum places
 * an AlbumFragment in the content container and wraps it in an AlbumPresenter, which later
 * supplies the selected photos and saves them. The top bar's OK icon saves and its back icon
 * closes, its spinner switches folders by index into titles, and the checkbox flips the
 * auto-filter flag passed to saveDocs.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.album.AlbumFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.album.AlbumPresenter;
import veltavo.smart.document.scanner.passport.idcardtopdf.album.Photo;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import java.util.List;

public class AlbumSelectActivity extends BaseActivity
    implements View.OnClickListener, TopBar.OnMenuItemClickListener {

    @BindView(R.id.album_select_crop) CheckBox checkBox;
    @BindView(R.id.titlebar) TopBar topBar;

    private AlbumFragment albumFragment;
    private int okMenuId;
    private boolean fromMain;
    private String[] titles;
    private Doc doc;
    private LoadingDialog loadingDialog;
    private boolean autoFilterEnabled = false;
    private AlbumPresenter albumPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);

        // When opened from the main screen, doc stays null and is passed to saveDocs as null.
        fromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        if (!fromMain) {
            doc = getIntent().getParcelableExtra("doc");
        }

        // With read access already granted, the album is built now. Otherwise read and write
        // access are requested with code 1, and setupAlbum waits for onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setupAlbum();
        } else {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        topBar.setBackButton(R.drawable.abc_ic_cancel, this);
        // Keeps the id returned for the OK icon, because onClick tells it apart from the back
        // button by view id.
        okMenuId = topBar.addIconButton(R.drawable.selector_ic_ok, this);
        topBar.setOnMenuItemClickListener(this);

        Analytics.getInstance().trackEvent("photo_page_show");
    }

    @Override public void onClick(View v) {
        if (v.getId() == okMenuId) {
            saveSelectedPhotos();
        } else if (v.getId() == R.id.iv_back) {
            Analytics.getInstance().trackEvent("photo_page_close");
            finish();
        }
    }

    /**
     * Both index titles and select the folder by position, so setTitles must have supplied an
     * array covering every spinner index.
     */
    @Override public void onItemSelected(int index) {
        topBar.setTitle(titles[index]);
        albumFragment.selectFolder(index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int r : grantResults) {
                // Any single denied permission shows a toast and closes the screen without
                // building the album.
                if (r != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(this, R.string.permission_deny);
                    finish();
                    return;
                }
            }
            setupAlbum();
        }
    }

    private void setupAlbum() {
        // Reuses a fragment already in the container, for example after the activity is recreated,
        // so a second one is never added; a new presenter wraps it on every call.
        albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.album_content);
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("orgin_from_main", fromMain);
            albumFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.album_content, albumFragment)
                .commit();
        }
        albumPresenter = new AlbumPresenter(albumFragment);
    }

    /**
     * Shows the first entry as the title and fills the spinner. The array must be non-empty, and
     * it is kept for onItemSelected.
     */
    public void setTitles(String[] titles) {
        topBar.setTitle(titles[0]);
        topBar.setSpinner(titles);
        this.titles = titles;
    }

    /**
     * Flips the flag on every check change instead of reading the box, so the flag tracks the box
     * only because both start off false.
     */
    @OnCheckedChanged void toggleAutoFilter() {
        autoFilterEnabled = !autoFilterEnabled;
    }

    @Override protected void onStop() {
        super.onStop();
        // Closes the loading dialog when the screen stops, so it does not remain when the user
        // returns.
        hideLoading();
    }

    /**
     * An empty selection is tracked with count 0 and shows a toast. Otherwise the loading dialog
     * is shown before the photos are saved, with the auto-filter choice.
     */
    private void saveSelectedPhotos() {
        List<Photo> photos = albumPresenter.getSelectedPhotos();
        if (photos == null || photos.size() == 0) {
            Analytics.getInstance().trackEvent("photo_page_sure",
                new AnalyticsObject("photo_page_sure", 0));
            ToastUtil.showToast(this, R.string.no_img_selected);
            return;
        }
        Analytics.getInstance().trackEvent("photo_page_sure",
            new AnalyticsObject("photo_page_sure", photos.size()));

        // The dialog is shown before saving starts; it is closed in onStop.
        showLoading();
        albumPresenter.saveDocs(photos, doc, autoFilterEnabled);
    }

    private void showLoading() {
        // Created once and reused on later saves.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // cancel() is skipped when no dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
