/*
 * Loads the promoted-game list for a zyno, swaps the three collections for the answer, then caches
 * each game's four images on external storage. The getters hand out whatever collections are
 * current, and a later load replaces them rather than changing them. jumpToDownload needs a load
 * first, because only load sets the context it uses.
 */
package com.telnodex.zylib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The promoted games (backend getGameList {zyno}: {"games": [ZYGameInfo...], "defaults": [zyno...]}, the
 * defaults being the games of the list page) and their images, kept in <external files>/Download/images/.
 */
public class ZYGameServer
{
    private static final ZYGameServer mInstance = new ZYGameServer();

    private Context _context;
    private HashMap<String, ZYGameInfo> _gameInfoDic = new HashMap<>();
    private ArrayList<String> _gameZynoArray = new ArrayList<>();
    private ArrayList<String> _defaultArray = new ArrayList<>();

    public static ZYGameServer getInstance()
    {
        return mInstance;
    }

    public ArrayList<String> getGameZynoArray()
    {
        return _gameZynoArray;
    }

    public ArrayList<String> getDefaultArray()
    {
        return _defaultArray;
    }

    public HashMap<String, ZYGameInfo> getGameInfoDic()
    {
        return _gameInfoDic;
    }

    /**
     * Fetches the games of zyno in the background; done runs on the main thread once the list is in
     * (or failed), while the images not on disk yet go on downloading.
     */
    public void load(Context context, final String zyno, final Runnable done)
    {
        // The application context outlives the calling activity, and with FLAG_ACTIVITY_NEW_TASK
        // it can start the view intent later.
        _context = context.getApplicationContext();
        final File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "images");
        new Thread(() -> {
            List<ZYGameInfo> games = new ArrayList<>();
            try {
                // An empty or non-object body, a missing games array or an HTTP error all throw
                // into the catch below, leaving the previous collections as they were.
                JSONObject body = JSON.parseObject(ZYHttp.post("getGameList", new JSONObject().fluentPut("zyno", zyno)));
                games = body.getJSONArray("games").toJavaList(ZYGameInfo.class);
                HashMap<String, ZYGameInfo> dic = new HashMap<>();
                ArrayList<String> zynos = new ArrayList<>();
                for (ZYGameInfo info : games) {
                    dic.put(info.zyno, info);
                    zynos.add(info.zyno);
                }
                // The map and list are assigned only after the loop has finished. If only defaults
                // is missing, the next line throws after the games are already swapped in, and the
                // old defaults stay.
                _gameInfoDic = dic;
                _gameZynoArray = zynos;
                _defaultArray = new ArrayList<>(body.getJSONArray("defaults").toJavaList(String.class));
            } catch (Exception e) {
                Log.d("ZYGameServer", "getGameList failed: " + e);
            }
            // done is posted before any image download, so the caller goes on as soon as the list
            // is in; after a failure games is empty and nothing downloads.
            new Handler(Looper.getMainLooper()).post(done);
            dir.mkdirs();
            for (ZYGameInfo info : games) {
                for (String url : new String[] {info.img, info.button, info.triButton, info.listImg}) {
                    download(url, dir);
                }
            }
        }).start();
    }

    private static void download(String url, File dir)
    {
        // The file takes the URL's last path segment, e.g. .../img/a1.png becomes a1.png, so two
        // URLs ending alike share one file.
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        // A file already on disk is kept and not fetched again.
        if (file.exists()) return;
        try (Response response = ZYHttp.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new Exception("HTTP " + response.code());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
        } catch (Exception e) {
            Log.d("ZYGameServer", "download " + url + " failed: " + e);
        }
    }

    public void jumpToDownload(String zyno)
    {
        // zyno must be in the last loaded list; an unknown one gives null here, and jumpToDownUrl
        // then has no info to read downUrl from.
        jumpToDownUrl(_gameInfoDic.get(zyno));
    }

    /** Opens the game's download address. */
    public void jumpToDownUrl(ZYGameInfo info)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.downUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }
}
