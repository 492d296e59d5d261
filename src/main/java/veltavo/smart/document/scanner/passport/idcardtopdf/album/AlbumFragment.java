/*
 * Hosts the photo grid used to pick album images. It reads whether it was opened from the main
 * screen, builds a three-column grid with an empty adapter once its view exists, and asks the
 * presenter for folders on every resume. The presenter answers through showFolders, which shows
 * the first folder and passes all folder names to an AlbumSelectActivity host. selectFolder swaps
 * the adapter's data, and onAlbumSaved either moves on with the saved documents or shows a failure
 * toast.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.system.LeIntent;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AlbumSelectActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumContract.AlbumView{

    private Unbinder unbinder;
    AlbumAdapter adapter;
    /**
     * Must be set through setPresenter before onViewCreated, because initGallery hands it to the
     * adapter, and before onResume, which calls loadFolders on it.
     */
    AlbumContract.Presenter presenter;
    /**
     * Filled by showFolders; selectFolder indexes into it, so it needs at least one delivery
     * first.
     */
    List<AlbumFolder> folders;

    private boolean fromMain;

    @BindView(R.id.album_gallery)
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        // The Unbinder is kept so onDetach can clear the recyclerView field.
        unbinder = ButterKnife.bind(this, view);

        // 获取传递的参数 是否从主页启动
        fromMain = getArguments() != null
                && getArguments().getBoolean("orgin_from_main");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initGallery();
    }

    /**
     * 初始化相册
     */
    private void initGallery() {
        if (recyclerView == null) {
            LogUtil.logError(tag, "initGallery: recyclerView is null.Ignore it.");
            return;
        }
        //设置 RecyclerView 属性
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // The adapter starts with a null folder, which means an empty list, until the first
        // showFolders.
        recyclerView.setLayoutManager(manager);
        //创建 Adapter
        adapter = new AlbumAdapter(presenter, null);
        //设置 RecyclerView 的 adapter
        recyclerView.setAdapter(adapter);
    }

    private void showGallery(AlbumFolder folder) {
        if (recyclerView == null) {
            LogUtil.logError(tag, "showGalerry: recyclerView is null.Ignore it.");
            return;
        }
        if (adapter == null) {
            LogUtil.logError(tag, "showGalerry: adapter is null.Ignore it.");
            return;
        }
        adapter.setFolder(folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up images added while the screen was away; each load
        // builds fresh folder and Photo objects.
        loadAlbums();
    }

    public void loadAlbums() {
        //加载相册
        presenter.loadFolders(getContext(), this);
    }

    @Override
    public void refreshAdapter() {
        // Rebinds every cell, which is how selection numbers renumbered by the presenter reach the
        // screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumSaved(ArrayList<Doc> docs) {
        LogUtil.logDebug(tag, "Album is saved:" + (docs == null || docs.size() < 1));
        // Any non-empty list counts as success. An empty list, and the null sent when saving
        // throws, both show the failure toast.
        if (docs != null && docs.size() >= 1) {
            if (fromMain) {
                //从主页启动的，需要跳转到 DocChildrenActivity
                LeIntent intent = new LeIntent(getActivity(), DocChildrenActivity.class);
                // Only the first saved document is passed on, under the "doc" extra.
                intent.putExtra("doc", docs.get(0));
                startActivity(intent);
            }
            finishPage();
        } else {
            //保存失败
            ToastUtil.showLongToast(getActivity(), R.string.save_fail);
        }
    }

    /**
     * 选择一个子文件夹，并加载其中的图片到Glide
     *
     * @param pos 选择的子文件夹的位置
     */
    public void selectFolder(int pos) {
        //找到所有子文件夹的图片
        AlbumFolder folder = folders.get(pos);
        //显示到gallery
        showGallery(folder);
    }

    /**
     * 展示子文件夹列表，并且初始化gallery
     */
    @Override
    public void showFolders(List<AlbumFolder> folders) {
        this.folders = folders;
        List<String> names = new ArrayList<>();
        // Every folder's Photo list is built here before any folder is shown, so switching folders
        // later needs no further loading.
        for (AlbumFolder f : folders) {
            f.loadPhotos();
            names.add(f.name);
        }
        if (this.folders.size() > 0) {
            //显示第一个目录
            showGallery(this.folders.get(0));
            //设置名字
            FragmentActivity activity = getActivity();
            // Titles are pushed only to an AlbumSelectActivity host; with another host the first
            // folder still shows, but no names are set.
            if (activity instanceof AlbumSelectActivity) {
                ((AlbumSelectActivity) activity).setTitles(names.toArray(new String[0]));
            }
        } else {
            showGallery(null);
        }
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unbinding twice throws, so this expects one onDetach per onCreateView. presenter.detach
        // then keeps any folder load still running from reaching showFolders.
        unbinder.unbind();
        presenter.detach();
    }
}
