/*
 * Shows downloadable letter stickers in a RecyclerView and adds a tapped letter to the crop screen
 * once its image file is on external storage. Each row shows the local file if it exists, or a
 * remote preview loaded with Picasso. Tapping a missing letter opens a download dialog and appends
 * the position to `stack`, a first-in-first-out queue. `Download` runs one DownloadManager job at
 * a time for the head of that queue, and a completion receiver pops the head, starts the next job
 * and refreshes the list. The dialog's button is released by the `GetDownloadCompleted` poller,
 * which reads the shared `FrameDownload` and `Ads` flags.
 */
package love.bokeh.photoeditor.adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.bean.ABCBeans;
import love.bokeh.photoeditor.fragments.CropResultFragment;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {


    /**
     * Holds the row's preview, download badge and progress frame. Each construction also puts a
     * new Handler and `GetDownloadCompleted` into the adapter's shared fields, so the newest
     * holder's instances are the ones `OpenDownloadDialog` posts and the poller cancels.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;


        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            handler = new Handler();
            getDownloadCompleted = new GetDownloadCompleted();

        }
    }

    /**
     * Positions stored in `stack` and in view tags index this list, so it must not be reordered
     * while a download is queued.
     */
    public ArrayList<ABCBeans> dataSet;
    private Context mContext;
    /**
     * True while a job started here is in flight. Click handlers set it and `startNextDownload`
     * clears it once the queue is empty.
     */
    boolean currentDownloadingFlag = false;
    /**
     * The poller's first run sets this to true, and nothing in this class sets it back.
     */
    private boolean FrameDownload = false;
    /**
     * Set to -1 until the native ad callback reports: 1 means loaded, 0 means failed to load.
     */
    private int Ads = -1;
    private GetDownloadCompleted getDownloadCompleted;
    private Handler handler;

    /**
     * Download queue of row positions. Index 0 is the job in progress, and the `contains` guards
     * keep each position in it at most once.
     */
    ArrayList<Integer> stack;

    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        stack = new ArrayList<Integer>();


    }

    @Override
    public ABCsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.abc_tab_image_card_row, parent, false);

        return new ABCsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ABCsAdapter.MyViewHolder holder, final int listPosition) {


        // The click listener parses the position back from this tag, so a recycled view always
        // acts on its latest bind.
        holder.imageViewIcon.setTag(listPosition + "");
        // Resets the badge, because a recycled holder may have hidden it for another row.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (CommonUtilities.isFileFound("ABCs", dataSet.get(listPosition).getABCs())) {

            holder.download_icon.setVisibility(View.GONE);

            String path = Environment.getExternalStorageDirectory().toString();

            Uri imageUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(listPosition).getABCs()));
            // A remote load still pending from an earlier bind of this holder would overwrite the file.
            Picasso.with(mContext).cancelRequest(holder.imageViewIcon);
            holder.imageViewIcon.setImageURI(imageUri);

        } else {

            // The remote preview is scaled to 100x100 and center-cropped, while the local branch
            // shows the file at its own size.
            Picasso.with(mContext).load(CommonUtilities.ABC + dataSet.get(listPosition).getABCs()).resize(100, 100)
                    .centerCrop().into(holder.imageViewIcon);

        }


        // btnDownload belongs to the most recent dialog and stays null until OpenDownloadDialog
        // has run once. Only the row of the dialog's letter sets it, from its tag.
        if (stack.contains(listPosition)) {

            // Queued positions disable the dialog's button, and any other position enables it. The
            // string comparison matches the "pos" tag set in `OpenDownloadDialog`.
            if (btnDownload != null && btnDownload.getTag().equals(listPosition + "")) {

                btnDownload.setEnabled(false);

            }

        } else {
            if (btnDownload != null && btnDownload.getTag().equals(listPosition + "")) {
                btnDownload.setEnabled(true);
            }
        }
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int Pos = Integer.parseInt(v.getTag().toString());
                    if (CommonUtilities.isFileFound("ABCs", dataSet.get(Pos).getABCs())) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(Pos).getABCs()));
                        // Decodes the full image through the content resolver from a file URI
                        // built the same way as in `onBindViewHolder`.
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                        CropResultFragment.AddSticker(bmp);

                    } else {

                        // The dialog opens on every tap of a missing letter, even one already
                        // queued, but the `contains` check below keeps the queue free of
                        // duplicates.
                        OpenDownloadDialog(Pos);
                        if (!stack.contains(Pos)) {

                            stack.add(Pos);
                        }

                        // A tap during a running job only queues the position. For example,
                        // tapping 3 then 5 gives stack [3,5] and starts `Download(3)`. When 3
                        // ends, `remove(0)` leaves [5] and `Download(5)` starts.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(Pos);


                        }

                    }
                } catch (Exception e) {
                    // Any failure, such as a bad tag, a failed decode or a context that is not a
                    // `Main2Activity`, is only printed.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        return dataSet.size();
    }

    /**
     * These fields are shared by `Download` and the receiver. `downloadvalue` holds only the
     * latest enqueued ID, which is the only one the receiver checks.
     */
    DownloadManager downloadManager;
    DownloadManager.Request request;
    long downloadvalue;

    /**
     * Enqueues the letter at `positon`. The file is saved under `SDCardPath + "ABCs/"` in public
     * external storage with the same name `isFileFound` looks for. The method then registers the
     * completion receiver.
     */
    private void Download(int positon) {

        File rootPath = new File(android.os.Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/");
        if (!rootPath.exists()) {
            // Creates the destination folder first, so the download has a directory to write into.
            rootPath.mkdirs();
        }


        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);


        Uri Download_Uri = Uri.parse(CommonUtilities.ABC + dataSet.get(positon).getABCs());

        request = new DownloadManager.Request(Download_Uri);


        // Allows Wi-Fi or mobile data, but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);


        request.setAllowedOverRoaming(false);


        request.setTitle("Sticker Downloading");


        request.setDescription("Something useful. No, really.");

// set destination
        request.setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/", dataSet.get(positon).getABCs());


        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The receiver hears every `ACTION_DOWNLOAD_COMPLETE` broadcast, not only this job's, and
        // is unregistered only when this job reaches success or failure.
        Main2Activity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * Looks up the status of `downloadvalue` on each broadcast. Statuses other than successful or
     * failed, such as a broadcast for another app's download while ours is still running, change
     * nothing and leave the receiver registered.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //check status of download

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);

                if (status == DownloadManager.STATUS_SUCCESSFUL) {


                    request.setDescription("Please Wait ...");


                    request.setDescription("Download Complete");

                    try {
                        // This download has ended; Download registers the receiver again for the next one.
                        context.unregisterReceiver(this);
                        startNextDownload();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Runs even if unregistering or starting the next job throws. The rebind
                        // finds the new file, hides the badge and re-enables the dialog button for
                        // positions no longer queued.
                        notifyDataSetChanged();


                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");

                    // A failed head leaves the queue as a finished one does, so the next one starts
                    // and the letter can be asked for again.
                    context.unregisterReceiver(this);
                    startNextDownload();
                    notifyDataSetChanged();
                }
            }
            c.close();
        }
    };

    /**
     * Expects the job that just ended at index 0. On an empty stack, `remove(0)` throws
     * `IndexOutOfBoundsException`.
     */
    private void startNextDownload() {
        stack.remove(0);

        if (stack.size() != 0) {
            Download(stack.get(0));
        } else {
            currentDownloadingFlag = false;
        }
    }


    /**
     * Each call to `OpenDownloadDialog` replaces both fields, so only the most recent dialog's
     * button is updated by binding and polling.
     */
    Dialog alertDialogBuilder;
    ActionProcessButton btnDownload;



    /**
     * Builds a dialog that cannot be cancelled, with a native ad slot and a download button. The
     * button shows an endless progress animation until the poller finishes.
     */
    private void OpenDownloadDialog(final int pos) {


        alertDialogBuilder = new Dialog(mContext);

        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.frame_download_dialog);
        RelativeLayout ll_nativeContainer = (RelativeLayout) alertDialogBuilder.findViewById(R.id.nativeAdsLayout);

        btnDownload = (ActionProcessButton) alertDialogBuilder.findViewById(R.id.btnDownload);
        // The click handler reads the position back from this tag.
        btnDownload.setTag(pos + "");

        // The first poll runs two seconds after the dialog opens.
        handler.postDelayed(getDownloadCompleted, 2000);

        ((Main2Activity) mContext).displayNative(mContext, ll_nativeContainer, new LocalBaseActivity.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

                Ads = 1;

            }

            @Override
            public void onAdsFailedToLoad(int ErrorCode) {

                Ads = 0;

            }

            @Override
            public void onAdsDismissed() {

            }
        });


        btnDownload.setMode(ActionProcessButton.Mode.ENDLESS);


        // `ENDLESS` mode with a progress of 10 shows the running animation, and the poller's
        // `setProgress(100)` ends it.
        btnDownload.setProgress(10);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Dismissing first closes the dialog even if decoding or queueing below
                    // throws.
                    alertDialogBuilder.dismiss();
                    int Pos = Integer.parseInt(v.getTag().toString());
                    if (CommonUtilities.isFileFound("ABCs", dataSet.get(Pos).getABCs())) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri imageUri = Uri.fromFile(new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(Pos).getABCs()));
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                        CropResultFragment.AddSticker(bmp);

                    } else {

                        // The row tap that opened this dialog has already queued `Pos`, so this
                        // guard usually finds it and adds nothing.
                        if (!stack.contains(Pos)) {

                            stack.add(Pos);
                        }

                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(Pos);


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The only way out of the dialog is the download button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    // Polls until the wait has passed and the ad has either loaded or failed, then enables the download button.
    class GetDownloadCompleted implements Runnable {


        @Override

        public void run() {

            // Trace of a first dialog: at 2s `FrameDownload` is false, so it is set and the poll
            // is reposted for 5s. At 5s, if `Ads` is 0 or 1, the button is released; otherwise it
            // retries every 3s. Neither flag is reset here, so later dialogs pass on their first
            // poll.
            if (FrameDownload && (Ads == 0 || Ads == 1)) {
                Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                btnDownload.setProgress(100);

                btnDownload.setEnabled(true);

                // Re-runs `onBindViewHolder`, which disables this button again if its position is
                // still in `stack`.
                notifyDataSetChanged();

                handler.removeCallbacks(getDownloadCompleted);
            } else {
                Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                // Removing before reposting leaves at most one pending copy of the poll.
                handler.removeCallbacks(getDownloadCompleted);
                FrameDownload = true;
                handler.postDelayed(getDownloadCompleted, 3000);
            }
        }
    }


}
