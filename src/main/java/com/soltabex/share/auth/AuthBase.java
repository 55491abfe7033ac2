/*
 * Resolves the images for a share, then hands off to a platform subclass. share stores the
 * ShareData and starts an RxJava pipeline. The pipeline resolves image paths, downloading remote
 * images into a cache folder or falling back to the bundled share_logo.png asset. A progress
 * dialog shows while this runs. The subscriber held by SubscribesManager is then taken out and
 * either subscribed to the subclass's doShare or given the error.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.ui.CustomProgressDialog;
import com.soltabex.share.util.Helper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AuthBase implements IAuth {
    private IAuthInfo mData;

    private Activity mActivity;

    private Dialog mCustomProgress;

    /**
     * Set by share before any work starts, so a subclass's doShare can read the title and
     * description through getShareData.
     */
    private ShareData mShareData;

    public AuthBase(Activity activity, IAuthInfo data) {
        mActivity = activity;
        mData = data;
    }

    protected IAuthInfo getData() {
        return mData;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    public ShareData getShareData() {
        return mShareData;
    }


    /**
     * Final so mShareData is always assigned before the image pipeline runs; subclasses customise
     * only doShare.
     */
    @Override
    public final void share(ShareData data) {
        mShareData = data;
        shareWithImage(data);
    }

    private void shareWithImage(ShareData data) {
        // The map step runs on a new thread because it may download over the network. onNext and
        // onError are moved to the main thread because they touch the dialog and call doShare.
        Observable.just(data)
                .map(new Func1<ShareData, List<String>>() {
                    @Override
                    public List<String> call(ShareData shareData) {
                        // Index 0 always holds the main image path; index 1 is present only when a
                        // mini program image was downloaded.
                        List<String> localImageList = new ArrayList<>();
                        String realFilePath = shareData.getImagePath();
                        if (TextUtils.isEmpty(realFilePath)) {
                            realFilePath = Helper.getAssetFilePath(
                                    mActivity, "share_logo.png");
                        } else {
                            if (realFilePath.startsWith("http://") || realFilePath.startsWith("https://")) {
                                // The cache file name is the text after the last slash: for a URL
                                // ending in /img/b.png, lastIndexOf finds the slash before b.png
                                // and adding one selects b.png. With no slash, -1 + 1 = 0 keeps
                                // the whole string.
                                String cacheFilePath = Helper.createLanrovanPhotoFile(mActivity) + "/" + realFilePath.substring(Math.min(realFilePath.length(), realFilePath.lastIndexOf("/") + 1));
                                if (Helper.downloadShareImageFile(realFilePath, cacheFilePath)) {
                                    realFilePath = cacheFilePath;
                                } else {
                                    realFilePath = Helper.getAssetFilePath(
                                            mActivity, "share_logo.png");
                                }
                            }
                        }
                        localImageList.add(realFilePath);
                        // Only a remote mini program image is added, and only after it downloads;
                        // a local path or a failed download leaves the list with just the main
                        // image.
                        if (shareData.getMiniExtraData() != null && shareData.getMiniExtraData().programImagePath != null) {
                            realFilePath = shareData.getMiniExtraData().programImagePath;
                            if (realFilePath.startsWith("http://") || realFilePath.startsWith("https://")) {
                                String cacheFilePath = Helper.createLanrovanPhotoFile(mActivity) + "/" + realFilePath.substring(Math.min(realFilePath.length(), realFilePath.lastIndexOf("/") + 1));
                                if (Helper.downloadShareImageFile(realFilePath, cacheFilePath)) {
                                    localImageList.add(cacheFilePath);
                                }
                            }
                        }
                        return localImageList;
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mCustomProgress != null && mCustomProgress.isShowing()) {
                            mCustomProgress.dismiss();
                        }
                        // The caller's subscriber is taken from the shared manager; if none is
                        // held, the error goes nowhere once the dialog closes.
                        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
                        if (subscriber != null) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(List<String> realFilePath) {
                        // doShare returns a cold Observable, so when no subscriber is held the
                        // platform request is never sent. Removing the subscriber first lets
                        // doShare park it again until the platform replies.
                        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
                        if (subscriber != null) {
                            doShare(realFilePath).subscribe(subscriber);
                        }
                        if (mCustomProgress != null && mCustomProgress.isShowing()) {
                            mCustomProgress.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs synchronously inside subscribe, on the thread that called
                        // share, so share has to be called on the main thread for the dialog to
                        // show.
                        super.onStart();
                        if (mCustomProgress == null) {
                            mCustomProgress = new CustomProgressDialog(mActivity);
                        }
                        // A finishing activity can no longer host a dialog window, and a dialog
                        // that is already visible is not shown a second time.
                        if (!mActivity.isFinishing() && !mCustomProgress.isShowing()) {
                            mCustomProgress.show();
                        }
                    }
                });
    }

    protected abstract Observable<AuthResult> doShare(List<String> filePath);
}
