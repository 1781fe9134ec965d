/*
 * Shows a feed of wall posts in a RecyclerView, using one of four row layouts for text, image,
 * audio or video, picked by a substring of each post's userdata. Image, audio and video files are
 * cached under MediaWall folders on external storage. On every bind, the adapter checks whether
 * the post's file already exists there: if it does, a tap opens it; if not, a tap reports a
 * download counter to the API and queues a ThinDownloadManager request that updates the row when
 * it finishes. Sharing lists the apps that accept a text ACTION_SEND in a dialog, records the
 * share through postToApi, then sends the content to the chosen app. The static items list, the
 * downloader replaced by each media bind and the single downloadId are shared by every row.
 */
package com.garvarex.shivsena.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.garvarex.shivsena.R;
import com.garvarex.shivsena.wall.WallPost;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;
import com.garvarex.shivsena.util.UserPrefs;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every PostAdapter instance reads the same list. The constructor stores the
     * caller's list object itself, so clearItems empties the caller's list too.
     */
    static List<WallPost> items;
    Context context;
    private ThinDownloadManager downloader;
    /**
     * Local cache folders. onCreateViewHolder creates them one level at a time, so shivFolder must
     * exist before the three subfolders below it can be made.
     */
    final File shivFolder = new File( Environment.getExternalStorageDirectory()+"/MediaWall");
    final File imagesFolder = new File( Environment.getExternalStorageDirectory()+"/MediaWall/Images");
    final File videosFolder = new File( Environment.getExternalStorageDirectory()+"/MediaWall/Videos");
    final File audiosFolder = new File( Environment.getExternalStorageDirectory()+"/MediaWall/Audios");
    /**
     * Remote file names are appended directly to this prefix. A download fetches baseUrl + name,
     * and thumbnails come from the thumbnail/ folder under it.
     */
    final String baseUrl = "http://app.example/politician/uploads/";

    final String thumbnailUrl = baseUrl + "thumbnail/";

    /**
     * Same folders as the File fields above, but as strings with a trailing slash, so that
     * audioPath + item.getUrl() forms the full local path of a post's file.
     */
    final String audioPath = Environment.getExternalStorageDirectory() + "/MediaWall/Audios/";
    final String imagePath = Environment.getExternalStorageDirectory() + "/MediaWall/Images/";
    final String videoPath = Environment.getExternalStorageDirectory() + "/MediaWall/Videos/";
    /**
     * Holds the id that downloader.add returned for the most recently queued download. It starts
     * at 0 and is overwritten by every new audio, image or video request.
     */
    int downloadId;
    /**
     * A value of 1 selects wall type "P" and UserPrefs.getUserId for share records. Any other
     * value selects "S" and UserPrefs.getSecretId.
     */
    int userType;
    /**
     * Set during a video bind and read right after, to build that row's thumbnail URL. It keeps no
     * meaning between binds.
     */
    private String videoBaseName;
    String wallType;
    public PostAdapter() {
    }

    /**
     * Stores the feed list and context, and fixes wallType once from userType, so the wall type
     * cannot change for the life of the adapter.
     */
    public PostAdapter(AppCompatActivity context, List<WallPost> feedItems,int userType) {

        items = feedItems;
        this.context = context;
        this.userType = userType;
        if (userType == 1) {
            wallType = "P";
        }
        else wallType = "S";
    }

    /**
     * Returns 1 for text, 2 for image, 3 for audio and 4 for video, testing substrings in that
     * order. The first match wins: userdata containing both "Text" and "Image" gives 1. Userdata
     * matching none of the four also falls back to 1, the text layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position).getUserdata().contains("Text"))
        return 1;

        else if (items.get(position).getUserdata().contains("Image"))
            return 2;

        else if (items.get(position).getUserdata().contains("Audio"))
            return 3;

        else if (items.get(position).getUserdata().contains("Video"))
            return 4;
        else return 1;


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Besides inflating the layout for the view type, this makes sure the cache folders exist each
     * time a new holder is created. The exists checks keep the repeats from doing any work.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup
            , int viewType) {

        RecyclerView.ViewHolder holder = null;

        // mkdir creates only the last path element, so these four checks must stay in this order,
        // parent first.
        if(!shivFolder.exists())
        {
            shivFolder.mkdir();
            Log.d("created","folder created");
        }

        if (!imagesFolder.exists())
        {
            imagesFolder.mkdir();
            Log.d("created","imagefoldercreawted");
        }
        if (!audiosFolder.exists())
        {
            audiosFolder.mkdir();
            Log.d("created","audiofoldercreated");
        }
        if (!videosFolder.exists())
        {
            videosFolder.mkdir();
            Log.d("created","vidoesfoldercreated");
        }




        // Only the codes 1 to 4 from getItemViewType arrive here. Any other value would return a null
        // holder.
        switch (viewType) {
            case 1:
                //code to load custom view 1
                View v1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.views_text_layout, viewGroup, false);
                holder = new TextViewHolder(v1);

                break;
            case 2:
                //code to load custom view 2
                View v2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.views_image_layout, viewGroup, false);
                holder = new ImageViewHolder(v2);

                break;
            case 3:
                //code to load custom view 3
                View v3 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.views_audio_layout, viewGroup, false);
                holder = new AudioViewHolder(v3);

                break;
            case 4:
                //code to load custom view 4
                View v4 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.views_video_layout, viewGroup, false);
                holder = new VideoViewHolder(v4);

                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The typeface is created again on every bind and applied to the title and time views of
        // each row type.
        Typeface sourceSansRegular = AppUtils.createTypeface("sourcesans_regular.ttf");
        final WallPost item = items.get(position);
        // The branch is chosen from the item again, not from the holder. Each cast below therefore
        // matches the holder that onCreateViewHolder created for the same code.
        switch (getItemViewType(position)) {
            case 1:
                //code to set data for view 1 from the item at the current position
                final TextViewHolder textViewHolder = (TextViewHolder) viewHolder;

                textViewHolder.textMessageView.setText(item.getTitle());
                textViewHolder.textTimeButton.setClickable(false);
                textViewHolder.textTimeButton.setTypeface(sourceSansRegular);
                textViewHolder.textMessageView.setTypeface(sourceSansRegular);
                // Only the text before the first run of whitespace in the timestamp is shown. A
                // timestamp of "A B" displays "A".
                textViewHolder.textTimeButton.setText(item.getTimestamp().split("\\s+")[0]);
                textViewHolder.textShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // For text posts the shared content is the title string itself. The other
                        // types pass a local file path instead.
                        showShareDialog(item.getTitle(), "Text", item.getId());
                    }
                });
                break;
            case 2:
                //code to set data for view 2 from the item at the current position
                final ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;

                // Replaces the shared downloader field, so a later tap on any row uses the manager
                // created by the most recently bound media row. downloadId is then queried against
                // that manager.
                downloader = new ThinDownloadManager(position);


                // Hidden first because holders are recycled. It is shown again only if the local
                // file decodes below.
                imageViewHolder.imageShareView.setVisibility(View.GONE);


                imageViewHolder.imageTitleView.setTypeface(sourceSansRegular);
                imageViewHolder.imageTimeButton.setTypeface(sourceSansRegular);


                imageViewHolder.imageTitleView.setText(item.getUrl());
                try {
                    imageViewHolder.imageTimeButton.setText(item.getTimestamp().split("\\s+")[0]);
                    imageViewHolder.imageTimeButton.setClickable(false);




                    // decodeFile returns null when no cached file exists at imagePath + url or it
                    // cannot be decoded. That null selects the server thumbnail branch.
                    Bitmap image = BitmapFactory.decodeFile(imagePath+item.getUrl());


                    if (image != null) {
                        // The local file is shown and the overlay hidden, so the user can open the
                        // picture directly or share it.
                        imageViewHolder.imageView.setImageBitmap(image);
                        imageViewHolder.imageLayerView.setVisibility(View.GONE);
                        imageViewHolder.imageShareView.setVisibility(View.VISIBLE);

                    } else {


                        // Rounds the server thumbnail's corners by 5 dp before it is placed into
                        // the image view.
                        Transformation transformation = new RoundedTransformationBuilder()
                                .cornerRadiusDp(5.0F).oval(false).build();


                        // Loads the thumbnail for the same file name from the server. The
                        // placeholder shows while it loads and no_image if the load fails.
                        Picasso.with(context).load(thumbnailUrl + item.getUrl())
                                .placeholder(R.drawable.placeholder)
                                .transform(transformation)
                                .error(R.drawable.no_image)
                                .into(imageViewHolder.imageView);

                        Log.d("imagePath",thumbnailUrl + item.getUrl());

                        // The overlay stays visible while the file is not cached locally, marking
                        // the row as not downloaded yet.
                        imageViewHolder.imageLayerView.setVisibility(View.VISIBLE);
                    }
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                // The file is checked again at tap time, so a download that finishes after binding
                // can be shared without a rebind.
                imageViewHolder.imageShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            File file = new File(imagePath+item.getUrl());

                            if (file.exists())
                                showShareDialog(imagePath + item.getUrl(), "Image", item.getId());
                            else
                                Toast.makeText(context, "Download First", Toast.LENGTH_LONG).show();

                        }
                       catch (Exception e)
                       {
                           Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();

                       }
                    }
                });
                // Tapping opens a cached file in an app chosen by the user. Otherwise, if a
                // network is available, it posts a download counter and starts the download.
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            File file = new File(imagePath+item.getUrl());
                            if (file.exists()) {


                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(imagePath + item.getUrl())), "image/*");
                                context.startActivity(Intent.createChooser(intent, null));
                            }

                            else
                            {
                               // Body of the postDownload call: the post id, a counter of "1" and
                               // this adapter's wall type.
                               final Map<String ,String>params = new HashMap<>();
                                params.put("postId",item.getId());
                                params.put("counter","1");
                                params.put("wallType",wallType);

                                NetworkChecker checker = new NetworkChecker(context);
                                if (!checker.isNetworkAvailable())
                                    Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                                else {
                                    // The counter is posted before the download is queued, so it
                                    // is sent even when the download later fails or is skipped
                                    // because another one is still queued.
                                    postToApi(params,"postDownload");
                                    downloadImage(imageViewHolder, item.getUrl());
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 3:
                //code to set data for view 3 from the item at the current position
                downloader = new ThinDownloadManager(position);

                final AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;


                audioViewHolder.audioTimeButton.setText(item.getTimestamp().split("\\s+")[0]);
                audioViewHolder.audioNameView.setText(item.getUrl());
                audioViewHolder.audioTimeButton.setClickable(false);
                audioViewHolder.audioShareView.setVisibility(View.GONE);
                audioViewHolder.audioNameView.setTypeface(sourceSansRegular);
                audioViewHolder.audioTimeButton.setTypeface(sourceSansRegular);

                // A cached audio file shows the share button and the play icon. Otherwise the icon
                // keeps whatever the layout or recycled view already had.
                File audioFile = new File(audioPath+item.getUrl());
                if (audioFile.exists())
                {

                    audioViewHolder.audioShareView.setVisibility(View.VISIBLE);
                    audioViewHolder.audioIcon.setImageResource(R.drawable.audio_play);
                }
                // Unlike the video row, a missing file here gives a short "Download first!" toast.
                audioViewHolder.audioShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(audioPath+item.getUrl());
                        if (file.exists())
                            showShareDialog(audioPath+item.getUrl(),"Audio",item.getId());
                        else
                            Toast.makeText(context, "Download first!", Toast.LENGTH_SHORT).show();

                    }
                });
                // Same open-or-download flow as the image row, but the file opens with an audio
                // MIME type and downloadAudio fetches it.
                audioViewHolder.audioIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            try {

                                String url = item.getUrl();
                                Log.d("Audio",url);
                                String path = audioPath + url;
                                final File file = new File(path);
                                if (file.exists()) {
                                    Log.d("Audio",path);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setDataAndType(Uri.fromFile(file), "audio/*");
                                    context.startActivity(Intent.createChooser(i, null));
                                }
                                else {
                                    final Map<String,String> params = new HashMap<String, String>();
                                    params.put("postId",item.getId());
                                    params.put("counter","1");
                                    params.put("wallType",wallType);

                                    NetworkChecker checker = new NetworkChecker(context);
                                    if (!checker.isNetworkAvailable())
                                        Toast.makeText(context,"No internet connection",Toast.LENGTH_SHORT).show();
                                    else {
                                        postToApi(params,"postDownload");
                                        downloadAudio(audioViewHolder, item.getUrl());
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                });

                break;
            case 4:
                //code to set data for view 4 from the item at the current position
                final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;

                // As with images, this replaces the shared downloader used by any later download
                // tap.
                downloader = new ThinDownloadManager(position);

                videoViewHolder.videoTitleView.setText(item.getUrl());
                videoViewHolder.videoTimeButton.setText(item.getTimestamp().split("\\s+")[0]);
                videoViewHolder.videoTimeButton.setClickable(false);
                videoViewHolder.videoTitleView.setTypeface(sourceSansRegular);
                videoViewHolder.videoTimeButton.setTypeface(sourceSansRegular);


                Bitmap bitmap = null;
                try {

                    // createVideoThumbnail returns null when the cached video is missing or
                    // unreadable, which sends the row to the server thumbnail branch below.
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath + item.getUrl(), MediaStore.Images.Thumbnails.MINI_KIND);


                    if (bitmap != null) {
                        // roundCorners uses a 5 pixel radius on the bitmap, while the server
                        // thumbnail path rounds by 5 dp.
                        videoViewHolder.videoThumb.setImageBitmap(roundCorners(bitmap));

                        videoViewHolder.videoShareView.setVisibility(View.VISIBLE);

                    } else {


                        Transformation transformation = new RoundedTransformationBuilder()
                                .cornerRadiusDp(5.0F).oval(false).build();

                        // Server thumbnails for videos are JPEGs named after the video without its
                        // last extension. For example, "clip.v2.mp4" becomes thumbnailUrl +
                        // "clip.v2.jpg", and "clip" becomes "clip.jpg".
                        if (item.getUrl().indexOf(".") > 0)
                            videoBaseName = item.getUrl().substring(0, item.getUrl().lastIndexOf("."));
                        else
                            videoBaseName = item.getUrl();


                        Picasso.with(context).load(thumbnailUrl + videoBaseName + ".jpg")
                                .placeholder(R.drawable.placeholder)
                                .transform(transformation)
                                .error(R.drawable.no_video)

                                .into(videoViewHolder.videoThumb);

                        // Share stays hidden while the video exists only on the server.
                        videoViewHolder.videoShareView.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }

                // When the file is missing, the tap does nothing and shows no message.
                videoViewHolder.videoShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(videoPath+item.getUrl());

                        if (file.exists())
                            showShareDialog(videoPath+item.getUrl(),"Video",item.getId());
                    }
                });


                videoViewHolder.videoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {


                            final File file = new File(videoPath + item.getUrl());
                            if (file.exists()) {


                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(videoPath + item.getUrl())), "video/*");
                                context.startActivity(Intent.createChooser(intent, null));
                            }
                          else
                            {
                                Map<String,String> params= new HashMap<>();
                                params.put("postId",item.getId());
                                params.put("counter","1");
                                params.put("wallType",wallType);


                                NetworkChecker checker = new NetworkChecker(context);
                                if (!checker.isNetworkAvailable())
                                    Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                                else
                                {
                                    postToApi(params,"postDownload");
                                    downloadVideo(videoViewHolder,item.getUrl());
                                }

                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }
                });


                break;
        }
    }

    /**
     * Opens a dialog listing the apps that accept a plain-text ACTION_SEND. When one is picked, it
     * builds an intent for that app's package that fits the post type, posts a shareInsert record
     * and starts the share. content is the post title for text and an absolute file path for the
     * media types.
     */
    private void showShareDialog(final String content,final String type, final String postId) {


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        PackageManager packageManager = context.getPackageManager();
        // Apps are always found with a text/plain intent, even for image, audio or video shares,
        // so the list is the same for every type.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        final ArrayList<String> appNames = new ArrayList<String>();
        ArrayList<Drawable> appIcons = new ArrayList<Drawable>();
        final ArrayList<String> packageNames = new ArrayList<String>();

        // The three lists are filled together, so one index refers to the same app in each. The
        // dialog's which argument indexes all three.
        for (ResolveInfo resolveInfo : resInfos) {

            appNames.add(resolveInfo.loadLabel(context.getPackageManager())
                    .toString());
            appIcons.add(resolveInfo.activityInfo.loadIcon(packageManager));

            packageNames.add(resolveInfo.activityInfo.packageName);
        }
        WifiManager manager =(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();

        info.getMacAddress();


        // ShareAdapter shows each app's label, icon and package name in the order of the lists
        // built above.
        ShareAdapter adapter = new ShareAdapter(context, appNames, appIcons, packageNames);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Share on...");
        // which is the position of the tapped row in ShareAdapter, which matches the index in
        // appNames and packageNames.
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null content skips every branch and shows a retry toast instead.
                if (content != null) {

                    // type is matched by substring in the order Text, Image, Audio, Video. Callers
                    // pass exactly one of these four words.
                    if (type.contains("Text")) {
                        String packageName = packageNames.get(which);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.setPackage(packageName);
                        share.putExtra(Intent.EXTRA_TEXT, content);

                        String format = appNames.get(which);

                        // The shareInsert body holds the app label as format, the post id, the
                        // user or secret id chosen by userType, and this adapter's wall type.
                        final Map<String,String>params = new HashMap<>();
                        List<NameValuePair> nameValuePairs = new ArrayList<>();

                        nameValuePairs.add(new BasicNameValuePair("format",format));
                        params.put("format",format);

                        params.put("id",postId);
                        nameValuePairs.add(new BasicNameValuePair("id",postId));

                        if (userType == 1) {
                            nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getUserId()));
                            params.put("userId", new UserPrefs(context).getUserId());

                        }
                        else
                        {
                            nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getSecretId()));
                            params.put("userId", new UserPrefs(context).getSecretId());
                        }

                        params.put("wall_type",wallType);
                        nameValuePairs.add(new BasicNameValuePair("wall_type","P"));

                        // The share is recorded before the app is started, so the record is posted
                        // whether or not the user finishes sharing.
                        postToApi(params,"shareInsert");


                        context.startActivity(Intent.createChooser(share,
                                "Share with"));
                    } else if (type.contains("Image")) {

                        try {
                            String packageName = packageNames.get(which);
                            // If the file cannot be decoded, image is null and the call into
                            // insertImageUri throws. The catch below then shows the exception text
                            // in a toast.
                            Bitmap image = BitmapFactory.decodeFile(content);

                            // The image is shared through a MediaStore entry rather than the file
                            // path, which gives the receiving app a content Uri to read.
                            Uri bmpUri = insertImageUri(context,image);



                            Intent share = new Intent(android.content.Intent.ACTION_SEND);

                            share.setPackage(packageName);
                            // Lets the target app read the Uri put into EXTRA_STREAM.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                            share.putExtra(Intent.EXTRA_STREAM, bmpUri);

                            share.setType("image/jpeg");

                            String format = appNames.get(which);

                            final Map<String,String>params = new HashMap<>();
                            List<NameValuePair> nameValuePairs = new ArrayList<>();


                            nameValuePairs.add(new BasicNameValuePair("format",format));
                            params.put("format",format);

                            params.put("id",postId);
                            nameValuePairs.add(new BasicNameValuePair("id",postId));

                            if (userType == 1) {
                                nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getUserId()));
                                params.put("userId", new UserPrefs(context).getUserId());

                            }
                            else
                            {
                                nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getSecretId()));
                                params.put("userId", new UserPrefs(context).getSecretId());
                            }

                            params.put("wall_type",wallType);
                            nameValuePairs.add(new BasicNameValuePair("wall_type","P"));

                            postToApi(params,"shareInsert");

                            context.startActivity(Intent.createChooser(share,"Share With"));
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                        }


                    } else if (type.contains("Audio")) {
                        try {
                            String packageName = packageNames.get(which);

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("audio/*");
                            share.setPackage(packageName);

                            Log.d("share", content);
                            // The file is checked again here, so a file deleted after binding
                            // gives a toast instead of an empty share, and no share record is
                            // posted.
                            File file = new File(content);
                            if (file.exists()) {
                                Uri uri = Uri.fromFile(file);

                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.putExtra(Intent.EXTRA_STREAM, uri);

                                String format = appNames.get(which);

                                final Map<String,String>params = new HashMap<>();
                                List<NameValuePair> nameValuePairs = new ArrayList<>();

                                nameValuePairs.add(new BasicNameValuePair("format",format));
                                params.put("format",format);

                                params.put("id",postId);
                                nameValuePairs.add(new BasicNameValuePair("id",postId));

                                if (userType == 1) {
                                    nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getUserId()));
                                    params.put("userId", new UserPrefs(context).getUserId());

                                }
                                else
                                {
                                    nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getSecretId()));
                                    params.put("userId", new UserPrefs(context).getSecretId());
                                }

                                params.put("wall_type",wallType);
                                nameValuePairs.add(new BasicNameValuePair("wall_type","P"));

                                postToApi(params,"shareInsert");

                                context.startActivity(Intent.createChooser(share,"Share With"));

                            } else {
                                Toast.makeText(context,
                                        "Please download it first", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }

                    else if (type.contains("Video"))
                    {

                        String packageName = packageNames.get(which);
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.setPackage(packageName);


                        String format = appNames.get(which);

                        final Map<String,String>params = new HashMap<>();
                        List<NameValuePair> nameValuePairs = new ArrayList<>();

                        nameValuePairs.add(new BasicNameValuePair("format",format));
                        params.put("format", format);

                        params.put("id",postId);
                        nameValuePairs.add(new BasicNameValuePair("id",postId));

                        if (userType == 1) {
                            nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getUserId()));
                            params.put("userId", new UserPrefs(context).getUserId());

                        }
                        else
                        {
                            nameValuePairs.add(new BasicNameValuePair("userId", new UserPrefs(context).getSecretId()));
                            params.put("userId", new UserPrefs(context).getSecretId());
                        }

                        params.put("wall_type",wallType);
                        nameValuePairs.add(new BasicNameValuePair("wall_type","P"));
                        postToApi(params, "shareInsert");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + content));
                        context.startActivity(Intent.createChooser(share,"Share With"));
                    }
                }
                else {
                    Toast.makeText(context, "Please Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.create().show();
    }

    /**
     * Inserts the bitmap into the device's MediaStore images with the title "Title" and returns
     * the string that insertImage gives back, parsed as a Uri.
     */
    public Uri insertImageUri(Context context, Bitmap image)
    {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                image, "Title", null);

        return Uri.parse(path);



    }

    /**
     * Rewrites the bitmap as a quality-100 JPEG at folder/fileName, deleting any existing file
     * first. Names that resolve outside folder are ignored. downloadImage passes the same path it
     * just decoded from, so the downloaded file is re-encoded in place.
     */
    private void saveBitmap(Bitmap bitmap, String fileName, String folder)
    {
        if (!isInsideFolder(new File(folder), fileName))
            return;
        if (!new File(folder).exists())
            new File(folder).mkdirs();

        File file = new File(new File(folder), fileName);
        if (file.exists()) file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. A name
     * of "../x" resolves to the parent folder and returns false. The separator appended to base
     * keeps a sibling folder such as "Images2" from matching the prefix "Images".
     */
    private static boolean isInsideFolder(File folder, String fileName) {
        // A null name, or an IOException while resolving either path, counts as outside the
        // folder, so callers skip the file.
        if (fileName == null)
            return false;
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return new File(folder, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties the shared list in place and redraws. Because the list is the caller's own object,
     * the caller sees it emptied too.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the text row's views, looked up once when the holder is created.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textMessageView;
        Button textTimeButton;
        ImageView textShareView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textMessageView = (TextView) itemView.findViewById(R.id.textMsg);
            textTimeButton = (Button) itemView.findViewById(R.id.textTime);
            textShareView = (ImageView) itemView.findViewById(R.id.textShare);

        }
    }

    /**
     * Holds the image row's views. imageLayerView is the overlay that marks a file not yet cached.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;
        private Button imageTimeButton;
        private ImageView imageShareView;
        private ImageView imageLayerView;
        private TextView imageTitleView;


        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.mainImageView);
            imageTimeButton = (Button) itemView.findViewById(R.id.imgTime);
            imageShareView = (ImageView) itemView.findViewById(R.id.buttonShareImage);
            imageLayerView = (ImageView)itemView.findViewById(R.id.imageViewLayer);
            imageTitleView = (TextView)itemView.findViewById(R.id.titleviewText);

        }
    }

    /**
     * Holds the audio row's views. audioIcon doubles as the play or download button.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private ImageView audioIcon;
        private TextView audioNameView;
        private Button audioTimeButton;
        private ImageView audioShareView;


        public AudioViewHolder(View itemView) {
            super(itemView);

            audioIcon = (ImageView) itemView.findViewById(R.id.imageViewAudio);
            audioNameView = (TextView) itemView.findViewById(R.id.audioName);
            audioTimeButton = (Button) itemView.findViewById(R.id.audioTime);
            audioShareView = (ImageView) itemView.findViewById(R.id.audioShare);
        }
    }

    /**
     * Holds the video row's views. videoThumb shows the thumbnail and opens or downloads the video
     * on tap.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView videoThumb;
        private ImageView videoShareView;
        private TextView videoTitleView;
        private Button videoTimeButton;

        public VideoViewHolder(View itemView) {
            super(itemView);

            videoThumb = (ImageView) itemView.findViewById(R.id.videoView);
            videoShareView = (ImageView) itemView.findViewById(R.id.videoShare);
            videoTimeButton = (Button) itemView.findViewById(R.id.videoTime);
            // The same view id is used in the image layout, but each lookup searches only its own
            // inflated row.
            videoTitleView = (TextView) itemView.findViewById(R.id.titleviewText);
        }

    }

    /**
     * Shows a cancelable progress dialog and downloads baseUrl + name into the Videos folder at
     * IMMEDIATE priority. On success it shows the new thumbnail and the share button. Names that
     * resolve outside videosFolder make the method return before any dialog or request.
     */
    public void downloadVideo(final VideoViewHolder holder, final String fileNameVideo) {
        try {
            if (!isInsideFolder(videosFolder, fileNameVideo))
                return;
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("Downloading");
            progress.setTitle("Video");
            progress.setCancelable(true);
            progress.setMax(100);
            progress.show();


            Uri uri = Uri.parse(baseUrl + fileNameVideo);
            // The destination is a bare path without a scheme, parsed as a Uri.
            Uri uriLocal = Uri.parse(videosFolder + "/" + fileNameVideo);
            DownloadRequest request = new DownloadRequest(uri)
                    .setDestinationURI(uriLocal)
                    .setPriority(DownloadRequest.Priority.IMMEDIATE)
                    .setDownloadListener(new DownloadStatusListener() {

                        @Override
                        public void onDownloadComplete(int id) {
                            // Reads the thumbnail from videoPath + fileNameVideo, the same file that
                            // uriLocal points at.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath + fileNameVideo, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

                            // When no thumbnail can be made, the row is left unchanged, but the
                            // dialog is still dismissed below.
                            if (bitmap != null) {
                                holder.videoThumb.setImageBitmap(bitmap);
                                // Rebinds every row. The row for this post then finds the cached
                                // file and shows the local rounded thumbnail on its own.
                                notifyDataSetChanged();
                                holder.videoShareView.setVisibility(View.VISIBLE);
                            }
                            progress.dismiss();


                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            holder.videoShareView.setVisibility(View.GONE);
                            progress.dismiss();
                            Toast.makeText(context, "There was a network error,Try again", Toast.LENGTH_LONG).show();


                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int percent) {
                            // Percent runs from 0 to 100, which fits the dialog maximum set above.
                            progress.setProgress(percent);


                        }
                    });

            // A new request is queued only when the last downloadId is not found.
            // downloadId is one field shared by audio, image and video downloads, so the check
            // looks at whichever download was queued last; while that one runs, this tap only
            // closes its dialog again.
            if (downloader.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloader.add(request);
            } else {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as downloadVideo, into the Audios folder. On success the row switches to the play
     * icon and shows share, and notifyDataSetChanged rebinds the rows, which now find the cached
     * file.
     */
    public void downloadAudio(final AudioViewHolder holder, final String fileNameAudio) {
        try {
            if (!isInsideFolder(audiosFolder, fileNameAudio))
                return;
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("Downloading");
            progress.setTitle("Audio");
            progress.setCancelable(true);
            progress.setMax(100);
            progress.show();


            Uri uri = Uri.parse(baseUrl + fileNameAudio);
            Uri uriLocal = Uri.parse(audiosFolder + "/" + fileNameAudio);
            DownloadRequest request = new DownloadRequest(uri)
                    .setDestinationURI(uriLocal)
                    .setPriority(DownloadRequest.Priority.IMMEDIATE)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            notifyDataSetChanged();
                            progress.dismiss();
                            holder.audioShareView.setVisibility(View.VISIBLE);
                            holder.audioIcon.setImageResource(R.drawable.audio_play);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            holder.audioShareView.setVisibility(View.GONE);

                            Toast.makeText(context, "There was a network error,Try again", Toast.LENGTH_LONG).show();

                            progress.dismiss();

                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int percent) {
                            progress.setProgress(percent);

                        }
                    });

            if (downloader.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloader.add(request);
            } else {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the other downloads, into the Images folder, but at HIGH priority and with no
     * progress updates, so the dialog's progress stays at its start. On success the file is
     * decoded, re-saved through saveBitmap and shown.
     */
    public void downloadImage(final ImageViewHolder holder, final String fileNameImage) {
        try {
            if (!isInsideFolder(imagesFolder, fileNameImage))
                return;
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage("Downloading");
            progress.setTitle("Image");
            progress.setMax(100);
            progress.setCancelable(true);
            progress.show();


            Uri uri = Uri.parse(baseUrl + fileNameImage);
            Uri uriLocal = Uri.parse(imagesFolder + "/" + fileNameImage);
            DownloadRequest request = new DownloadRequest(uri)
                    .setDestinationURI(uriLocal)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadListener(new DownloadStatusListener() {

                        @Override
                        public void onDownloadComplete(int id) {
                            // Dismissed before decoding, so the dialog closes even if decoding
                            // fails or runs out of memory.
                            progress.dismiss();
                            try {
                                // Decodes the file that uriLocal wrote, since imagePath + name is
                                // the same location as imagesFolder + "/" + name.
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath + fileNameImage);
                                if (bitmap != null) {
                                    saveBitmap(bitmap,fileNameImage,imagePath);
                                    holder.imageView.setImageBitmap(bitmap);
                                    holder.imageShareView.setVisibility(View.VISIBLE);

                                    notifyDataSetChanged();
                                } else {
                                    // A file that downloaded but will not decode shows a built-in
                                    // platform drawable, and sharing stays hidden.
                                    holder.imageView.setImageResource(android.R.drawable.presence_video_away);

                                    holder.imageShareView.setVisibility(View.GONE);

                                }
                            } catch (OutOfMemoryError e) {

                            }

                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            progress.dismiss();

                            Toast.makeText(context, "There was a network error,Try again", Toast.LENGTH_LONG).show();

                            progress.dismiss();
                            Log.d("onFailed",errorMessage);


                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int percent) {

                        }
                    });
            if (downloader.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloader.add(request);
            } else {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Copies the bitmap into a new one of the same size and config, painted through a clamped
     * BitmapShader inside a rectangle whose corners are rounded by 5 pixels. Outside the rounded
     * corners, nothing is drawn into the new bitmap.
     */
    public Bitmap roundCorners(Bitmap inputBitmap) {

        final int width = inputBitmap.getWidth();
        final int height = inputBitmap.getHeight();

        final Bitmap roundedBitmap = Bitmap.createBitmap(width, height, inputBitmap.getConfig());

        final Canvas canvas = new Canvas(roundedBitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        Shader shader = new BitmapShader(inputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        final RectF rect = new RectF(0, 0, width, height);

        // rect contains the bounds of the shape
        // radius is the radius in pixels of the rounded corners
        // paint contains the shader that will texture the shape
        canvas.drawRoundRect(rect, 5.0F, 5.0F, paint);

        return roundedBitmap;
    }

    /**
     * Sends params to the API endpoint named by method. The response body is ignored, and any
     * error shows a generic toast. The map returned from getParams() is this same instance, so callers
     * should not change it after the call.
     */
    private void postToApi(final Map<String,String>params, String method)
    {
        // The method name is appended to this base. The callers here use "postDownload" for
        // download counters and "shareInsert" for share records.
        String url = "http://app.example/politician/index.php/api/";
        // A POST request whose success response is discarded. Only failures reach the user,
        // through the toast below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url+method,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded body of the POST.
                return params;
            }
        };

        // A new request queue is made for every call, and the request is added to it at once.
        Volley.newRequestQueue(context).add(stringRequest);

    }

    /**
     * Caches the three views of one row in the share dialog, stored as the row's tag so a reused
     * row skips the findViewById calls.
     */
    public static class AppViewHolder {
        public TextView appNameView, packageNameView;
        public ImageView appIconView;
    }

    /**
     * List adapter for the share dialog. It reads the three lists by position, so they must keep
     * the same length and order. getCount uses appNames alone.
     */
    public class ShareAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> appNames = new ArrayList<String>();
        ArrayList<Drawable> appIcons = new ArrayList<Drawable>();
        ArrayList<String> packageNames = new ArrayList<String>();
        Context context;

        public ShareAdapter(Context context, ArrayList<String> appNames,
                            ArrayList<Drawable> appIcons, ArrayList<String> packageNames) {
            this.appNames = appNames;
            this.appIcons = appIcons;
            this.context = context;
            this.packageNames = packageNames;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return appNames.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned as the item. The dialog's click handler works from
            // which, not from getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder appViewHolder = null;
            // A new row is inflated and its views cached only when no reusable view is passed in.
            // A reused row gets its holder back from the tag.
            if (convertView == null) {
                appViewHolder = new AppViewHolder();
                // Inflated with no parent, so the row is not attached to any view group here.
                convertView = inflater.inflate(R.layout.views_app_layout, null);

                TextView applabel = (TextView) convertView.findViewById(R.id.app_name);
                ImageView appIcon = (ImageView) convertView.findViewById(R.id.ic_app);
                appViewHolder.packageNameView = (TextView) convertView.findViewById(R.id.package_name);

                appViewHolder.appNameView = applabel;
                appViewHolder.appIconView = appIcon;

                convertView.setTag(appViewHolder);
            } else {
                appViewHolder = (AppViewHolder) convertView.getTag();
            }

            // Fills the row from the same index in all three lists, so a shorter icon or package
            // list would fail here at that position.
            appViewHolder.appNameView.setText(appNames.get(position));

            appViewHolder.appIconView.setImageDrawable(appIcons.get(position));
            appViewHolder.packageNameView.setText(packageNames.get(position));

            return convertView;
        }

    }


    }
