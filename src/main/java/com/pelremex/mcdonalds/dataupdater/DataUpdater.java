/*
 * Merges an incremental server update into one DataManager's JSON store. The constructor takes a
 * fresh object from generateNewJSON and edits its "data" object in place. If the response
 * timestamp equals the one given at construction, code 0 is reported at once. Otherwise a new
 * thread merges the changed records, saves the result and posts a code through a main-looper
 * Handler to recieveUpdate: 1 with the merged JSON, 0 for no change, -1 on a JSON error.
 */
package com.pelremex.mcdonalds.dataupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelremex.mcdonalds.database.DataManager;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestConverter;
import com.pelremex.mcdonalds.request.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdater implements RequestListener {

    private final String TAG = "DataUpdater";

    private long timestamp = 0;

    JSONObject updating;
    JSONObject updatingData;
    JSONObject old;

    DataManager manager;

    public DataUpdater(DataManager manager, long timestamp) {
        this.manager = manager;
        this.old = manager.getJson();
        try {
            this.timestamp = timestamp;
            // If generateNewJSON or the "data" lookup throws JSONException, the exception is
            // swallowed and updating or updatingData stays null.
            this.updating = manager.generateNewJSON();
            updatingData = updating.getJSONObject("data");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResultRecieved(String respond, Request request) {
        final JSONObject data = RequestConverter.transformToJson(respond);
        // A response that can't be turned into JSON is dropped without any callback to the
        // manager.
        if (data == null) return;
        try {
            if (data.getLong("timestamp") == timestamp) {
                manager.recieveUpdate(null, 0);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        parseData(data);
                    }
                }).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    protected void parseData(JSONObject obj) {
        try {
            JSONArray array = obj.getJSONArray("data");
            // An empty array means no record changed, so code 0 is sent and no file is written.
            if (array.length() == 0) {
                handler.sendEmptyMessage(0);
            } else {
                parseArray(array);
                updating.put("timestamp", obj.getLong("timestamp"));
                Message message = new Message();
                message.obj = updating;
                message.what = 1;
                // Saved before the message is sent, so when recieveUpdate gets code 1 the file
                // already holds the merged JSON and the new timestamp.
                saveToLocal(manager.fileName, updating.toString(), manager.getContext());
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Keys each record by its manager.id field. A record {"id":"7","isDeleted":...} removes key
     * "7", and one without isDeleted adds or replaces the entry under "7". Only the presence of
     * isDeleted counts, not its value.
     */
    protected void parseArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).has("isDeleted")) {
                updatingData.remove(jsonArray.getJSONObject(i).getString(manager.id));
            } else {
                updatingData.put(jsonArray.getJSONObject(i).getString(manager.id), jsonArray.getJSONObject(i));
            }
        }
    }

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                manager.recieveUpdate((JSONObject) msg.obj, msg.what);
            } else {
                manager.recieveUpdate(null, msg.what);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Writes the same UTF-8 text twice: first to the app's private internal file, then to the same
     * name under the external files directory. Each stream is closed in finally even when write
     * throws. An IOException is swallowed, and one from the internal write skips the external
     * write.
     */
    public static void saveToLocal(String localPath, String data, Context c) {
        File fileExternal = new File(c.getExternalFilesDir(null), localPath);
        FileOutputStream out;
        try {
            FileOutputStream outInternal = c.openFileOutput(localPath, Context.MODE_PRIVATE);
            try {
                outInternal.write(data.getBytes("UTF-8"));
            } finally {
                outInternal.close();
            }
            out = new FileOutputStream(fileExternal);
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
    }
}
